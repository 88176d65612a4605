/*
 * Plays the game through the activity with taps at screen positions on a 1080x1920 surface,
 * reading the results from the board, the preferences and the clock. It covers a new board, saving
 * and continuing, turning and fixing arrows, marking digits, winning, the clock hands, and the
 * back button and pause.
 */
package com.melmerio.arrows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game, played through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	private Start host;
	private GameLevel GL;

	@Before
	public void newGame()
	{
		host = new Start().launch();
		// This tap in the main menu starts the game.
		host.tap(540, 744);
		GL = host.renderer.GL;
	}

	private void tapCell(int r, int c)
	{
		// Cell (r, c) is at pixel (98 + 98c, 518 + 98r); for example, (0,3) is at (392, 518), the
		// point the hold test presses.
		host.tap(98 + 98 * c, 518 + 98 * r);
	}

	private SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(host.ma);
	}

	private int[] directions()
	{
		int[] d = new int[100];
		for (int i = 0; i < 100; i++) d[i] = GL.frm[i].directionuser;
		return d;
	}

	@Test
	public void playStartsANewBoard()
	{
		assertTrue(host.renderer.game);
		int[] target = GameLogicTest.aimed(GL.frm, false);
		for (int i = 0; i < 100; i++)
		{
			digitframe f = GL.frm[i];
			int r = i / 10, c = i % 10;
			if (!f.enable) continue;
			// A new board points each arrow straight inward: top 2, bottom 6, left 0 and right 4.
			if (r == 0) assertEquals(2, f.directionuser);
			else if (r == 9) assertEquals(6, f.directionuser);
			else if (c == 0) assertEquals(0, f.directionuser);
			else if (c == 9) assertEquals(4, f.directionuser);
			else assertEquals(target[i], f.arrows);
		}
		assertTrue(host.ma.gameSeconds <= 1);
	}

	@Test
	public void continueRestoresTheSavedGame()
	{
		tapCell(0, 3);
		tapCell(3, 3);
		int[] board = directions();
		host.key(KeyEvent.KEYCODE_BACK);
		long time = host.ma.gameSeconds;
		// the next launch of the app
		host = new Start().launch();
		GL = host.renderer.GL;
		host.tap(540, 744);
		// With a save present, the same tap leads to the second menu, where 540,852 continues the
		// game and 540,1068 starts a new one.
		assertEquals("second menu", 1, host.renderer.ML.ML_numcur_menu);
		host.tap(540, 852);
		assertTrue(host.renderer.game);
		assertArrayEquals(board, directions());
		assertEquals(33, GL.screpkaObj);
		assertEquals(time, GL.play.timer);
	}

	@Test
	public void newGameFromTheSecondMenuClearsTheSave()
	{
		tapCell(0, 3);
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap(540, 744);
		host.tap(540, 1068);
		assertTrue(host.renderer.game);
		assertEquals(2, GL.frm[3].directionuser);
		// The default of true means that false proves the flag was written as false.
		assertFalse(prefs().getBoolean("saved_game", true));
	}

	@Test
	public void tappingAnArrowTurnsIt()
	{
		tapCell(0, 3);
		assertEquals(3, GL.frm[3].directionuser);
		int[] now = GameLogicTest.aimed(GL.frm, true);
		// Once (0,3) turns to 3, cell 13 keeps only the rays from (1,0), (1,9) and (9,3), so its
		// count is 3; cell 22 now lies on the new diagonal.
		assertEquals(3, now[13]);
		assertEquals(now[13], GL.frm[13].arrowsuser);
		assertEquals(now[22], GL.frm[22].arrowsuser);
		int[] board = directions();
		tapCell(0, 0);
		assertArrayEquals("a corner does nothing", board, directions());
	}

	@Test
	public void aTapFindsItsCellOnABoardOfEightRows()
	{
		// A second board on the same surface, with 10 and 8 as its last two arguments. The touch
		// goes straight to onTouch, and the frame after it is what marks the pressed cell.
		GameLevel board = new GameLevel(host.ma, host.ma, host.ma.tc, 1080, 1920, GL.tDraw, new Sprite(), 10, 8);
		board.onSurfaceChanged(null, 1080, 1920);
		host.ma.tc.onTouch(host.ma.mGLSurfaceView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 392, 714, 0));
		board.onDrawFrame(null);
		assertEquals("row 1, column 3", 1, board.frm[13].pressmode);
	}

	@Test
	public void tappingADigitMarksItAndColoursItsArrows()
	{
		tapCell(3, 3);
		assertEquals(33, GL.screpkaObj);
		int colour = GL.frm[33].arrows == GL.frm[33].arrowsuser ? 2 : 1;
		// The four straight ray ends from (3,3): up, left, right and down.
		for (int end : new int[]{3, 30, 39, 93}) assertEquals(colour, GL.frm[end].color);
		tapCell(3, 3);
		assertEquals(-1, GL.screpkaObj);
		for (int end : new int[]{3, 30, 39, 93}) assertEquals(0, GL.frm[end].color);
	}

	@Test
	public void everyDigitRightWins() throws Exception
	{
		GameLogicTest.solve(GL);
		GL.play.Click(0, 3);
		// The solved arrow was turned once, so up to three taps bring it back round and win.
		for (int taps = 0; taps < 3 && !GL.showwin; taps++) tapCell(0, 3);
		assertTrue(GL.showwin);
		assertTrue(GL.gameover);
		assertFalse(prefs().getBoolean("saved_game", true));
		long time = host.ma.gameSeconds;
		// After a win, the game seconds must not move.
		host.pass(1.2);
		assertEquals("the clock stopped", time, host.ma.gameSeconds);
		// The first back closes the win screen and stays in the game; the second goes to the menu.
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(GL.showwin);
		assertTrue(host.renderer.game);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.showing("menu"));
		assertFalse("a game over is not saved", prefs().getBoolean("saved_game", false));
	}

	@Test
	public void theClockTicksAndTurnsItsHands() throws Exception
	{
		host.pass(1.2);
		long t = host.ma.gameSeconds;
		assertTrue(t >= 2);
		// The second hand sits at -(90 + 6s); at 5 seconds, for example, it is at -120.
		assertEquals(-(90 + 6 * (int) (t % 60)), GL.clockknop[2].angle);
		// 3725 s is 1 h 2 min 5 s, which gives an hour hand of -(90 + 30) = -120, a minute hand of
		// -(90 + 12) = -102 and a second hand of -(90 + 30) = -120.
		GL.SetTime(3725);
		assertEquals(-120, GL.clockknop[0].angle);
		assertEquals(-102, GL.clockknop[1].angle);
		assertEquals(-120, GL.clockknop[2].angle);
		host.controller.pause().stop().destroy();
		t = host.ma.gameSeconds;
		host.pass(1.2);
		assertEquals("the clock stops with the activity", t, host.ma.gameSeconds);
	}

	@Test
	public void theBackButtonSavesAndGoesToTheMenu() throws Exception
	{
		tapCell(0, 3);
		// The on-screen back button; it saves cell 3's turned direction, 3, under frm_3_p5.
		host.tap(147, 1598);
		assertTrue(host.showing("menu"));
		assertFalse(host.renderer.game);
		assertTrue(prefs().getBoolean("saved_game", false));
		assertEquals(3, prefs().getInt("frm_3_p5", 0));
		long time = host.ma.gameSeconds;
		host.pass(1.2);
		assertEquals("the clock stopped", time, host.ma.gameSeconds);
		// Every main menu button has slid back to x 0.
		for (menuframe b : host.renderer.ML.frm[0]) assertEquals(0f, b.x, 0f);
	}

	@Test
	public void pausingSavesAndResumingGoesOn()
	{
		tapCell(0, 3);
		host.controller.pause();
		assertTrue(prefs().getBoolean("saved_game", false));
		assertEquals(3, prefs().getInt("frm_3_p5", 0));
		host.controller.resume();
		host.frames();
		assertTrue(host.renderer.game);
		tapCell(0, 3);
		// After the resume, the board goes on from 3 to the next direction in the order, 1.
		assertEquals(1, GL.frm[3].directionuser);
	}

	@Test
	public void holdingAnArrowTogglesItsFixedMark() throws Exception
	{
		digitframe arrow = GL.frm[3];
		// A 600 ms hold at cell (0,3) toggles the mark without turning the arrow, and taps leave a
		// fixed arrow as it is.
		host.hold(392, 518, 600);
		assertTrue(arrow.fixed);
		assertEquals("the hold does not turn it", 2, arrow.directionuser);
		tapCell(0, 3);
		assertEquals("a fixed arrow does not turn", 2, arrow.directionuser);
		host.hold(392, 518, 600);
		assertFalse(arrow.fixed);
		tapCell(0, 3);
		assertEquals(3, arrow.directionuser);
	}
}
