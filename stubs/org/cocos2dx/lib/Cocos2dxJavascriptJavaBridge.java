/*
 * Stand-in for the Cocos2d-x engine's JS bridge. There is no JS engine here: evalString only logs
 * the script that it is given.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        Log.d(TAG, value);
        return 1;
    }
}
