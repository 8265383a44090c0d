/*
 * Starts the AppsFlyer SDK, turns its conversion data into a media source, campaign and campaign
 * id kept in CacheWrapper, and logs events. init must run first: it stores the application context
 * that getAppsFlyerUid and every logEvent overload read, and until then those return an empty
 * string or drop the event. The wrapping listener handles each SDK callback and logs attributes
 * when debug is on. It forwards to the caller's listener last, so that listener sees the cache
 * already updated. The getters only read CacheWrapper and return empty strings until a value has
 * been stored.
 */
package org.cocos2dx.javascript.appsflyer;

import logging.AppLog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

import org.cocos2dx.javascript.AppInfoWrapper;
import org.cocos2dx.javascript.CacheWrapper;
import org.cocos2dx.javascript.JsonUtils;

/**
 * AppsFlyer包装类(主要用于归因、归因数据解析、事件埋点)
 */
public class AppsFlyerWrapper {
    /**
     * 预装归因的 key
     */
    private static final String PRE_INSTALL_ATTRIBUTION = "adsqixi_int";

    /**
     * 归因来源的 media source.
     */
    private static final String SP_KEY_SOURCE = "af_source";
    /**
     * 归因来源的 campaign.
     */
    private static final String SP_KEY_CAMPAIGN = "af_campaign";
    /**
     * 归因来源的 campaign id.
     */
    private static final String SP_KEY_CAMPAIGN_ID = "af_campaign_id";
    /**
     * 分享码 key.
     */
    private static final String SP_KEY_SHARE_CODE = "af_share_code";

    /**
     * 应用上下文
     */
    private static Context sApplicationContext = null;

    /**
     * Returns the cached share code, or an empty string if none is stored.
     */
    public static String getShareCode() {
        return CacheWrapper.get(SP_KEY_SHARE_CODE, "");
    }

    /**
     * Returns the cached attribution source: the raw af_status text for organic installs, the
     * media source for non-organic ones, or an empty string.
     */
    public static String getTrackerName() {
        return CacheWrapper.get(SP_KEY_SOURCE, "");
    }

    /**
     * Campaign and campaign id are cached on each successful conversion, as empty strings when the
     * SDK omits them.
     */
    public static String getCampaign() {
        return CacheWrapper.get(SP_KEY_CAMPAIGN, "");
    }

    public static String getCampaignId() {
        return CacheWrapper.get(SP_KEY_CAMPAIGN_ID, "");
    }

    /**
     * 获取appsflyer uid
     */
    public static String getAppsFlyerUid() {
        // Before init the context is null, so callers get an empty string and the SDK is not
        // called.
        if (sApplicationContext != null) {
            return AppsFlyerLib.getInstance().getAppsFlyerUID(sApplicationContext);
        } else {
            return "";
        }
    }

    /**
     * 初始化 AppsFlyer
     *
     * @param debug true 输出log, false 不输出log
     */
    public static void init(Context applicationContext, final boolean debug, final String appsFlyerDevKey, final AppsFlyerConversionListener callback) {
        // Wraps the caller's listener so attribution is cached, and the channel possibly filled
        // in, before the caller is notified; a null callback is allowed.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                if (debug) {
                    // 调试模式
                    for (String attrName : conversionData.keySet()) {
                        AppLog.d("AppsFlyer: onConversionDataLoaded: attribute: %s = %s", attrName, conversionData.get(attrName));
                    }
                }

