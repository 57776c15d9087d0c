/*
 * The response of one fetch as the registry reads it: the placement it answers, the channel it
 * came through, and its level, which is reported and kept on the group it merges into.
 */
package com.lorradex.bidding;

/**
 * Response - placement, channel and level of one fetched response.
 */
public final class Response {
    public final String placementId;
    public final int channel;
    public final int level;

    public Response(String placementId, int channel, int level) {
        this.placementId = placementId;
        this.channel = channel;
        this.level = level;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getChannel() {
        return channel;
    }

    public int getLevel() {
        return level;
    }
}
