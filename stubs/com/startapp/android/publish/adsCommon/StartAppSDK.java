// Stand-in for the StartApp ad SDK's StartAppSDK, which no registry here serves. Ads are an
// outside service: this stand-in has nothing to set up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /**
     * All three arguments are ignored here; the real SDK registers the app id at this call.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
