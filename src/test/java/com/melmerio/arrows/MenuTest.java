/*
 * Exercises the main menu's other buttons, back and volume keys, the banner's hide, show and retry
 * cycle, and Vibro with its settings, each on a fresh activity.
 */
package com.melmerio.arrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu's other buttons, the keys, the ads, the public calls. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	private Start host;

	@Before
	public void launch()
	{
		host = new Start().launch();
	}

	@Test
	public void rulesShowAndGoBack() throws Exception
	{
		// The button at 540,960 opens the rules, and 147,1598 is the on-screen back button.
		host.tap(540, 960);
		assertTrue(host.showing("rules"));
		host.tap(147, 1598);
		assertTrue(host.showing("menu"));
		host.tap(540, 960);
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(host.showing("rules"));
		assertTrue(host.showing("menu"));
	}

	@Test
	public void rateOpensTheStorePage() throws Exception
	{
		// With activity checks on, no activity resolves the store intent, and the test expects the
		// menu to stay.
		shadowOf(host.ma.getApplication()).checkActivities(true);
		host.tap(540, 1176);
		assertTrue("no store app: the menu stays", host.showing("menu"));
		// With checks off, the started intent is recorded, and it must be a view of a market link.
		shadowOf(host.ma.getApplication()).checkActivities(false);
		host.tap(540, 1176);
		Intent store = shadowOf(host.ma).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
		assertTrue(host.showing("menu"));
	}

	@Test
	public void backOnTheMainMenuClosesAndVolumeKeysDoNothing()
	{
		// Volume keys are consumed, as onKeyDown returns true, and leave the activity open.
		assertTrue(host.ma.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertFalse(host.ma.isFinishing());
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.ma.isFinishing());
	}

	@Test
	public void theBannerIsShownHiddenAndRetried() throws Exception
	{
		ViewGroup layout = (ViewGroup) ((ViewGroup) host.ma.findViewById(android.R.id.content)).getChildAt(0);
		AdView ad = null;
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof AdView) ad = (AdView) layout.getChildAt(i);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// Leaving through the ad hides the banner; idling the main looper runs the posted
		// onAdLoaded, which shows it again.
		assertTrue(host.ma.ReloadAd());
		assertEquals("hidden on leaving through the ad", View.GONE, ad.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the next ad shows", View.VISIBLE, ad.getVisibility());
		// After a failed load, the retry timer is still pending at 2 s and cleared by 3.5 s.
		ad.getAdListener().onAdFailedToLoad(3);
		host.pass(2);
		assertNotNull("no retry before 3 s", host.ma.adtimer);
		host.pass(1.5);
		assertNull("retried", host.ma.adtimer);
	}

	@Test
	public void vibroFollowsTheSettings()
	{
		Vibrator vibrator = (Vibrator) host.ma.getSystemService(Context.VIBRATOR_SERVICE);
		host.ma.Vibro();
		// With the default settings, Vibro vibrates for 25 ms and plays click1.
		assertEquals(25, shadowOf(vibrator).getMilliseconds());
		assertTrue(shadowOf(host.ma.sp).wasResourcePlayed(R.raw.click1));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.ma);
		// With vibration off and sound on, Vibro must play the click without vibrating.
		prefs.edit().putBoolean("ve", false).putBoolean("se", true).commit();
		host.ma.LoadSettings();
		vibrator.cancel();
		shadowOf(host.ma.sp).clearPlayed();
		host.ma.Vibro();
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(shadowOf(host.ma.sp).wasResourcePlayed(R.raw.click1));
		// Clearing the preferences and saving again shows that SaveSettings writes the values
		// LoadSettings read in.
		prefs.edit().clear().commit();
		host.ma.SaveSettings();
		assertFalse(prefs.getBoolean("ve", true));
		assertTrue(prefs.getBoolean("se", false));
	}
}
