/*
 * Holds no members, and its private constructor blocks any instance.
 */
package org.cocos2dx.javascript.download;

public final class DownloadResourceIds {
    private DownloadResourceIds() {
    }
}
