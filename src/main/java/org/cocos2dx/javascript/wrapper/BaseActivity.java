/*
 * Main game activity that publishes itself in static Instance, which the pay and web view wrappers
 * use to reach an activity. It also forwards every activity result to PayWrapper so payment
 * results reach the SDK.
 */
package org.cocos2dx.javascript.wrapper;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.CocosActivity;
import org.cocos2dx.javascript.pay.PayWrapper;

public class BaseActivity extends CocosActivity {
    public static BaseActivity Instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instance is set only after super.onCreate and is never cleared here.
        Instance = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PayWrapper filters by its own request code, so forwarding every result is harmless.
        PayWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
