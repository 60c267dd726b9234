// Stand-in for Facebook's AppLinkData, an ad-attribution service. fetchDeferredAppLinkData answers
// the deferred link that the ad network holds for this install, or null where it holds none;
// whoever plays the ad network records that link with recordDeferredAppLink.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    private static Uri sDeferredTargetUri;

    private final Uri mTargetUri;

    private AppLinkData(Uri targetUri) {
        mTargetUri = targetUri;
    }

    /** The ad network's record of the link that brought this install; null clears it. */
    public static void recordDeferredAppLink(Uri targetUri) {
        sDeferredTargetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(
                sDeferredTargetUri == null ? null : new AppLinkData(sDeferredTargetUri));
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }

    public interface CompletionHandler {

        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
