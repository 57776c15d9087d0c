/*
 * Splits one merged response among several waiting candidates. Valid hints are put in order, and
 * each candidate takes as many consecutive hints as its spec's group size. Those hints are wrapped
 * into a copy of the base response JSON, which is parsed into that candidate's creative. Each
 * candidate is resolved or rejected at most once through AdItem, and the listener hears about each
 * built creative. Whatever happens, each merge hands one statistics entry to the Reporter,
 * counting candidates, hints, successes and failures along with the first failure reason seen.
 */
package com.lorradex.bidding;

import android.text.TextUtils;

import com.lorradex.ad.Creative;
import com.lorradex.error.ErrorMessages;
import com.lorradex.meta.Marker;
import com.lorradex.response.parse.CreativeBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CreativeMerger - splits the creatives of a merged response across candidates and reports statistics.
 */
@Marker(data = {0, 1, 190, 17})
public final class CreativeMerger {
    public interface MergeListener {
        void onCreative(AdItem item, Creative creative);

        void onCreativeWithHints(AdItem item, Creative creative, Hints hints);
    }

    // Never null: a missing Reporter is replaced by a new one.
    public final Reporter store;

    public CreativeMerger(Reporter store) {
        this.store = store != null ? store : new Reporter();
    }

    public void merge(List<AdItem> items, Hints hints, MergeListener listener,
                      CandidateGroup group, long loadTime, long startTime) {
        // A null group gives mode 0, so the hints keep their original order.
        mergeGroups(items, hints, listener, group, group == null ? 0 : group.getMode(), loadTime, startTime);
    }

