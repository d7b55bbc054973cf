// Stand-in for the StartApp ad SDK's StartAppAd, which no registry here serves. Ads are an outside
// service: this stand-in loads when the device has a network connection and, once shown, plays
// no video but reports it completed to the video listener.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public enum AdMode { REWARDED_VIDEO }

    private final Context context;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
        this.context = context;
    }

    /** Called once at start; the stand-in shows no splash screen to turn off. */
    public static void disableSplash() {
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Only connectivity is checked, the mode is ignored, and the listener is called before
        // loadAd returns, whereas the real SDK fetches an ad over the network and answers later.
        if (network != null && network.isConnected()) {
            state = AdState.READY;
            listener.onReceiveAd(this);
        } else {
            errorMessage = "No network connection";
            listener.onFailedToReceiveAd(this);
        }
    }

    /** Shows the loaded ad; its completion reaches the video listener set by then. */
    public void showAd() {
        if (state != AdState.READY) {
            return;
        }
        state = AdState.SHOWN;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
            }
        });
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }
}
