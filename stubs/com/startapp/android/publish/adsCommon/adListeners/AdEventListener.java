// Stand-in for the StartApp ad SDK's AdEventListener, which no registry here serves.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {

    /** The ad loaded. */
    void a(Ad ad);

    /** The ad failed to load; {@link Ad#j()} tells why. */
    void b(Ad ad);
}