    private void mergeGroups(List<AdItem> items, Hints hints, MergeListener listener,
                             CandidateGroup group, int channelKind, long loadTime, long startTime) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The allowed id list goes to every loader before the merge check, so loaders receive it
        // even when the response is then rejected.
        applyAllowedIds(items, hints);
        // With no hints, or with merging off, every candidate is rejected with the response's own
        // code and message, and nothing is parsed.
        if (hints == null || !hints.isMergeEnabled()) {
            reportResponseError(items, hints, group, loadTime, startTime);
            return;
        }
        // A non-positive start time falls back to now, so elapsed time in the report is then
        // measured from this call.
        long start = startTime > 0L ? startTime : System.currentTimeMillis();
        int listSize = items.size();
        int weight = totalCount(items);
        int hintCount = hints.getHints() == null ? 0 : hints.getHints().size();
        int matchedCount = 0;
        int successCount = 0;
        int failCount = 0;
        int failCode = 0;
        String failReason = "";
        try {
            // Only mode 1 reverses the hint order, because toFlag maps every other mode to 0; for
            // mode 1 with hints A, B, C, the first candidate is offered C first.
            List<Hints.Hint> ordered = reversed(filterValid(hints.getHints()), ChannelConfig.toFlag(channelKind));
            matchedCount = ordered == null ? 0 : ordered.size();
            // The base JSON is copied once without its creatives, and every candidate's JSON is
            // built from this shared copy.
            JSONObject base = copyWithoutCreatives(hints.getBaseJson());
            int hintIndex = 0;
            for (int idx = 0; idx < items.size(); idx++) {
                AdItem item = items.get(idx);
                // Candidates already settled elsewhere take no hints and count as neither a
                // success nor a failure.
                if (item == null || item.isDone()) {
                    continue;
                }
                try {
                    ArrayList<Hints.Hint> picked = new ArrayList<Hints.Hint>();
                    int expected = candidateCount(item);
                    // Example: with three ordered hints and group sizes 2 and 2, the first
                    // candidate takes hints 0 and 1. The second needs 2 + 2 = 4 > 3, so it is
                    // rejected with code 20001.
                    if (hintIndex + expected > ordered.size()) {
                        if (item.reject(20001, ErrorMessages.messageFor(20001))) {
                            failCount++;
                        }
                        // Only the first failure reason and code are kept for the report; later
                        // failures only add to the count.
                        if (TextUtils.isEmpty(failReason)) {
                            failReason = "material_insufficient";
                            failCode = 20001;
                        }
                        continue;
                    }
                    // Hints are picked with a local cursor; if resolve returns false, the next
                    // candidate starts from the same hintIndex and reuses those hints.
                    int cursor = hintIndex;
                    for (int count = 0; count < expected; count++) {
                        picked.add(ordered.get(cursor++));
                    }
                    Creative creative = buildCreative(item, base, picked, "merge_group_" + (idx + 1));
                    if (creative == null) {
                        if (item.reject(-1, ErrorMessages.messageFor(-1))) {
                            failCount++;
                        }
                        if (TextUtils.isEmpty(failReason)) {
                            failReason = "parse_fail";
                            failCode = -1;
                        }
                        continue;
                    }
                    // The listener hears the creative with its hints before resolve runs, even if
                    // resolve then finds the candidate already settled.
                    notifyWithHints(listener, item, creative, hints);
                    if (item.resolve(creative)) {
                        successCount++;
                        // Hints are only consumed by a candidate that accepted its creative.
                        hintIndex = cursor;
                        notifyCreative(listener, item, creative);
                    }
                } catch (Throwable child) {
                    if (item.reject(-1, ErrorMessages.messageFor(-1))) {
                        failCount++;
                    }
                    if (TextUtils.isEmpty(failReason)) {
                        failReason = "route_child_exception";
                        failCode = -1;
                    }
                }
            }
        } catch (Throwable throwable) {
            // A failure outside a single candidate rejects every candidate still open and
            // overrides any earlier reason.
            failCount += rejectAll(items, -1, ErrorMessages.messageFor(-1));
            failCode = -1;
            failReason = "split_exception";
        } finally {
            String reason = failReason;
            // If no failure reason was recorded yet some candidates were neither resolved nor
            // rejected, for instance because they were already done, the report says
            // callback_incomplete.
            if (successCount + failCount < listSize && TextUtils.isEmpty(reason)) {
                reason = "callback_incomplete";
            }
            report(group, listSize, weight, hintCount, matchedCount, successCount, failCount, failCode, reason, loadTime, start);
        }
    }

    private void reportResponseError(List<AdItem> items, Hints hints, CandidateGroup group, long loadTime, long startTime) {
        long start = startTime > 0L ? startTime : System.currentTimeMillis();
        int errorCode = hints == null ? -1 : hints.getCode();
        int failCount = rejectAll(items, errorCode, hints == null ? ErrorMessages.messageFor(-1) : hints.getMessage());
        // Hint counts and successes are zero here because no hint was read.
        report(group, items == null ? 0 : items.size(), totalCount(items), 0, 0, 0,
                failCount, errorCode, "physical_response_error", loadTime, start);
    }

    private int rejectAll(List<AdItem> items, int errorCode, String message) {
        if (items == null) {
            return 0;
        }
        int failCount = 0;
        for (int idx = 0; idx < items.size(); idx++) {
            AdItem item = items.get(idx);
            // Only candidates whose reject actually fires are counted, so candidates already
            // settled add nothing.
            if (item != null && item.reject(errorCode, message)) {
                failCount++;
            }
        }
        return failCount;
    }

    private void applyAllowedIds(List<AdItem> items, Hints hints) {
        List<Integer> ids = hints == null ? null : hints.getAllowedIds();
        if (ids == null || ids.isEmpty()) {
            return;
        }
        for (int idx = 0; idx < items.size(); idx++) {
            AdItem item = items.get(idx);
            if (item != null && item.getLoader() != null) {
                item.getLoader().setAllowedIds(new ArrayList<Integer>(ids));
            }
        }
    }

    private int candidateCount(AdItem item) {
        if (item == null || item.getAdSpec() == null) {
            return 1;
        }
        // Group sizes below 1 count as 1, so every candidate needs at least one hint.
        return Math.max(item.getAdSpec().getGroupSize(), 1);
    }

    private int totalCount(List<AdItem> items) {
        int total = 0;
        for (int idx = 0; items != null && idx < items.size(); idx++) {
            total += candidateCount(items.get(idx));
        }
        return total;
    }

    private void report(CandidateGroup group, int listSize, int weight, int hintCount, int matchedCount,
                        int successCount, int failCount, int errorCode, String reason, long loadTime, long startTime) {
        Reporter.ReportEntry entry = new Reporter.ReportEntry();
        entry.listSize = listSize;
        entry.weight = weight;
        entry.hintCount = hintCount;
        entry.matchedCount = matchedCount;
        entry.successCount = successCount;
        entry.failCount = failCount;
        entry.status = Reporter.statusOf(listSize, successCount, failCount);
        // A success always reports code 0 with an empty reason; a non-success with code 0 is given
        // -15, so a failure never reports 0.
        entry.errorCode = "success".equals(entry.status) ? 0 : (errorCode == 0 ? -15 : errorCode);
        entry.reason = "success".equals(entry.status) ? "" : reason;
        entry.loadTime = loadTime;
        // Clamped at zero in case the clock moves backwards.
        entry.elapsed = Math.max(System.currentTimeMillis() - startTime, 0L);
        store.record(group, entry);
    }

    private List<Hints.Hint> filterValid(List<Hints.Hint> hints) {
        ArrayList<Hints.Hint> valid = new ArrayList<Hints.Hint>();
        for (int idx = 0; hints != null && idx < hints.size(); idx++) {
            Hints.Hint hint = hints.get(idx);
            // A hint is kept only if it has both a spec and creative JSON.
            if (hint != null && hint.getSpec() != null && hint.getCreative() != null) {
                valid.add(hint);
            }
        }
        return valid;
    }

    private List<Hints.Hint> reversed(List<Hints.Hint> hints, int kind) {
        if (hints == null || hints.size() <= 1 || kind == 0) {
            return hints;
        }
        ArrayList<Hints.Hint> reversed = new ArrayList<Hints.Hint>(hints);
        Collections.reverse(reversed);
        return reversed;
    }

    private Creative buildCreative(AdItem item, JSONObject baseJson, List<Hints.Hint> hints, String groupId) {
        JSONObject creativeJson = withCreatives(baseJson, hints, groupId);
        if (creativeJson == null) {
            return null;
        }
        CreativeBuilder parsed = CreativeBuilder.build(creativeJson, item.getAdSpec(), item.getFormat());
        // A parse with no creative or with empty markup counts as a failure, which the caller
        // reports as parse_fail.
        if (parsed == null || parsed.creative == null || parsed.creative.getMarkup() == null || parsed.creative.getMarkup().isEmpty()) {
            return null;
        }
        // The assembled JSON is attached to the creative as its raw form.
        parsed.creative.setRaw(creativeJson);
        return parsed.creative;
    }

    /**
     * Copy base JSON with creatives field removed (non-mutating).
     */
    private JSONObject copyWithoutCreatives(JSONObject baseJson) {
        if (baseJson == null) {
            return null;
        }
        try {
            // The copy goes through the string form, so removing creatives never touches the
            // caller's object; any JSON error gives null, and every candidate then fails to build.
            JSONObject copy = new JSONObject(baseJson.toString());
            copy.remove("creatives");
            return copy;
        } catch (Throwable throwable) {
            return null;
        }
    }

    private JSONObject withCreatives(JSONObject baseJson, List<Hints.Hint> hints, String groupId) {
        if (baseJson == null) {
            return null;
        }
        try {
            JSONObject copy = new JSONObject(baseJson.toString());
            JSONArray creatives = new JSONArray();
            for (int idx = 0; hints != null && idx < hints.size(); idx++) {
                Hints.Hint hint = hints.get(idx);
                if (hint == null || hint.getCreative() == null) {
                    continue;
                }
                // Each hint's creative is copied before it is tagged, so the hint itself is
                // unchanged; the tag is merge_group_ plus the candidate's one-based position, for
                // example merge_group_2 for the second.
                JSONObject creative = new JSONObject(hint.getCreative().toString());
                creative.put("merge_group", groupId);
                creatives.put(creative);
            }
            copy.put("creatives", creatives);
            return copy;
        } catch (Throwable throwable) {
            return null;
        }
    }

    private void notifyWithHints(MergeListener listener, AdItem item, Creative creative, Hints hints) {
        if (listener == null) {
            return;
        }
        // Listener exceptions are swallowed, so a failing listener cannot stop the merge loop or
        // the settling of other candidates.
        try {
            listener.onCreativeWithHints(item, creative, hints);
        } catch (Throwable ignored) {
        }
    }

    private void notifyCreative(MergeListener listener, AdItem item, Creative creative) {
        if (listener == null) {
            return;
        }
        try {
            listener.onCreative(item, creative);
        } catch (Throwable ignored) {
        }
    }
}
