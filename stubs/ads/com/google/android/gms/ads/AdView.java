/*
 * Stand-in for the ad service's banner view (play-services-ads is not served here). It is a plain,
 * empty View that takes the calls MainActivity makes and never shows or fetches an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** The stand-in serves no ads: the request is taken and nothing is loaded. */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
