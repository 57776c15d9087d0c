/*
 * The caller's loader behind one candidate. It hears the error code when the candidate is
 * rejected, and the ids a merged response allows before that response is split.
 */
package com.lorradex.ad;

import java.util.List;

/**
 * AdLoader - caller-supplied loader of one candidate.
 */
public interface AdLoader {
    void reject(int errorCode);

    void setAllowedIds(List<Integer> ids);
}
