/*
 * Callbacks for one download, keyed by url: progress as counts so far and total, then success or
 * failure with the destination path.
 */
package org.cocos2dx.javascript.download;

public interface DownloadListener {
    void onProgress(String url, int soFar, int total);

    void onDownloadSuccess(String url, String destPath);

    void onDownloadFailed(String url, String destPath);
}
