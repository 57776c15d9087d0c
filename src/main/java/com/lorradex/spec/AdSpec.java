/*
 * What one candidate asks for. groupSize is how many hints (creatives) the candidate takes from
 * a merged response, and how much room it takes in its group.
 */
package com.lorradex.spec;

/**
 * AdSpec - request spec of one candidate.
 */
public final class AdSpec {
    public final int groupSize;

    public AdSpec(int groupSize) {
        this.groupSize = groupSize;
    }

    public int getGroupSize() {
        return groupSize;
    }
}
