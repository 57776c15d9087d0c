/*
 * One built creative: the markup a candidate shows, and the raw JSON it was parsed from, which
 * the merger attaches after the build.
 */
package com.lorradex.ad;

import org.json.JSONObject;

/**
 * Creative - markup plus its raw JSON.
 */
public final class Creative {
    public final String markup;
    public volatile JSONObject raw;

    public Creative(String markup) {
        this.markup = markup;
    }

    public String getMarkup() {
        return markup;
    }

    public void setRaw(JSONObject raw) {
        this.raw = raw;
    }
}
