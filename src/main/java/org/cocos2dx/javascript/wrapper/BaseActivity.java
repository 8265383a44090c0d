package org.cocos2dx.javascript.wrapper;

import android.os.Bundle;

import org.cocos2dx.javascript.CocosActivity;

public class BaseActivity extends CocosActivity {
    public static BaseActivity Instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; the static wrappers reach the activity through it.
        Instance = this;
    }
}
