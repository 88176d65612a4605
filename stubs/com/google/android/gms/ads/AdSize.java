// Stand-in for the AdMob SDK's ad size: only the banner size that MainActivity asks for.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
