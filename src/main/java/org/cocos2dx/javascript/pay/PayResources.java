/*
 * Empty, non-instantiable holder for the pay module's app resource IDs.
 */
package org.cocos2dx.javascript.pay;

// App 工程下的资源文件
public final class PayResources {
    private PayResources() {
    }
}
