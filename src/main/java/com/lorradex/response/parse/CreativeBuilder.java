/*
 * Parses a response JSON whose "creatives" array holds one or more creatives into one Creative:
 * the "markup" of each creative, in order, joined by new lines. A creative without markup spoils
 * the whole parse, so creative stays null, as it does when there are no creatives at all.
 */
package com.lorradex.response.parse;

import com.lorradex.ad.AdFormat;
import com.lorradex.ad.Creative;
import com.lorradex.spec.AdSpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CreativeBuilder - parse result of one candidate's creative JSON.
 */
public final class CreativeBuilder {
    public final Creative creative;

    private CreativeBuilder(Creative creative) {
        this.creative = creative;
    }

    public static CreativeBuilder build(JSONObject json, AdSpec spec, AdFormat format) {
        JSONArray creatives = json == null ? null : json.optJSONArray("creatives");
        StringBuilder markup = new StringBuilder();
        for (int idx = 0; creatives != null && idx < creatives.length(); idx++) {
            JSONObject creative = creatives.optJSONObject(idx);
            String part = creative == null ? "" : creative.optString("markup");
            if (part.isEmpty()) {
                return new CreativeBuilder(null);
            }
            markup.append(markup.length() == 0 ? "" : "\n").append(part);
        }
        return new CreativeBuilder(markup.length() == 0 ? null : new Creative(markup.toString()));
    }
}
