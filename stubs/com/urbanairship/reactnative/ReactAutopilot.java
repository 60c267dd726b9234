// Stand-in for Airship's React Native autopilot, a push service: once Airship is ready it sets up
// the React side, which is logged under the tag "Airship".
package com.urbanairship.reactnative;

import android.util.Log;

import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

public class ReactAutopilot extends Autopilot {

    @Override
    public void onAirshipReady(UAirship airship) {
        Log.i(UAirship.TAG, "React setup done");
    }
}
