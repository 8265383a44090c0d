/*
 * Reads and writes the channel and sub-channel through CacheWrapper, so the values outlive the
 * process. GameApplication reads the channel at startup, and the tests show AppsFlyer conversion
 * handling writing both values.
 */
package org.cocos2dx.javascript;

/**
 * The app's channel and sub-channel, "" while unset.
 */
public class AppInfoWrapper {
    private static final String SP_KEY_CHANNEL = "app_channel";
    private static final String SP_KEY_SUB_CHANNEL = "app_sub_channel";

    public static String channel() {
        return CacheWrapper.get(SP_KEY_CHANNEL, "");
    }

    public static String subChannel() {
        return CacheWrapper.get(SP_KEY_SUB_CHANNEL, "");
    }

    public static void setChanel(String channel) {
        CacheWrapper.put(SP_KEY_CHANNEL, channel);
    }

    public static void setSubChanel(String subChannel) {
        CacheWrapper.put(SP_KEY_SUB_CHANNEL, subChannel);
    }
}
