// Stand-in for the AdMob SDK's network extras, made from a bundle of extra request parameters;
// with no ad network, they go nowhere.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {
	/**
	 * Ignores the bundle; the AdMob SDK class keeps it.
	 */
	public AdMobExtras(Bundle extras) {
	}
}
