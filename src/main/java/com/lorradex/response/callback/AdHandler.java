/*
 * The caller's handler for one candidate. It hears the candidate's outcome once: the built
 * creative, or an error code with its message.
 */
package com.lorradex.response.callback;

import com.lorradex.ad.AdLoader;
import com.lorradex.ad.Creative;

/**
 * AdHandler - caller-supplied outcome handler of one candidate.
 */
public interface AdHandler {
    void resolve(Creative creative, AdLoader loader);

    void reject(int errorCode, String message, AdLoader loader);
}
