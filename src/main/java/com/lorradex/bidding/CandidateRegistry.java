/*
 * Keeps candidate groups keyed by group key. For each new candidate with a successful fetch, it
 * decides whether the candidate joins an existing group, claims one by key, or starts a new group.
 * tryAdd first looks for a compatible group through TokenLookup, then resolveMatch applies the
 * channel kind, the group's readiness and room, and the MatchPolicy. Only when nothing matched
 * does registerNew create a group and ask the policy to register the candidate. Most outcomes
 * record a stage and reason in the shared Reporter.
 */
package com.lorradex.bidding;

import android.text.TextUtils;

import com.lorradex.error.ErrorMessages;
import com.lorradex.lookup.TokenLookup;
import com.lorradex.meta.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CandidateRegistry - candidate storage with MatchPolicy for resolution decisions.
 */
@Marker(data = {0, 1, 190, 60})
public final class CandidateRegistry {
    // A concurrent map, so lookups and removals may come from several threads; keys are group
    // keys, the same value a candidate gets as its token on a kind 3 match.
    public final ConcurrentHashMap<String, CandidateGroup> entries = new ConcurrentHashMap<String, CandidateGroup>();
    public final Reporter store;

    public CandidateRegistry(Reporter store) {
        this.store = store != null ? store : new Reporter();
    }

    public boolean tryAdd(AdItem item, FetchResult result, MatchPolicy policy, ChannelConfig config) {
        // An inactive channel, kind 0, never adds anything.
        if (config == null || !config.isActive() || item == null || policy == null) {
            return false;
        }
        try {
            if (!isUsable(result)) {
                return false;
            }
            Decision decision = matchExisting(item, result, policy, config);
            // UNMATCHED and PROCEED both fall through to registerNew; only MATCHED, NEEDS_CLAIM
            // and MERGE_FAILED end here.
            if (decision.code == Decision.MATCHED) {
                return true;
            }
            if (decision.code == Decision.NEEDS_CLAIM) {
                boolean claimed = claimById(item, result, decision.token, policy, config);
                if (!claimed) {
                    report(item, config, "fallback", "claim_failed", result);
                }
                return claimed;
            }
            if (decision.code == Decision.MERGE_FAILED) {
                report(item, config, "fallback", "merge_failed", result);
                return false;
            }
            return registerNew(item, result, policy, config);
        } catch (Throwable throwable) {
            return false;
        }
    }

    public boolean contains(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        CandidateGroup group = entries.get(token);
        return group != null && group.isActive();
    }

    public void remove(String token) {
        if (!TextUtils.isEmpty(token)) {
            entries.remove(token);
        }
    }

    private CandidateGroup lookupOne(FetchResult result, String token) {
        // A claim names its group by key, which the lookup would skip as one passed back in ids.
        return TextUtils.isEmpty(token) ? null : entries.get(token);
    }

    private CandidateGroup lookup(FetchResult result, List<String> ids) {
        Response response = result.getResponse();
        TokenLookup.TokenLookupResult lookup = TokenLookup.find(response.getPlacementId(), response.getChannel(), ids);
        if (lookup == null || TextUtils.isEmpty(lookup.token)) {
            return null;
        }
        // The lookup's ids are stored on the group it names, before any compatibility check.
        CandidateGroup group = entries.get(lookup.token);
        if (group != null) {
            group.setMatchIds(lookup.ids);
        }
        return group;
    }

    private boolean registerNew(AdItem item, FetchResult result, MatchPolicy policy, ChannelConfig config) {
        CandidateGroup group = new CandidateGroup(result.getResponse(), config);
        if (!group.hasRoom(item)) {
            report(item, config, "fallback", "max_ad_count_exceeded", result);
            return false;
        }
        // The group is published before the policy registers the candidate, so it is visible while
        // register runs; it is removed again unless register returns 1.
        entries.put(group.getKey(), group);
        int registerResult = policy.register(item);
        if (registerResult == 1) {
            String stage = config.isKindThree() ? "drop_candidate_registered" : "leader_registered";
            report(item, config, stage, "", result);
            return true;
        }
        // A register result of 2 returns true even though the group is removed; any value other
        // than 1 or 2 returns false.
        report(item, config, "fallback", registerResult == 2
                ? "leader_handled_without_queue" : "leader_register_failed", result);
        entries.remove(group.getKey());
        group.add(item);
        return registerResult == 2;
    }

