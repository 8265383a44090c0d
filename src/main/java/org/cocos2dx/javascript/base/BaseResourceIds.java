/*
 * Holds no members, and its private constructor blocks any instance.
 */
package org.cocos2dx.javascript.base;

public final class BaseResourceIds {
    private BaseResourceIds() {
    }
}
