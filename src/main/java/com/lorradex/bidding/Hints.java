/*
 * Reads a merged response's JSON: "merge" (whether it may be split among candidates), "code" and
 * "message" (the response's own error), "allowed_ids" (ids handed to every candidate's loader),
 * "data" (the base JSON each candidate's creative JSON is copied from) and "hints", each with a
 * "spec" and a "creative" object. A missing part reads as off, 0, empty or null; text that is not
 * JSON at all gives no Hints.
 */
package com.lorradex.bidding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hints - the parts of a merged response the merger splits.
 */
public final class Hints {
    public final boolean mergeEnabled;
    public final int code;
    public final String message;
    public final List<Integer> allowedIds = new ArrayList<Integer>();
    public final JSONObject baseJson;
    public final List<Hint> hints = new ArrayList<Hint>();

    private Hints(JSONObject json) {
        mergeEnabled = json.optBoolean("merge");
        code = json.optInt("code");
        message = json.optString("message");
        baseJson = json.optJSONObject("data");
        JSONArray ids = json.optJSONArray("allowed_ids");
        for (int idx = 0; ids != null && idx < ids.length(); idx++) {
            allowedIds.add(ids.optInt(idx));
        }
        JSONArray list = json.optJSONArray("hints");
        for (int idx = 0; list != null && idx < list.length(); idx++) {
            JSONObject hint = list.optJSONObject(idx);
            hints.add(hint == null ? null : new Hint(hint.optJSONObject("spec"), hint.optJSONObject("creative")));
        }
    }

    public static Hints parse(String json) {
        try {
            return new Hints(new JSONObject(json));
        } catch (JSONException exception) {
            return null;
        }
    }

    public boolean isMergeEnabled() {
        return mergeEnabled;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Integer> getAllowedIds() {
        return allowedIds;
    }

    public JSONObject getBaseJson() {
        return baseJson;
    }

    public List<Hint> getHints() {
        return hints;
    }

    public static final class Hint {
        public final JSONObject spec;
        public final JSONObject creative;

        Hint(JSONObject spec, JSONObject creative) {
            this.spec = spec;
            this.creative = creative;
        }

        public JSONObject getSpec() {
            return spec;
        }

        public JSONObject getCreative() {
            return creative;
        }
    }
}
