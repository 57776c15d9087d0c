/*
 * The caller's tracking handle for one candidate. The library only carries it along with the
 * candidate and calls nothing on it.
 */
package com.lorradex.track;

/**
 * Tracker - tracking handle carried by a candidate.
 */
public class Tracker {
}
