/*
 * Finds the group a candidate for a placement and channel can try to join. Each group indexes
 * itself here when it is built. find hands back the key of the newest group that holds at least
 * one candidate and whose key is not in ids; a caller that passes each refused key back in ids
 * therefore runs out of groups and gets null. Groups are held weakly, so discarded ones drop out.
 */
package com.lorradex.lookup;

import com.lorradex.bidding.CandidateGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TokenLookup - group keys by placement and channel.
 */
public final class TokenLookup {
    private static final ConcurrentHashMap<String, List<WeakReference<CandidateGroup>>> GROUPS =
            new ConcurrentHashMap<String, List<WeakReference<CandidateGroup>>>();

    private TokenLookup() {
    }

    public static void index(String placementId, int channel, CandidateGroup group) {
        List<WeakReference<CandidateGroup>> fresh = new CopyOnWriteArrayList<WeakReference<CandidateGroup>>();
        List<WeakReference<CandidateGroup>> groups = GROUPS.putIfAbsent(placementId + "@" + channel, fresh);
        (groups == null ? fresh : groups).add(new WeakReference<CandidateGroup>(group));
    }

    public static TokenLookupResult find(String placementId, int channel, List<String> ids) {
        List<WeakReference<CandidateGroup>> groups = GROUPS.get(placementId + "@" + channel);
        if (groups == null) {
            return null;
        }
        List<WeakReference<CandidateGroup>> snapshot = new ArrayList<WeakReference<CandidateGroup>>(groups);
        for (int idx = snapshot.size() - 1; idx >= 0; idx--) {
            CandidateGroup group = snapshot.get(idx).get();
            if (group == null) {
                groups.remove(snapshot.get(idx));
            } else if (group.isActive() && (ids == null || !ids.contains(group.getKey()))) {
                // ids comes back as the keys looked past to reach this one.
                return new TokenLookupResult(group.getKey(), ids == null
                        ? Collections.<String>emptyList() : new ArrayList<String>(ids));
            }
        }
        return null;
    }

    public static final class TokenLookupResult {
        public final String token;
        public final List<String> ids;

        TokenLookupResult(String token, List<String> ids) {
            this.token = token;
            this.ids = ids;
        }
    }
}
