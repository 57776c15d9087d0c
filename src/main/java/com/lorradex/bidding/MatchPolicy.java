/*
 * The caller's rules for the registry. register is asked once for a candidate that starts a new
 * group: 1 registers it as the group's first candidate, 2 means the caller handled it without
 * queueing, and any other value fails. allowMerge decides whether a candidate joins an existing
 * group, given the group and its size counting that candidate.
 */
package com.lorradex.bidding;

/**
 * MatchPolicy - caller-supplied register and merge decisions.
 */
public interface MatchPolicy {
    int register(AdItem item);

    boolean allowMerge(CandidateGroup group, int size);
}
