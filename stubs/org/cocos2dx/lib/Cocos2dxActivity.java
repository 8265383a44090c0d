/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which can't be had here. It keeps only
 * what the project calls: runOnGLThread, which runs the runnable later on a thread of its own
 * (the engine's GL thread), never inline on the caller's thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    public void runOnGLThread(final Runnable runnable) {
        // The engine queues it on its GLSurfaceView; this needs no surface.
        mGLThread.execute(runnable);
    }
}
