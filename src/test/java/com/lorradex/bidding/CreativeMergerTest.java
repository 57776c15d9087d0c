/*
 * Feeds CreativeMerger.merge a parsed hints response and a list of ad items. It checks what each
 * item's handler received, the allowed ids pushed to each loader, and the first report entry. In
 * the cases shown, each item takes as many creatives as its spec's group size, and one item's
 * markups are joined by newlines. Too few hints, a missing markup and an error response each
 * reject with their own code and report reason.
 */
package com.lorradex.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorradex.ad.AdFormat;
import com.lorradex.ad.AdLoader;
import com.lorradex.ad.Creative;
import com.lorradex.response.callback.AdHandler;
import com.lorradex.spec.AdSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CreativeMergerTest {
    private final Reporter reporter = new Reporter();
    private final CreativeMerger merger = new CreativeMerger(reporter);
    /**
     * Insertion-ordered, so toString lists items in the order their handlers ran, each mapped to
     * its markup or to "code message".
     */
    private final Map<String, String> outcomes = new LinkedHashMap<String, String>();
    private final List<List<Integer>> allowedIds = new ArrayList<List<Integer>>();

    private AdItem item(final String label, int groupSize) {
        AdLoader loader = new AdLoader() {
            public void reject(int errorCode) {
            }

            public void setAllowedIds(List<Integer> ids) {
                allowedIds.add(ids);
            }
        };
        AdHandler handler = new AdHandler() {
            public void resolve(Creative creative, AdLoader adLoader) {
                outcomes.put(label, creative.getMarkup());
            }

            public void reject(int errorCode, String message, AdLoader adLoader) {
                outcomes.put(label, errorCode + " " + message);
            }
        };
        return new AdItem(new AdSpec(groupSize), AdFormat.BANNER, loader, handler, "slot", 0, null, label);
    }

    // A mergeable response whose hints carry the given creatives' JSON.
    private static Hints hints(String... creatives) {
        StringBuilder list = new StringBuilder();
        for (String creative : creatives) {
            // Wraps each creative as {"spec":{},"creative":...} and puts a comma before every one
            // except the first.
            list.append(list.length() == 0 ? "" : ",").append("{\"spec\":{},\"creative\":").append(creative).append('}');
        }
        // "merge":true with allowed_ids [5] makes the response mergeable, and each resolved item's
        // loader should receive [5].
        return Hints.parse("{\"merge\":true,\"allowed_ids\":[5],\"data\":{\"id\":\"r\"},\"hints\":[" + list + "]}");
    }

    private void merge(Hints hints, CandidateGroup group, AdItem... items) {
        merger.merge(Arrays.asList(items), hints, null, group, 10L, 0L);
    }

    private void assertReport(String status, int code, String reason) {
        Reporter.ReportEntry entry = reporter.entries.get(0);
        // Compared as one string, so a failure shows status, code and reason together.
        assertEquals(status + " " + code + " " + reason, entry.status + " " + entry.errorCode + " " + entry.reason);
    }

    @Test
    public void mergeSplitsHintsAcrossCandidates() {
        merge(hints("{\"markup\":\"m1\"}", "{\"markup\":\"m2\"}", "{\"markup\":\"m3\"}"), null,
                item("a", 1), item("b", 2));
        // a, with group size 1, takes m1; b, with size 2, takes m2 and m3 joined by a newline.
        assertEquals("{a=m1, b=m2\nm3}", outcomes.toString());
        assertEquals(Arrays.asList(Arrays.asList(5), Arrays.asList(5)), allowedIds);
        assertReport("success", 0, "");
        assertEquals(3, reporter.entries.get(0).hintCount);
    }

    @Test
    public void modeOneOffersTheLastHintFirst() {
        // For a group built from Response("m", 1, 0), hints are dealt from the end: a gets m2 and
        // b gets m1, and the report names the group's key.
        CandidateGroup group = new CandidateGroup(new Response("m", 1, 0), new ChannelConfig(1));
        merge(hints("{\"markup\":\"m1\"}", "{\"markup\":\"m2\"}"), group, item("a", 1), item("b", 1));
        assertEquals("{a=m2, b=m1}", outcomes.toString());
        assertEquals(group.getKey(), reporter.entries.get(0).groupKey);
    }

    @Test
    public void candidateShortOfHintsIsRejectedWith20001() {
        merge(hints("{\"markup\":\"m1\"}", "{\"markup\":\"m2\"}", "{\"markup\":\"m3\"}"), null,
                item("a", 2), item("b", 2));
        // a takes m1 and m2, which leaves b only m3 for its two slots. b is rejected while a still
        // resolves, so the report is partial.
        assertEquals("{a=m1\nm2, b=20001 not enough ad material}", outcomes.toString());
        assertReport("partial", 20001, "material_insufficient");
    }

    @Test
    public void creativeWithoutMarkupIsAParseFailure() {
        // A creative with no markup field is rejected with -1 and reported as a parse failure.
        merge(hints("{\"id\":\"x\"}"), null, item("a", 1));
        assertEquals("{a=-1 internal error}", outcomes.toString());
        assertReport("fail", -1, "parse_fail");
    }

    @Test
    public void responseErrorRejectsEveryCandidate() {
        // A non-mergeable response that carries a code rejects every item with that code and
        // message; text that is not JSON parses to null.
        merge(Hints.parse("{\"merge\":false,\"code\":40004,\"message\":\"no fill\"}"), null, item("a", 1), item("b", 1));
        assertEquals("{a=40004 no fill, b=40004 no fill}", outcomes.toString());
        assertReport("fail", 40004, "physical_response_error");
        assertNull(Hints.parse("not json"));
    }
}
