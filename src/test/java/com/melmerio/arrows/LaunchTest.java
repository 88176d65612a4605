/*
 * Checks the first frames of a fresh launch: the logo view is gone, the banner is visible, the
 * launch count is 1, every menu texture is made, and the three main menu buttons have slid in to x
 * 0.
 */
package com.melmerio.arrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and the first frames. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void startsAndSlidesTheMainMenuIn()
	{
		Start host = new Start().launch();
		// The content frame's first child is the activity's own layout.
		ViewGroup layout = (ViewGroup) host.ma.findViewById(android.R.id.content);
		layout = (ViewGroup) layout.getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++)
		{
			View v = layout.getChildAt(i);
			if (v instanceof ImageView) assertEquals("logo hidden", View.GONE, v.getVisibility());
			if (v instanceof AdView) assertEquals("banner shown", View.VISIBLE, v.getVisibility());
		}
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(host.ma).getInt("started_count", 0));
		// Every slot in the menu's texture array must hold a texture.
		for (Texture t : host.renderer.ML.tDraw.textures) assertNotNull(t);
		menuframe[] buttons = host.renderer.ML.frm[0];
		assertEquals(3, buttons.length);
		for (menuframe b : buttons) assertEquals(0f, b.x, 0f);
	}
}
