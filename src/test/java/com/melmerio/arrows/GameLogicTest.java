/*
 * Tests GameLogic on boards made directly with NewGame: the rules a new board obeys, the order in
 * which Click turns each edge arrow, how CheckDigit and Press colour arrows, and a save-and-load
 * round trip. The helpers aimed and solve work out the expected counts and the solution from the
 * cells' directions alone, so that GameLogic's own counts can be checked against them.
 */
package com.melmerio.arrows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the game rests on, in GameLogic. */
@RunWith(RobolectricTestRunner.class)
public class GameLogicTest
{
	/** Row and column steps of the directions 0 to 7, in 45° steps from right, turning down. */
	static final int[][] STEP = {{0, 1}, {1, 1}, {1, 0}, {1, -1}, {0, -1}, {-1, -1}, {-1, 0}, {-1, 1}};

	/** For each cell, how many enabled border arrows aim at it, by the solution or by the player. */
	static int[] aimed(digitframe[] frm, boolean user)
	{
		// Walks each ray from an enabled arrow until it leaves the inner 8x8 square, rows and
		// columns 1 to 8, adding one to each cell it crosses. For example, a top arrow at (0,3)
		// with direction 2, step {1,0}, counts cells 13, 23 and so on up to 83; with direction 3,
		// step {1,-1}, it counts 12 and 21 and then stops at (3,0).
		int[] n = new int[100];
		for (int i = 0; i < 100; i++)
		{
			if (!frm[i].enable || !frm[i].arrow) continue;
			int[] s = STEP[user ? frm[i].directionuser : frm[i].direction];
			// A ray that points along its edge, such as (0,3) with direction 0, fails the test at
			// once and counts nothing.
			for (int r = i / 10 + s[0], c = i % 10 + s[1]; r > 0 && r < 9 && c > 0 && c < 9; r += s[0], c += s[1])
				n[r * 10 + c]++;
		}
		return n;
	}

	/** Turns every arrow to the solution's direction. */
	static void solve(GameLevel GL)
	{
		// Ends only if repeated Clicks bring each arrow round to its solution direction, so it is
		// called on boards whose arrows all turn.
		for (int i = 0; i < 100; i++)
			while (GL.frm[i].enable && GL.frm[i].arrow && GL.frm[i].directionuser != GL.frm[i].direction)
				GL.play.Click(i / 10, i % 10);
	}

	private Start host;
	private GameLevel GL;
	private GameLogic play;

	@Before
	public void newGame()
	{
		// A fresh board for each test; play is the board's GameLogic.
		host = new Start().launch();
		GL = host.renderer.GL;
		GL.NewGame(true);
		play = GL.play;
	}

	@Test
	public void aNewBoardKeepsItsRules()
	{
		// Twenty random boards, since each one is generated at random.
		for (int game = 0; game < 20; game++)
		{
			GL.NewGame(true);
			int[] target = aimed(GL.frm, false);
			int eights = 0;
			for (int i = 0; i < 100; i++)
			{
				digitframe f = GL.frm[i];
				int r = i / 10, c = i % 10;
				// The four corners are disabled and every other cell is enabled.
				boolean corner = (r == 0 || r == 9) && (c == 0 || c == 9);
				assertEquals(!corner, f.enable);
				if (corner) continue;
				if (r == 0) assertTrue(allowed(f.direction, 3, 2, 1, c));
				else if (r == 9) assertTrue(allowed(f.direction, 5, 6, 7, c));
				else if (c == 0) assertTrue(allowed(f.direction, 7, 0, 1, r));
				else if (c == 9) assertTrue(allowed(f.direction, 5, 4, 3, r));
				else
				{
					// Each inner digit must equal the number of solution rays that cross it.
					assertEquals("target of " + i, target[i], f.arrows);
					if (f.arrows == 8) eights++;
				}
			}
			// the second eight-arrow digit gives up after W*H random tries, seldom
			assertTrue(eights >= 1);
		}
	}

	/** One of an edge's three inward directions, less the one along the edge next to a corner. */
	private static boolean allowed(int d, int towardLow, int straight, int towardHigh, int along)
	{
		// On the top row, with towardLow 3, straight 2 and towardHigh 1, a cell at c=1 may not
		// point down-left, since (0,1) that way reaches only (1,0), a border cell; likewise, c=8
		// may not point down-right.
		return d == straight || (d == towardLow && along != 1) || (d == towardHigh && along != 8);
	}

