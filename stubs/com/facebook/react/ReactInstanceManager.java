// Stand-in for React Native's ReactInstanceManager. It makes the one ReactApplicationContext with
// the modules of every package once the first activity's onCreate has returned, as the real host
// does, and passes activity events on to it. Running a component is logged, as no JS runs here.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    void onHostCreate(Activity activity, String mainComponentName) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCurrentReactContext == null) {
                ReactApplicationContext context = new ReactApplicationContext(mApplication);
                for (ReactPackage reactPackage : mPackages) {
                    context.registerNativeModules(reactPackage.createNativeModules(context));
                }
                mCurrentReactContext = context;
            }
            mCurrentReactContext.onHostResume(activity);
            Log.i(ReactContext.TAG, "Running \"" + mainComponentName + "\" with modules "
                    + mCurrentReactContext.getNativeModuleNames());
        });
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onNewIntent(intent);
        }
    }
}
