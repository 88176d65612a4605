/*
 * Robolectric tests, each on a fresh activity from Start. They check the launch counter in shared
 * preferences, how TouchControl reports a press and a release, the two-finger limit, that taps
 * beside the menu buttons and the board change nothing, and menu hit-testing after a turn to
 * landscape.
 */
package com.melmerio.arrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch count, the touches, and taps beside the buttons and the board. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest
{
	private Start host;

	@Before
	public void launch()
	{
		host = new Start().launch();
	}

	@Test
	public void theLaunchCountStopsAtSevenAndSurvivesAWrongType()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.ma);
		// Starting from 6, two loads give 7, not 8, so the count stops at 7.
		prefs.edit().putInt("started_count", 6).commit();
		host.ma.StartedCount_Load();
		host.ma.StartedCount_Load();
		assertEquals(7, prefs.getInt("started_count", 0));
		// A string under the int key makes the next load start the count over at 1.
		prefs.edit().putString("started_count", "many").commit();
		host.ma.StartedCount_Load();
		assertEquals(1, prefs.getInt("started_count", 0));
	}

	@Test
	public void aPressThenAReleaseGiveOneRelease()
	{
		TouchControl tc = host.ma.tc;
		host.touch(MotionEvent.ACTION_DOWN, 540, 300);
		assertEquals(1, tc.Pressed);
		// onTouch is called directly, with no frame after it, so that the release state 2 can be
		// seen before a frame resets it to 0.
		tc.onTouch(host.ma.mGLSurfaceView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 540, 300, 0));
		assertEquals(2, tc.Pressed);
		host.frame();
		assertEquals(0, tc.Pressed);
		// A release with no press before it leaves Pressed at 0.
		tc.onTouch(host.ma.mGLSurfaceView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 540, 300, 0));
		assertEquals("no second release", 0, tc.Pressed);
	}

	@Test
	public void aThirdFingerIsRefused()
	{
		TouchControl tc = host.ma.tc;
		tc.TouchCheck(100, 100, 0);
		tc.TouchCheck(200, 200, 1);
		// The third finger finds both slots taken and is not recorded; finger1 and finger2 hold
		// the indices of the two fingers that are.
		tc.TouchCheck(300, 300, 2);
		assertTrue(tc.fingers[0].Is && tc.fingers[1].Is);
		assertFalse(tc.fingers[2].Is);
		assertEquals(0, tc.finger1);
		assertEquals(1, tc.finger2);
	}

	@Test
	public void tapsBesideTheButtonsAndTheBoardSelectNothing() throws Exception
	{
		// Left of the button that starts the game, then above the menu; neither may leave the
		// menu.
		host.tap(20, 744);
		host.tap(540, 300);
		assertTrue(host.showing("menu"));
		assertFalse(host.renderer.game);
		// Starts a game, the same tap GameTest uses, and takes a snapshot of the arrows before the
		// stray taps.
		host.tap(540, 744);
		int[] before = new int[100];
		for (int i = 0; i < 100; i++) before[i] = host.renderer.GL.frm[i].directionuser;
		// Left of the board, then below it; no arrow may turn and no digit may be marked.
		host.tap(20, 616);
		host.tap(540, 1800);
		for (int i = 0; i < 100; i++) assertEquals(before[i], host.renderer.GL.frm[i].directionuser);
		assertEquals(-1, host.renderer.GL.screpkaObj);
		assertTrue(host.renderer.game);
	}

	@Test
	public void theMenuFitsASurfaceTurnedToLandscape() throws Exception
	{
		// Turns the surface to 1920x1080; a tap above the top button keeps the menu, and 960,270
		// hits the button that starts the game.
		host.renderer.onSurfaceChanged(null, 1920, 1080);
		host.frames();
		host.tap(960, 60);
		assertTrue("above the top button", host.showing("menu"));
		host.tap(960, 270);
		assertTrue(host.renderer.game);
	}
}
