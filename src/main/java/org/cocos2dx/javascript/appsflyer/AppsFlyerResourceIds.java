/*
 * Holds no members, and its private constructor blocks any instance.
 */
package org.cocos2dx.javascript.appsflyer;

public final class AppsFlyerResourceIds {
    private AppsFlyerResourceIds() {
    }
}
