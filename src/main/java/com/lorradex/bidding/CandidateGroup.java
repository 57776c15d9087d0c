/*
 * One group of candidates for a placement and channel, built from the response and channel
 * settings of the candidate that starts it. Room is counted in ads: hasRoom takes a candidate's
 * share (its spec's group size, at least 1) when it fits under the channel's slot count, where 0
 * means no limit, and add puts that share back when the registry undoes a take. The first
 * candidate to take room sets the group's format; a later one is compatible only with the same
 * format and while the channel is enabled. isReady takes the group for one merge attempt, and
 * release frees it again. The mode is the channel kind; the merger orders hints by it.
 */
package com.lorradex.bidding;

import com.lorradex.ad.AdFormat;
import com.lorradex.lookup.TokenLookup;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CandidateGroup - candidates sharing one placement and channel.
 */
public final class CandidateGroup {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final String key;
    private final ChannelConfig config;
    private final AtomicBoolean busy = new AtomicBoolean(false);
    private AdFormat format;
    private int used;
    private int count;
    private int mergeCount;
    private volatile int level;
    private volatile List<String> matchIds;

    public CandidateGroup(Response response, ChannelConfig config) {
        this.config = config;
        this.level = response.getLevel();
        this.key = response.getPlacementId() + "#" + response.getChannel() + "#" + SEQUENCE.incrementAndGet();
        TokenLookup.index(response.getPlacementId(), response.getChannel(), this);
    }

    public String getKey() {
        return key;
    }

    public int getMode() {
        return config.getKind();
    }

    public synchronized boolean hasRoom(AdItem item) {
        int share = shareOf(item);
        if (config.getSlot() > 0 && used + share > config.getSlot()) {
            return false;
        }
        if (count == 0) {
            format = item.getFormat();
        }
        used += share;
        count++;
        return true;
    }

    public synchronized void add(AdItem item) {
        used -= shareOf(item);
        count--;
    }

    public synchronized int size() {
        return count;
    }

    public synchronized boolean isActive() {
        return count > 0;
    }

    public synchronized boolean isCompatible(AdItem item) {
        return config.isEnabled() && format == item.getFormat();
    }

    public boolean isReady() {
        return busy.compareAndSet(false, true);
    }

    public void release() {
        busy.set(false);
    }

    public synchronized void markMerged() {
        mergeCount++;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMatchIds(List<String> matchIds) {
        this.matchIds = matchIds;
    }

    private static int shareOf(AdItem item) {
        return item.getAdSpec() == null ? 1 : Math.max(item.getAdSpec().getGroupSize(), 1);
    }
}
