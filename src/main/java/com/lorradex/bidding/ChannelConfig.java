/*
 * Normalises channel settings on construction so that later checks only ever see known values.
 * kind is kept only as 1, 2 or 3 and otherwise becomes 0, the inactive state; slot is floored at
 * 0; level and the enabled flag are reduced to 0 or 1. The optional id list is copied both in and
 * out, so callers cannot change it afterwards.
 */
package com.lorradex.bidding;

import com.lorradex.meta.Marker;

import java.util.Arrays;

/**
 * Channel routing/strategy settings.
 * kind=0 means disabled and routing must be skipped.
 */
@Marker(data = {0, 1, 190, 90})
public final class ChannelConfig {
    public final int kind;
    public final int slot;
    public final int level;
    public final int enabledFlag;
    public final int[] allowedIds;

    public ChannelConfig(int kind) {
        this(kind, 0, 0, 1);
    }

    public ChannelConfig(int kind, int slot, int level, int enabledFlag) {
        this(kind, slot, level, enabledFlag, null);
    }

    public ChannelConfig(int kind, int slot, int level, int enabledFlag, int[] allowedIds) {
        this.kind = sanitizeKind(kind);
        this.slot = clampSlot(slot);
        this.level = toFlag(level);
        this.enabledFlag = toEnabled(enabledFlag);
        this.allowedIds = allowedIds == null ? null : allowedIds.clone();
    }

    // Only exactly 1 maps to 1; any other value, such as 5 or -1, gives 0.
    public static int toFlag(int value) {
        return value == 1 ? 1 : 0;
    }

    // Unlike toFlag, any nonzero value counts as on, so toEnabled(5) is 1.
    public static int toEnabled(int value) {
        return value == 0 ? 0 : 1;
    }

    private static int sanitizeKind(int value) {
        switch (value) {
            case 1:
            case 2:
            case 3:
                return value;
            default:
                return 0;
        }
    }

    private static int clampSlot(int value) {
        return Math.max(value, 0);
    }

    public int getKind() {
        return kind;
    }

    public int getSlot() {
        return slot;
    }

    public int getLevel() {
        return level;
    }

    public int getEnabledFlag() {
        return enabledFlag;
    }

    public int[] getAllowedIds() {
        return allowedIds == null ? null : allowedIds.clone();
    }

    public boolean isActive() {
        return kind != 0;
    }

    public boolean allows(int sourceId) {
        // A null list allows every source id, while an empty array allows none.
        if (allowedIds == null) {
            return true;
        }
        for (int allowedId : allowedIds) {
            if (allowedId == sourceId) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesIds(int[] otherIds) {
        // Compares contents; two null lists count as equal, but null and an empty array do not.
        return Arrays.equals(allowedIds, otherIds);
    }

    public boolean isKindTwo() {
        return kind == 2;
    }

    public boolean isKindOneOrThree() {
        return kind == 1 || kind == 3;
    }

    public boolean isKindThree() {
        return kind == 3;
    }

    public boolean isEnabled() {
        return enabledFlag == 1;
    }
}
