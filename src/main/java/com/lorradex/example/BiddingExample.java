/*
 * Runs the bidding library once from start to end. Three candidates ask for the same placement:
 * the first starts a group, the second merges into it, the third comes through an inactive
 * channel and is refused. The merged response's hints are then split across the group's
 * candidates; the second is left short and rejected. Prints each candidate's outcome and what the
 * Reporter recorded.
 */
package com.lorradex.example;

import com.lorradex.ad.AdFormat;
import com.lorradex.ad.AdLoader;
import com.lorradex.ad.Creative;
import com.lorradex.bidding.AdItem;
import com.lorradex.bidding.CandidateGroup;
import com.lorradex.bidding.CandidateRegistry;
import com.lorradex.bidding.ChannelConfig;
import com.lorradex.bidding.CreativeMerger;
import com.lorradex.bidding.FetchResult;
import com.lorradex.bidding.Hints;
import com.lorradex.bidding.MatchPolicy;
import com.lorradex.bidding.Reporter;
import com.lorradex.bidding.Response;
import com.lorradex.lookup.TokenLookup;
import com.lorradex.response.callback.AdHandler;
import com.lorradex.spec.AdSpec;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BiddingExample - one registry and merge round for one placement.
 */
public final class BiddingExample {
    /**
     * Hints reads this as merge on, code 0, allowed ids 11 and 12, a "data" object as the base
     * JSON, and two hints, each with a spec and a creative. The two hints face a group whose two
     * candidates take 2 and 1 ads of room.
     */
    private static final String RESPONSE_JSON = "{\"merge\":true,\"code\":0,\"message\":\"ok\","
            + "\"allowed_ids\":[11,12],\"data\":{\"request_id\":\"r-42\",\"ttl\":300},\"hints\":["
            + "{\"spec\":{\"w\":320,\"h\":50},\"creative\":{\"id\":\"c1\",\"markup\":\"<img src=c1.png>\"}},"
            + "{\"spec\":{\"w\":320,\"h\":50},\"creative\":{\"id\":\"c2\",\"markup\":\"<img src=c2.png>\"}}]}";

    public static void main(String[] args) {
        final Map<String, String> outcomes = new LinkedHashMap<String, String>();
        // Returning 1 makes each candidate that starts a group that group's first candidate.
        // allowMerge accepts while the group, counting the joining candidate, holds at most 3.
        MatchPolicy policy = new MatchPolicy() {
            public int register(AdItem item) {
                return 1;
            }

            public boolean allowMerge(CandidateGroup group, int size) {
                return size <= 3;
            }
        };
        Reporter reporter = new Reporter();
        // The registry and the merger share one Reporter, so registry events and merge entries end
        // up in the same place.
        CandidateRegistry registry = new CandidateRegistry(reporter);
        CreativeMerger merger = new CreativeMerger(reporter);

        // The group size becomes the candidate's share of room through shareOf: 2 for first, 1
        // each for the others.
        AdItem first = candidate("first", 2, outcomes);
        AdItem second = candidate("second", 1, outcomes);
        AdItem third = candidate("third", 1, outcomes);
        ChannelConfig channel = new ChannelConfig(1, 4, 1, 1);
        // Each tryAdd result goes into outcomes first. The loader and handler callbacks append to
        // outcomes.get(label), which would read null for a label not yet put.
        outcomes.put("first", "tryAdd=" + registry.tryAdd(first, FetchResult.ok(new Response("home_banner", 7, 2)), policy, channel));
        outcomes.put("second", "tryAdd=" + registry.tryAdd(second, FetchResult.ok(new Response("home_banner", 7, 3)), policy, channel));
        outcomes.put("third", "tryAdd=" + registry.tryAdd(third, FetchResult.ok(new Response("home_banner", 7, 1)), policy, new ChannelConfig(0)));

        // CandidateGroup's constructor indexes itself under placement "home_banner" and channel 7.
        // Looking those up here finds the group that first started, and its token keys
        // registry.entries.
        CandidateGroup group = registry.entries.get(TokenLookup.find("home_banner", 7, null).token);
        // Only first and second are handed to the merger, so third gets no share of the hints. The
        // JSON parses, so Hints.parse does not return null here.
        merger.merge(Arrays.asList(first, second), Hints.parse(RESPONSE_JSON), null, group, 120L, 0L);

        // LinkedHashMap keeps insertion order, so outcomes print as first, second, third.
        for (Map.Entry<String, String> outcome : outcomes.entrySet()) {
            System.out.println(outcome.getKey() + ": " + outcome.getValue());
        }
        for (String event : reporter.events) {
            System.out.println("event: " + event);
        }
        // "hints" prints the entry's hint count and matched count as a pair.
        for (Reporter.ReportEntry entry : reporter.entries) {
            System.out.println("merge " + entry.groupKey + ": status=" + entry.status + " code=" + entry.errorCode
                    + " reason=" + entry.reason + " candidates=" + entry.listSize + " weight=" + entry.weight
                    + " hints=" + entry.hintCount + "/" + entry.matchedCount
                    + " ok=" + entry.successCount + " failed=" + entry.failCount);
        }
    }

    /**
     * The loader's reject does nothing, so a rejection shows only through the handler, which also
     * receives the error message.
     */
    private static AdItem candidate(final String label, int groupSize, final Map<String, String> outcomes) {
        AdLoader loader = new AdLoader() {
            public void reject(int errorCode) {
            }

            public void setAllowedIds(List<Integer> ids) {
                outcomes.put(label, outcomes.get(label) + ", allowed ids " + ids);
            }
        };
        AdHandler handler = new AdHandler() {
            public void resolve(Creative creative, AdLoader adLoader) {
                // Newlines in the markup become spaces so each outcome stays on one printed line.
                outcomes.put(label, outcomes.get(label) + ", resolved with " + creative.getMarkup().replace('\n', ' '));
            }

            public void reject(int errorCode, String message, AdLoader adLoader) {
                outcomes.put(label, outcomes.get(label) + ", rejected " + errorCode + " (" + message + ")");
            }
        };
        // Every candidate is BANNER, so CandidateGroup.isCompatible's format check passes among
        // them and only the channel's enabled flag can refuse a join.
        return new AdItem(new AdSpec(groupSize), AdFormat.BANNER, loader, handler, "home_banner", 0, null, label);
    }
}