    private Decision resolveMatch(AdItem item, CandidateGroup group, FetchResult result, MatchPolicy policy, ChannelConfig config) {
        // On kind 3, a match rejects this candidate with code -20 and hands it the group key as
        // its token. If the reject does not fire, because the candidate was already done or has no
        // handler, the result is MERGE_FAILED.
        if (config.isKindThree()) {
            if (item.reject(-20, ErrorMessages.messageFor(-20))) {
                item.setToken(group.getKey());
                store.record(item, config, "matched_queued_candidate", levelOf(result), -20);
                return Decision.matched(group.getKey());
            }
            return Decision.mergeFailed(group.getKey());
        }
        // A group that is not ready is left alone here; tryAdd then retries by its key through
        // claimById.
        if (!group.isReady()) {
            return Decision.needsClaim(group.getKey());
        }
        // added records that hasRoom passed and merged that the policy accepted; together they
        // decide whether the candidate is passed to add before release.
        boolean added = false;
        boolean merged = false;
        Decision decision;
        try {
            if (!group.hasRoom(item)) {
                decision = Decision.mergeFailed(group.getKey());
            } else {
                added = true;
                if (policy.allowMerge(group, group.size())) {
                    merged = true;
                    group.markMerged();
                    group.setLevel(levelOf(result));
                    report(item, config, "merged", "", result);
                    decision = Decision.matched(group.getKey());
                } else {
                    decision = Decision.mergeFailed(group.getKey());
                }
            }
        } catch (Throwable throwable) {
            if (!merged && added) {
                group.add(item);
            }
            // release is called on both the normal and the exception path, so every call that gets
            // past the readiness check ends with exactly one release.
            group.release();
            throw throwable;
        }
        if (added && !merged) {
            // Roll the candidate back when the policy refused the merge.
            group.add(item);
        }
        group.release();
        return decision;
    }

    private Decision matchExisting(AdItem item, FetchResult result, MatchPolicy policy, ChannelConfig config) {
        List<String> ids = null;
        boolean skipped = false;
        // Incompatible groups are added to ids and the lookup is repeated with them; the loop ends
        // only on a null lookup or a compatible group. A skipped group followed by no group gives
        // PROCEED instead of UNMATCHED, though tryAdd treats the two alike.
        while (true) {
            CandidateGroup group = lookup(result, ids);
            if (group == null) {
                return skipped ? Decision.proceed() : Decision.unmatched();
            }
            if (!group.isCompatible(item)) {
                if (ids == null) {
                    ids = new ArrayList<String>();
                }
                ids.add(group.getKey());
                skipped = true;
                continue;
            }
            return resolveMatch(item, group, result, policy, config);
        }
    }

    private boolean claimById(AdItem item, FetchResult result, String token, MatchPolicy policy, ChannelConfig config) {
        CandidateGroup group = lookupOne(result, token);
        // Fails when the group is gone, is incompatible, or resolveMatch returns anything but
        // MATCHED, including another NEEDS_CLAIM.
        return group != null && group.isCompatible(item)
                && resolveMatch(item, group, result, policy, config).code == Decision.MATCHED;
    }

    private boolean isUsable(FetchResult result) {
        // Failures and successes without a response are turned away before any lookup, since
        // lookup reads the response directly.
        return result != null && result.isSuccess() && result.getResponse() != null;
    }

    private void report(AdItem item, ChannelConfig config, String stage, String reason, FetchResult result) {
        store.record(item, config, stage, reason, levelOf(result));
    }

    private int levelOf(FetchResult result) {
        // A missing result or response reports level 0.
        return result == null || result.getResponse() == null ? 0 : result.getResponse().getLevel();
    }

    @Marker(data = {0, 1, 190, 86})
    private static final class Decision {
        static final int UNMATCHED = 0;
        static final int MATCHED = 1;
        static final int NEEDS_CLAIM = 2;
        static final int MERGE_FAILED = 3;
        static final int PROCEED = 4;

        public final int code;
        public final String token;

        private Decision(int code, String token) {
            this.code = code;
            this.token = token;
        }

        public static Decision unmatched() {
            return new Decision(UNMATCHED, null);
        }

        public static Decision matched(String token) {
            return new Decision(MATCHED, token);
        }

        public static Decision needsClaim(String token) {
            return new Decision(NEEDS_CLAIM, token);
        }

        public static Decision mergeFailed(String token) {
            return new Decision(MERGE_FAILED, token);
        }

        public static Decision proceed() {
            return new Decision(PROCEED, null);
        }
    }
}
