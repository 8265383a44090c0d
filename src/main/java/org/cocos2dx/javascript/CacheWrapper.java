/*
 * Static string get and put over one private SharedPreferences file. The file is looked up on
 * every call through BaseApplication.Instance, so that must be set before the first use. put uses
 * apply, so the disk write is queued, while later reads in the same process already see the new
 * value.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.javascript.wrapper.BaseApplication;

/**
 * String values kept in the application's SharedPreferences, so a later start finds them.
 */
public class CacheWrapper {
    private static final String SP_NAME = "game_cache";

    private static SharedPreferences sp() {
        return BaseApplication.Instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
