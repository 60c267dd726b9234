// Stand-in for the New Relic agent, a monitoring service: starting it is logged under the tag
// "NewRelic".
package com.newrelic.agent.android;

import android.app.Application;
import android.util.Log;

public final class NewRelic {

    private final String mApplicationToken;

    private NewRelic(String applicationToken) {
        mApplicationToken = applicationToken;
    }

    public static NewRelic withApplicationToken(String applicationToken) {
        return new NewRelic(applicationToken);
    }

    public void start(Application application) {
        Log.i("NewRelic", "Agent started for " + application.getPackageName() + " with token " + mApplicationToken);
    }
}
