/*
 * Sends named events from native code to the game's JavaScript by posting an EventRunnable onto
 * the Cocos GL thread, optionally with a JSON payload serialized to a string. Each call casts
 * SDKWrapper's context to Cocos2dxActivity, so that context must be one. Because the work is
 * queued rather than run inline, callers such as the UI-thread pay callbacks can use it from any
 * thread.
 */
package org.cocos2dx.javascript.wrapper.js;

import event.EventRunnable;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsApi {
    private static final String TAG = "js-native";

    public static void callBackEvent(String eventName) {
        ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(
                new EventRunnable(eventName));
    }

    public static void callBackEvent(String eventName, JSONObject param) {
        // A null payload is passed on as a null string, not the text "null".
        String str = (param != null ? param.toString() : null);
        ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(
                new EventRunnable(eventName, str));
    }

    public static void callBackEvent(String eventName, JSONArray param) {
        String str = (param != null ? param.toString() : null);
        ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(
                new EventRunnable(eventName, str));
    }
}
