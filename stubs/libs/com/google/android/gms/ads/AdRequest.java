// Stand-in for Google Mobile Ads' AdRequest (not served by any registry here): a request that
// carries nothing the stand-in ad service needs; test device ids are accepted and ignored.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * The id is ignored here, while the real builder records it so that device gets test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
