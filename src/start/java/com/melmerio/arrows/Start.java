package com.melmerio.arrows;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric is the host. It builds MainActivity, calls the renderer as the GL thread
 * would, delivers the moves given on the command line and prints what the screen shows after each.
 * Moves: tap X Y, hold X Y MS, back, pause, resume, wait S. Not a test: main runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	/** The menu buttons' words, by texture number, as MyTextureDraw writes them. */
	private static final String[] BUTTONS = {"Оценить", "Правила", "Играть!", "Новая игра", "Продолжить"};
	/** Arrow directions in 45° steps: 0 right, 2 down, 4 left, 6 up. */
	private static final String ARROWS = "→↘↓↙←↖↑↗";
	/**
	 * Indexed by digitframe.color: 0 blank, 1 red (wrong digit), 2 green (right digit).
	 */
	private static final String COLOURS = " rg";

	public ActivityController<MainActivity> controller;
	public MainActivity ma;
	public MyClassRenderer renderer;
	private long downTime;

	public static void main(String[] args)
	{
		// JUnitCore builds the Start instance itself, so the moves reach it through a system
		// property.
		System.setProperty("moves", String.join(" ", args));
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		// MainActivity's timers keep the JVM alive
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception
	{
		launch();
		System.out.println("== start\n" + screen());
		// With no moves, splitting the empty string gives one empty element, which ends the loop
		// at once.
		String[] m = System.getProperty("moves", "").trim().split("\\s+");
		int i = 0;
		while (i < m.length && !m[i].isEmpty())
		{
			int from = i;
			String move = m[i++];
			// A move's numbers are the next arguments; if they are missing, the index throws and
			// the run fails.
			if (move.equals("tap")) tap(Float.parseFloat(m[i++]), Float.parseFloat(m[i++]));
			else if (move.equals("hold")) hold(Float.parseFloat(m[i++]), Float.parseFloat(m[i++]), Long.parseLong(m[i++]));
			else if (move.equals("back")) key(KeyEvent.KEYCODE_BACK);
			else if (move.equals("pause")) { controller.pause(); frames(); }
			else if (move.equals("resume")) { controller.resume(); frames(); }
			else if (move.equals("wait")) pass(Double.parseDouble(m[i++]));
			else { System.out.println("== unknown move: " + move); continue; }
			// From from to i, this prints the move with its arguments.
			System.out.println("== " + String.join(" ", java.util.Arrays.copyOfRange(m, from, i)) + "\n" + screen());
		}
	}

	/** Starts the activity and gives it its surface, 1080x1920, and its first frames. */
	public Start launch()
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ma = controller.get();
		renderer = ma.mGLSurfaceView.renderer;
		// The renderer is called here on the test thread with no GL10 or EGL config, in the order
		// GLSurfaceView uses: created, changed, then frames.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		frames();
		return this;
	}

	/** One frame, then what the main thread was posted. */
	public void frame()
	{
		renderer.onDrawFrame(null);
		// Runs what the frame posted to the main thread, so its effects show before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Enough frames for the menu's slides to finish. */
	public void frames()
	{
		for (int i = 0; i < 40; i++) frame();
	}

	public void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// A gesture keeps the downTime of its ACTION_DOWN in every later event.
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		ma.mGLSurfaceView.dispatchTouchEvent(event);
		// The view handles the event during dispatch, so it goes back to the pool right after.
		event.recycle();
		frame();
	}

	public void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames();
	}

	/** Holds the finger down for ms real milliseconds, drawing frames meanwhile. */
	public void hold(float x, float y, long ms) throws InterruptedException
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end)
		{
			Thread.sleep(16);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x, y);
		frames();
	}

	public void key(int code)
	{
		ma.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		ma.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames();
	}

	/** Lets real seconds pass, so that the clock's timer ticks. */
	public void pass(double seconds) throws InterruptedException
	{
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end)
		{
			Thread.sleep(50);
			// The timers post to the main looper; without idle no tick would land.
			shadowOf(Looper.getMainLooper()).idle();
		}
		frames();
	}

	/** The renderer's private screen flags: "menu" or "rules". */
	public boolean showing(String screen) throws Exception
	{
		// The field name must match exactly; a rename throws NoSuchFieldException.
		java.lang.reflect.Field flag = MyClassRenderer.class.getDeclaredField(screen);
		flag.setAccessible(true);
		return flag.getBoolean(renderer);
	}

	public String screen() throws Exception
	{
		StringBuilder s = new StringBuilder();
		// Reading the started intent takes it, so each one is printed once.
		Intent opened = shadowOf(ma).getNextStartedActivity();
		if (opened != null) s.append("opened: ").append(opened.getAction()).append(' ').append(opened.getData()).append('\n');
		if (ma.isFinishing()) return s.append("activity closed").toString();
		if (showing("menu"))
		{
			MenuLevel ML = renderer.ML;
			menuframe[] items = ML.frm[ML.ML_numcur_menu];
			s.append(ML.ML_numcur_menu == 0 ? "main menu" : "second menu");
			for (int j = items.length - 1; j >= 0; j--)
				s.append("\n  [").append(BUTTONS[items[j].mTexture]).append(items[j].x < 0 ? "] (off screen)" : "]");
		}
		else if (renderer.game)
		{
			// Hand angles are -(90 + 30·hours) and -(90 + 6·minutes or seconds); 3725 s gives
			// -120, -102, -120, printed 1:02:05.
			GameLevel GL = renderer.GL;
			s.append("game  (arrow: direction, r red / g green, # fixed;  digit: target, + right / - wrong, @ paperclip)");
			for (int r = 0; r < 10; r++)
			{
				s.append("\n  ");
				for (int c = 0; c < 10; c++)
				{
					// A 10 by 10 board: rows 0 and 9 and columns 0 and 9 hold the arrows, the
					// inner 8 by 8 the digits.
					int i = r * 10 + c;
					digitframe f = GL.frm[i];
					if (!f.enable) s.append("    ");
					else if (f.arrow) s.append(' ').append(ARROWS.charAt(f.directionuser)).append(COLOURS.charAt(f.color)).append(f.fixed ? '#' : ' ');
					else s.append(i == GL.screpkaObj ? '@' : ' ').append(f.arrows).append(f.arrows == f.arrowsuser ? '+' : '-').append(' ');
				}
			}
			// the clock as its hands show it
			s.append(String.format("\n  clock %d:%02d:%02d", (-GL.clockknop[0].angle - 90) / 30, (-GL.clockknop[1].angle - 90) / 6, (-GL.clockknop[2].angle - 90) / 6));
			if (GL.showwin) s.append("\n  win screen: ").append(String.join(" ", ma.getResources().getStringArray(R.array.win)).trim());
		}
		else if (showing("rules"))
		{
			s.append("rules");
			for (String line : ma.getResources().getStringArray(R.array.rules)) s.append("\n  ").append(line);
			s.append("\n  [Назад]");
		}
		return s.toString();
	}
}