                // Parsing errors are caught and printed, so the caller's callback below still runs
                // even if caching stops partway.
                try {
                    // -----source 表示媒体渠道-----
                    String source = "";
                    // Only an absent af_status leaves the source empty here; when it is present,
                    // the case-insensitive comparisons below decide the value.
                    Object status = conversionData.get("af_status");
                    if (status != null) {
                        source = status.toString();
                        // Organic keeps the status text as received, so "Organic" is stored with
                        // its casing. Example: af_status "Non-organic" with media_source "abc"
                        // gives source "abc", and an unknown status such as "other" gives "".
                        if (source.toLowerCase().equals("organic")) {
                            // 自然量, 保留 organic
                        } else if (source.toLowerCase().equals("non-organic")) {
                            Object mediaSource = conversionData.get("media_source");
                            if (mediaSource != null) {
                                // appsflyer 渠道
                                source = mediaSource.toString();
                            } else {
                                source = "";
                            }
                        } else {
                            source = "";
                        }
                    }

                    // -----读取 campaign 与 campaign id-----
                    String campaign = "";
                    // toString is applied to whatever object the SDK supplied; a missing key keeps
                    // the empty default.
                    Object orignCampaign = conversionData.get("campaign");
                    if (orignCampaign != null) {
                        campaign = orignCampaign.toString();
                    }
                    String campaignId = "";
                    Object orignCampaignId = conversionData.get("campaign_id");
                    if (orignCampaignId != null) {
                        campaignId = orignCampaignId.toString();
                    }

                    // All three keys are overwritten on each successful conversion, even with
                    // empty strings, so older values do not survive.
                    CacheWrapper.put(SP_KEY_SOURCE, source);
                    CacheWrapper.put(SP_KEY_CAMPAIGN, campaign);
                    CacheWrapper.put(SP_KEY_CAMPAIGN_ID, campaignId);

                    // 渠道为空时, 用归因来源作为渠道
                    if (AppInfoWrapper.channel().isEmpty()) {
                        // The channel is filled only when none was set, so a channel known at
                        // startup is not replaced; the campaign becomes the sub-channel.
                        AppInfoWrapper.setChanel(source);
                        AppInfoWrapper.setSubChanel(campaign);
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }

                // Runs after the try block whether or not parsing failed.
                if (callback != null) callback.onConversionDataSuccess(conversionData);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                if (debug) {
                    // 调试模式
                    AppLog.e("AppsFlyer: onConversionFailure: %s", errorMessage);
                }
                if (callback != null) callback.onConversionDataFail(errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                if (debug) {
                    // 调试模式
                    for (String attrName : conversionData.keySet()) {
                        AppLog.d("AppsFlyer: onAppOpenAttribution: attribute: %s = %s", attrName, conversionData.get(attrName));
                    }
                }
                if (callback != null) callback.onAppOpenAttribution(conversionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                if (debug) {
                    // 调试模式
                    AppLog.e("AppsFlyer: onAttributionFailure: %s", errorMessage);
                }
                if (callback != null) callback.onAttributionFailure(errorMessage);
            }
        };

        // Storing the application context rather than the passed one keeps the static field from
        // holding an Activity alive.
        sApplicationContext = applicationContext.getApplicationContext();

        // 已有渠道和子渠道时设置预装归因
        if (!AppInfoWrapper.channel().isEmpty() && !AppInfoWrapper.subChannel().isEmpty()) {
            // Preinstall attribution is set before init and start, and only when both channel and
            // sub-channel are non-empty.
            AppsFlyerLib.getInstance().setPreinstallAttribution(PRE_INSTALL_ATTRIBUTION, AppInfoWrapper.channel(), AppInfoWrapper.subChannel());
        }
        // init registers the wrapping listener and start then begins tracking, both on the stored
        // application context.
        AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionListener, sApplicationContext);
        AppsFlyerLib.getInstance().start(sApplicationContext);
    }

    /**
     * 记录事件
     *
     * @param eventName 事件名称
     */
    public static void logEvent(final String eventName) {
        logEvent(sApplicationContext, eventName, null);
    }

    /**
     * 记录事件
     *
     * @param eventName 事件名称
     * @param eventProperty json 事件属性
     */
    public static void logEvent(final String eventName, final String eventProperty) {
        // A null or empty JSON string sends the event with no properties and skips conversion.
        if (TextUtils.isEmpty(eventProperty)) {
            logEvent(sApplicationContext, eventName, null);
        } else {
            logEvent(sApplicationContext, eventName, JsonUtils.convertJsonToMap(eventProperty));
        }
    }

    /**
     * 记录事件
     *
     * @param eventName 事件名称
     * @param eventProperty 事件属性
     */
    public static void logEvent(final String eventName, final Map<String, Object> eventProperty) {
        logEvent(sApplicationContext, eventName, eventProperty);
    }

    /**
     * 记录事件
     *
     * @param eventName 事件名称
     * @param eventProperty 事件属性
     */
    public static void logEvent(final String eventName, final Bundle eventProperty) {
        // The Bundle is turned into a map by JsonUtils before reaching the common overload.
        logEvent(sApplicationContext, eventName, JsonUtils.convertBundleToMap(eventProperty));
    }


    /**
     * 记录事件
     *
     * @param applicationContext 应用上下文
     * @param eventName 事件名称
     * @param eventProperty 事件属性
     */
    public static void logEvent(Context applicationContext, final String eventName, final Map<String, Object> eventProperty) {
        // Every overload ends here; with no context, because init has not run, the event is
        // dropped without a log line.
        if (applicationContext == null) {
            return;
        }

        // Success and failure are only logged with the event name, code and message; nothing is
        // reported back to the caller.
        AppsFlyerLib.getInstance().logEvent(applicationContext, eventName, eventProperty, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                AppLog.d("AppsFlyer logEvent %s success", eventName);
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                AppLog.d("AppsFlyer logEvent %s fail, code : %d, msg : %s", eventName, errorCode, errorDesc);
            }
        });
    }
}
