/*
 * One shared cached thread pool: idle threads are reused, and new ones are made when none are
 * free.
 */
package org.cocos2dx.javascript;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalPoolUtils {
    public static final ExecutorService CachePool = Executors.newCachedThreadPool();
}
