/*
 * Stand-in for the ad service's ad request (play-services-ads is not served here): an empty
 * request that its Builder makes.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
