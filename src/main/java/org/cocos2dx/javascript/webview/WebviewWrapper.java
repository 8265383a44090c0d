/*
 * Opens web pages in a full-screen web view through a JS bridge library. init configures the
 * library once with the application and debug flag. Each open method builds a page on the current
 * BaseActivity with its own bridge name, orientation and request headers parsed from a JSON
 * string. The _isDebug flag set by init drives JS debugging on the refer page and during
 * preloading.
 */
package org.cocos2dx.javascript.webview;

import logging.Logger;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.config.JsBridgeConfig;

import org.cocos2dx.javascript.JsonUtils;
import org.cocos2dx.javascript.wrapper.BaseActivity;

public class WebviewWrapper {
    /**
     * Stays true until init runs, so any call made before init uses debug behavior.
     */
    public static boolean _isDebug = true;
    public static void init(Application application, boolean isDebug) {
        // 应用中初始化
        JsBridgeConfig.Builder builder = new JsBridgeConfig.Builder(application);
        // debug模式，打开后会显示日志
        builder.setDebug(isDebug);
        JsKit.init(builder.build());
        _isDebug = isDebug;
    }

    /**
     * 纯自定义页面
     */
    public static void openFeedback(String url, String params) {
        // params is parsed into a header map once for the log and again for the builder.
        Logger.d("share_url：" + url);
        Logger.d("param：" + params);
        Logger.d("param2：" + JsonUtils.convertJsonToStringMap(params));
        // Portrait sensor orientation and bridge name __BRIDGE__; unlike the refer page, no JS
        // debug flag is set here.
        new JsKit.Builder(BaseActivity.Instance, url)
                .setIsFullScreen(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                .setJsBridgeName("__BRIDGE__")
                .setHeaderParamMap(JsonUtils.convertJsonToStringMap(params))
                .startWebView();
    }

    /**
     * 邀请页
     */
    public static void openReferPage(String url, String params) {
        // Landscape sensor orientation and bridge name fissionJsbridge, with JS debugging
        // following _isDebug.
        new JsKit.Builder(BaseActivity.Instance, url)
                .setJsDebug(_isDebug)
                .setIsFullScreen(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                .setJsBridgeName("fissionJsbridge")
                .setHeaderParamMap(JsonUtils.convertJsonToStringMap(params))
                .startWebView();
    }

    public static void startPreLoadRes(String url) {
        // Preloads against the current activity, which is null until a BaseActivity has been
        // created.
        Activity activity = BaseActivity.Instance;
        JsKit.preload(activity, url, _isDebug);
    }
}
