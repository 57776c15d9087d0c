/*
 * Drives CandidateRegistry.tryAdd with ad items of a chosen format and group size. It checks the
 * result, the reporter's event strings and the rejections that reach each item's handler. In the
 * cases shown, a candidate either leads a new group, merges into an open one, is matched as queued
 * and rejected at once, or falls back with a reason. Groups are kept in registry.entries under
 * their keys, and the policy allows merging unless allowMerge is cleared.
 */
package com.lorradex.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorradex.ad.AdFormat;
import com.lorradex.ad.AdLoader;
import com.lorradex.ad.Creative;
import com.lorradex.response.callback.AdHandler;
import com.lorradex.spec.AdSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class CandidateRegistryTest {
    private final Reporter reporter = new Reporter();
    private final CandidateRegistry registry = new CandidateRegistry(reporter);
    /**
     * Records each rejection as label:code, for example "q:-20".
     */
    private final List<String> outcomes = new ArrayList<String>();
    // TokenLookup is shared by every registry, so each test asks for its own placement.
    private final String placement = UUID.randomUUID().toString();
    private boolean allowMerge = true;
    private final MatchPolicy policy = new MatchPolicy() {
        public int register(AdItem item) {
            return 1;
        }

        public boolean allowMerge(CandidateGroup group, int size) {
            return allowMerge;
        }
    };

    /**
     * The loader is null and resolve records nothing, so only rejections are observed.
     */
    private AdItem item(final String label, AdFormat format, int groupSize) {
        AdHandler handler = new AdHandler() {
            public void resolve(Creative creative, AdLoader loader) {
            }

            public void reject(int errorCode, String message, AdLoader loader) {
                outcomes.add(label + ":" + errorCode);
            }
        };
        return new AdItem(new AdSpec(groupSize), format, null, handler, placement, 0, null, label);
    }

    private boolean offer(AdItem item, ChannelConfig config) {
        // Every offer carries the same successful response for this test's placement, so only the
        // item and the channel config vary.
        return registry.tryAdd(item, FetchResult.ok(new Response(placement, 1, 2)), policy, config);
    }

    private String onlyKey() {
        // Asserts a single group before taking the first key, so the returned key is that group's.
        assertEquals(1, registry.entries.size());
        return registry.entries.keys().nextElement();
    }

    @Test
    public void tryAddStartsMergesAndRefuses() {
        ChannelConfig channel = new ChannelConfig(1);
        // a starts a group, and b, with the same format, joins it, so one key remains; c, a native
        // ad, then starts a second group.
        assertTrue(offer(item("a", AdFormat.BANNER, 1), channel));
        assertTrue(offer(item("b", AdFormat.BANNER, 1), channel));
        String key = onlyKey();
        assertTrue(offer(item("c", AdFormat.NATIVE, 1), channel));
        // A channel config of 0 and a failed fetch are both refused without adding an event.
        assertFalse(offer(item("d", AdFormat.BANNER, 1), new ChannelConfig(0)));
        assertFalse(registry.tryAdd(item("e", AdFormat.BANNER, 1), FetchResult.failure("timeout"), policy, channel));
        assertEquals(Arrays.asList("leader_registered a kind=1 level=2", "merged b kind=1 level=2",
                "leader_registered c kind=1 level=2"), reporter.events);
        assertEquals(2, registry.entries.size());
        assertTrue(registry.contains(key));
        registry.remove(key);
        assertFalse(registry.contains(key));
    }

    @Test
    public void kindThreeMatchQueuesWithMinus20() {
        assertTrue(offer(item("a", AdFormat.BANNER, 1), new ChannelConfig(1)));
        AdItem queued = item("q", AdFormat.BANNER, 1);
        // With channel config 3, q matches a's open group, takes that group's key as its token and
        // is rejected through its handler with -20.
        assertTrue(offer(queued, new ChannelConfig(3)));
        assertEquals(onlyKey(), queued.getToken());
        assertEquals(Arrays.asList("q:-20"), outcomes);
        assertEquals("matched_queued_candidate q kind=3 level=2 code=-20", reporter.events.get(1));
        // A candidate already settled cannot be queued.
        assertFalse(offer(queued, new ChannelConfig(3)));
        assertEquals("fallback q kind=3 level=2 reason=merge_failed", reporter.events.get(2));
    }

    @Test
    public void busyGroupFailsTheClaimUntilReleased() {
        assertTrue(offer(item("a", AdFormat.BANNER, 1), new ChannelConfig(1)));
        CandidateGroup group = registry.entries.get(onlyKey());
        // A group that has just been led reports ready, and while it is ready a second claim on it
        // fails.
        assertTrue(group.isReady());
        AdItem late = item("b", AdFormat.BANNER, 1);
        assertFalse(offer(late, new ChannelConfig(1)));
        assertEquals("fallback b kind=1 level=2 reason=claim_failed", reporter.events.get(1));
        group.release();
        assertTrue(offer(late, new ChannelConfig(1)));
        // Once released, the late item joins, giving two members.
        assertEquals(2, group.size());
    }

    @Test
    public void roomAndPolicyRefusals() {
        ChannelConfig channel = new ChannelConfig(1, 3, 0, 1);
        assertTrue(offer(item("a", AdFormat.BANNER, 2), channel));
        allowMerge = false;
        assertFalse(offer(item("b", AdFormat.BANNER, 1), channel));
        // The refused candidate's room was given back, so the next one fits.
        allowMerge = true;
        assertTrue(offer(item("c", AdFormat.BANNER, 1), channel));
        // a and c now hold 2 + 1 ads, and d is refused as a merge failure as well.
        assertFalse(offer(item("d", AdFormat.BANNER, 1), channel));
        // A new group cannot start with more ads than the channel's slot count.
        assertFalse(offer(item("e", AdFormat.NATIVE, 4), channel));
        assertEquals(Arrays.asList("leader_registered a kind=1 level=2",
                "fallback b kind=1 level=2 reason=merge_failed", "merged c kind=1 level=2",
                "fallback d kind=1 level=2 reason=merge_failed",
                "fallback e kind=1 level=2 reason=max_ad_count_exceeded"), reporter.events);
    }
}
