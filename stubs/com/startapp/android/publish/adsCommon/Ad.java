// Stand-in for the StartApp ad SDK's Ad, which no registry here serves: an ad's state and the
// reason its last load failed.
package com.startapp.android.publish.adsCommon;

public class Ad {

    public enum AdState { UN_INITIALIZED, READY, SHOWN }

    AdState state = AdState.UN_INITIALIZED;
    String errorMessage;

    /** Why the last load failed. */
    public String getErrorMessage() {
        return errorMessage;
    }

    public AdState getState() {
        return state;
    }
}
