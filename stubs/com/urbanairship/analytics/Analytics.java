// Stand-in for Airship's Analytics, a push service: each tracked screen is logged under the tag
// "Airship".
package com.urbanairship.analytics;

import android.util.Log;

public class Analytics {

    public void trackScreen(String screen) {
        Log.i("Airship", "trackScreen " + screen);
    }
}
