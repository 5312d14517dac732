/* Stand-in for AdMob's AdRequest, an ad service that is not rebuilt here: a request with no content. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The device id is ignored in this stub, unlike AdMob, which registers it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
