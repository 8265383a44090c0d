/*
 * Fluent builders for org.json objects and arrays that assemble JS event payloads. put skips null
 * values and catches any exception, so a chain never breaks. build returns the live underlying
 * object rather than a copy, so later puts still change what was returned.
 */
package org.cocos2dx.javascript.wrapper.js;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tool of Json
 */
public class Json {
    private static final String TAG = "js-native";

    /**
     * 新建构造器
     */
    public static Json.ObjectBuilder newObject() {
        return new Json.ObjectBuilder();
    }

    /**
     * 新建构造器
     */
    public static Json.ArrayBuilder newArray() {
        return new Json.ArrayBuilder();
    }

    /**
     * 空JsonObject
     */
    public static class ObjectBuilder {
        private JSONObject jsonObject = new JSONObject();

        public JSONObject build() {
            return jsonObject;
        }

        /**
         * Chosen when the value's static type is String, as in a null String variable, which is
         * skipped. A null key makes JSONObject.put throw; the error is caught and printed.
         */
        public Json.ObjectBuilder put(String key, String value) {
            if (value == null) {
                return this;
            }
            try {
                jsonObject.put(key, value);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }

            return this;
        }

        /**
         * Numbers, booleans and nested JSON go here. NaN or infinite doubles make JSONObject.put
         * throw, which is caught, leaving the key unset.
         */
        public Json.ObjectBuilder put(String key, Object value) {
            if (value == null) {
                return this;
            }
            try {
                jsonObject.put(key, value);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }

            return this;
        }
    }

    /**
     * 空JsonArray
     */
    public static class ArrayBuilder {
        private JSONArray mJsonArray = new JSONArray();

        public JSONArray build() {
            return mJsonArray;
        }

        /**
         * Null elements are skipped, not stored, so put(1).put(null).put(2) builds [1,2].
         */
        public Json.ArrayBuilder put(Object value) {
            if (value == null) {
                return this;
            }
            try {
                mJsonArray.put(value);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            return this;
        }

    }
}
