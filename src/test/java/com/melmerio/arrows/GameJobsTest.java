package com.melmerio.arrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 to 10 and 13: the game, played through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest
{
	private Start host;
	private GameLevel GL;

	@Before
	public void newGame()
	{
		host = new Start().launch();
		host.tap(540, 744);
		GL = host.renderer.GL;
	}

	private void tapCell(int r, int c)
	{
		host.tap(98 + 98 * c, 518 + 98 * r);
	}

	@Test
	public void holdingAnArrowTogglesItsFixedMark() throws Exception
	{
		digitframe arrow = GL.frm[3];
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
