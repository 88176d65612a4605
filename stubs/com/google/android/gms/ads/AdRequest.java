// Stand-in for the AdMob SDK's ad request, built by its Builder.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		/**
		 * The extras are dropped here; the SDK's builder keeps them in the request.
		 */
		public Builder addNetworkExtras(AdMobExtras networkExtras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
