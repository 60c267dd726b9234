// Stand-in for React Native's ReactActivity, a FragmentActivity as the real one is: runs its
// ReactActivityDelegate and hands activity results and new intents to the React context.
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class ReactActivity extends FragmentActivity {

    private final ReactActivityDelegate mDelegate = createReactActivityDelegate();

    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getReactInstanceManager().onNewIntent(intent);
    }

    protected final ReactInstanceManager getReactInstanceManager() {
        return mDelegate.getReactInstanceManager();
    }
}
