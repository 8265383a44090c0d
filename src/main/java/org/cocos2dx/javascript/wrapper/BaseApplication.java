/*
 * Application subclass that stores itself in static Instance once the process's application is
 * created.
 */
package org.cocos2dx.javascript.wrapper;

import android.app.Application;

public class BaseApplication extends Application {
    public static BaseApplication Instance;

    @Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
    }
}
