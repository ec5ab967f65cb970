package com.google.android.gms.ads;

/**
 * Stand-in for an ad request of the Google Mobile Ads SDK: the stand-in ads need nothing from it.
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
