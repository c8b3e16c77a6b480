// Stand-in for the ads SDK's AdRequest, which no registry serves: with no ad server, the test
// devices it names have no one to tell.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /**
         * The request is empty, unlike the SDK's.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
