/*
 * Turns a JSON object text or a Bundle into a HashMap of its top-level entries. Nested objects and
 * arrays stay as org.json values. A failure is logged and gives an empty map, never an exception.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logging.AppLog;

public class JsonUtils {
    /**
     * Top-level entries of a JSON object text; bad or empty text gives an empty map.
     */
    public static Map<String, Object> convertJsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            // The whole text is parsed before the loop, so a parse failure leaves the map empty
            // rather than half filled.
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException | NullPointerException e) {
            AppLog.error("JsonUtils: not a JSON object: " + json);
        }
        return map;
    }

    /**
     * The same entries with their values as text, for HTTP headers.
     */
    public static Map<String, String> convertJsonToStringMap(String json) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : convertJsonToMap(json).entrySet()) {
            // Example: {"a":1,"b":true} gives "a" to "1" and "b" to "true", and a JSON null value
            // becomes the text "null".
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    public static Map<String, Object> convertBundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        // A null Bundle gives an empty map.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Values keep their Bundle types; only the keys become strings.
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }
}
