/*
 * One eagerly made instance keeps the context that CocosActivity hands in. getContext returns null
 * until init runs, and a later init replaces the earlier context.
 */
package org.cocos2dx.javascript;

import android.content.Context;

/**
 * Holds the game's activity for the static wrappers; CocosActivity hands itself in on create.
 */
public class SDKWrapper {
    private static final SDKWrapper mInstance = new SDKWrapper();
    private Context mainActive;

    public static SDKWrapper getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mainActive = context;
    }

    public Context getContext() {
        return mainActive;
    }
}
