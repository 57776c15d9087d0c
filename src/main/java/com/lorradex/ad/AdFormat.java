/*
 * The kind of ad a candidate asks for. A group takes the format of its first candidate, and only
 * candidates of the same format can join it.
 */
package com.lorradex.ad;

/**
 * AdFormat - ad kind of a candidate.
 */
public enum AdFormat {
    BANNER,
    NATIVE
}
