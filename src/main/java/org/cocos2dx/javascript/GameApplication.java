/*
 * Sets up the game's services once per process, in order: the WebView wrapper, AppsFlyer, then
 * pay, each given the build's debug flag. Pay also receives the channel that AppInfoWrapper last
 * saved.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.javascript.appsflyer.AppsFlyerWrapper;
import org.cocos2dx.javascript.game.BuildConfig;
import org.cocos2dx.javascript.pay.PayWrapper;
import org.cocos2dx.javascript.webview.WebviewWrapper;
import org.cocos2dx.javascript.wrapper.BaseApplication;

public class GameApplication extends BaseApplication {
    /**
     * The AppsFlyer dev key of the game's AppsFlyer account; set it here before a release.
     */
    public static final String APPSFLYER_DEV_KEY = "APPSFLYER_DEV_KEY";

    @Override
    public void onCreate() {
        // AppInfoWrapper.channel reads through BaseApplication.Instance, so super.onCreate must
        // run before the pay setup below.
        super.onCreate();
        WebviewWrapper.init(this, BuildConfig.DEBUG);
        AppsFlyerWrapper.init(this, BuildConfig.DEBUG, APPSFLYER_DEV_KEY, null);
        // Pay gets the saved channel and null for every optional argument.
        PayWrapper.init(this, AppInfoWrapper.channel(), BuildConfig.DEBUG, null, null, null, null, null, null);
    }
}
