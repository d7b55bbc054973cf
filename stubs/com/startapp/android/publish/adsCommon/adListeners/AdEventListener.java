// Stand-in for the StartApp ad SDK's AdEventListener, which no registry here serves.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {

    /** The ad loaded. */
    void onReceiveAd(Ad ad);

    /** The ad failed to load; {@link Ad#getErrorMessage()} tells why. */
    void onFailedToReceiveAd(Ad ad);
}
