// Stand-in for the ads SDK's AdListener, which no registry serves.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has onAdOpened, onAdClicked and onAdLeftApplication.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
