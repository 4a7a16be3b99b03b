/*
 * Reads one top-level value out of JSON text as a string and URL-decodes form text as UTF-8.
 * getString returns an empty string for null input, text that does not parse, a missing key or a
 * JSON null.
 */
package com.lp.lpsdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JsonParser {

    /**
     * The value under key as text (nested objects and arrays as their JSON text); "" when the key
     * is absent or json is not a JSON object.
     */
    public static String getString(String json, String key) {
        if (json == null) {
            return "";
        }
        try {
            Object value = new JSONObject(json).opt(key);
            // A JSON null counts as a missing key, so callers get an empty string rather than the
            // text null.
            if (value == null || value == JSONObject.NULL) {
                return "";
            }
            return value.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String decode(String text) {
        try {
            // URLDecoder decodes form encoding, so a plus sign becomes a space.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
