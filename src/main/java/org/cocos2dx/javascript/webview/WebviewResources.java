/*
 * Empty, non-instantiable holder for the web view module's app resource IDs.
 */
package org.cocos2dx.javascript.webview;

// App 工程下的资源文件
public final class WebviewResources {
    private WebviewResources() {
    }
}