	@Test
	public void clickTurnsEachEdgeInItsOrder()
	{
		// Each case is row, column, then the direction after the first, second and third Click. A
		// top arrow goes 2, 3, 1, while one next to a corner swings between its two allowed
		// directions; the corner (0,0) stays at 0.
		int[][] cases = {
				{0, 4, 3, 1, 2}, {0, 1, 1, 2, 1}, {0, 8, 3, 2, 3},
				{9, 4, 7, 5, 6}, {9, 1, 7, 6, 7}, {9, 8, 5, 6, 5},
				{4, 0, 1, 7, 0}, {1, 0, 1, 0, 1}, {8, 0, 7, 0, 7},
				{4, 9, 5, 3, 4}, {1, 9, 3, 4, 3}, {8, 9, 5, 4, 5},
				{0, 0, 0, 0, 0}};
		for (int[] k : cases)
			for (int t = 2; t < 5; t++)
			{
				play.Click(k[0], k[1]);
				assertEquals("cell " + k[0] + "," + k[1], k[t], GL.frm[k[0] * 10 + k[1]].directionuser);
				// After every Click, each digit's count must already match a fresh count of the
				// player's rays.
				int[] now = aimed(GL.frm, true);
				for (int i = 0; i < 100; i++)
					if (!GL.frm[i].arrow) assertEquals(now[i], GL.frm[i].arrowsuser);
			}
	}

	@Test
	public void checkDigitAndPressColourTheArrowsOnADigitsRays()
	{
		solve(GL);
		// After solving, turning one arrow moves its ray, so some digits go wrong while others
		// stay right.
		play.Click(0, 4);
		int[] now = aimed(GL.frm, true);
		int right = -1, wrong = -1;
		for (int i = 11; i < 89; i++)
			if (!GL.frm[i].arrow)
			{
				assertEquals("digit " + i, GL.frm[i].arrows == now[i], play.CheckDigit(i));
				// Keeps the last right digit and the last wrong one to press below.
				if (GL.frm[i].arrows == now[i]) right = i; else wrong = i;
			}
		for (int digit : new int[]{right, wrong})
		{
			play.Press(digit);
			for (int[] s : STEP)
			{
				int r = digit / 10, c = digit % 10;
				// Walks out to the border; a corner there is disabled and is skipped, and any
				// other end must show 2 for a right digit or 1 for a wrong one.
				while (r > 0 && r < 9 && c > 0 && c < 9) { r += s[0]; c += s[1]; }
				digitframe end = GL.frm[r * 10 + c];
				if (end.enable) assertEquals(digit == right ? 2 : 1, end.color);
			}
			// Clears the colours so that the second digit's check starts from 0.
			play.SetColorArrows(digit, 0);
		}
	}

	@Test
	public void aSavedGameLoadsBack()
	{
		// Two turns, a fixed mark, a marked digit and its colours, all of which the save must
		// keep.
		play.Click(0, 3);
		play.Click(5, 0);
		GL.frm[95].fixed = true;
		GL.screpkaObj = 44;
		play.Press(44);
		digitframe[] saved = new digitframe[100];
		for (int i = 0; i < 100; i++) saved[i] = copy(GL.frm[i]);
		// The argument is stored as the timer, which is read back below as 77.
		play.savePref(77);
		assertTrue(play.checkSavedGame());
		GL.screpkaObj = -1;
		// NewGame(false) loads the save instead of making a new board.
		GL.NewGame(false);
		for (int i = 0; i < 100; i++)
			assertArrayEquals("cell " + i, fields(saved[i]), fields(GL.frm[i]));
		assertEquals(44, GL.screpkaObj);
		assertEquals(77, play.timer);
		assertFalse("the save is taken once", play.checkSavedGame());
	}

	private static digitframe copy(digitframe f)
	{
		digitframe d = new digitframe();
		d.arrows = f.arrows; d.arrowsuser = f.arrowsuser; d.direction = f.direction; d.directionuser = f.directionuser;
		d.arrow = f.arrow; d.enable = f.enable; d.color = f.color; d.fixed = f.fixed;
		return d;
	}

	private static int[] fields(digitframe f)
	{
		// Eight fields as ints, so that assertArrayEquals can name the cell that differs.
		return new int[]{f.arrows, f.arrowsuser, f.direction, f.directionuser, f.arrow ? 1 : 0, f.enable ? 1 : 0, f.color, f.fixed ? 1 : 0};
	}

	@Test
	public void aWrongTypedSaveFlagCountsAsNoSave()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.ma);
		// A string under the boolean key counts as no save. getBoolean with default true then
		// returns false, so the key has been rewritten as a boolean false.
		prefs.edit().putString("saved_game", "yes").commit();
		assertFalse(play.checkSavedGame());
		assertFalse(prefs.getBoolean("saved_game", true));
		prefs.edit().putString("saved_game", "yes").commit();
		assertFalse(play.loadPref(false));
		assertFalse(prefs.getBoolean("saved_game", true));
	}
}
