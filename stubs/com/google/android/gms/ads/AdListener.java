// Stand-in for the AdMob SDK's ad listener: the callbacks MainActivity overrides, each doing
// nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}
}
