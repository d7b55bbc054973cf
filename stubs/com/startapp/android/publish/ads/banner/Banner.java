// Stand-in for the StartApp ad SDK's Banner view, which no registry here serves. Ads are an
// outside service: this stand-in is an empty view that holds the banner's place.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
