/*
 * Drives the game's GL thread. It owns a shared texture atlas and sprites, lazily builds the
 * background, menu, game and rules levels, and on each frame draws the background and then the one
 * level picked by the menu, game and rules flags. Each level's draw call returns whether another
 * frame is needed. Switches between levels happen here when a level signals a finished choice or a
 * back press, and leaving play saves the game and stops the timer.
 */
package com.melmerio.arrows;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyClassRenderer implements GLSurfaceView.Renderer {
	private Context _context;
	private MainActivity MA;
	private TouchControl _t;

	private GL10 _unused;
	private int _width;
	private int _height;
	private MyTextureDraw tDraw;

	private Sprite sfon;
	private Sprite sbox2;

	public boolean backpress = false;
	public boolean backdo = true;
	public volatile int curlevel = -1;
	public volatile int newlevel = -1;
	public boolean backpresscontrol = false;
	public volatile boolean NG = false;

	public MyClassRenderer(Context context, MainActivity mainActivity, TouchControl t) {
		_context = context;
		MA = mainActivity;
		_t = t;
		tDraw = new MyTextureDraw(_context);

	}

	public void SetTouch(TouchControl t) {
		_t = t;
	}

	public volatile ZeroLevel ZL;
	public volatile MenuLevel ML;
	public volatile GameLevel GL;
	public volatile RulesLevel RL;

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		// The size is stored because the levels are built later in onDrawFrame and need it for
		// their constructors and onSurfaceChanged calls.
		_unused = unused;
		_width = width;
		_height = height;
		GLES20.glViewport(0, 0, _width, _height);

		// Only the menu and game levels are told of a size change; levels built afterwards get the
		// stored size in onDrawFrame.
		if (menu) {
			if (ML != null)
				ML.onSurfaceChanged(unused, width, height);
		}

		if (game) {
			if (GL != null) {
				GL.onSurfaceChanged(unused, width, height);
			}
		}

	}

	public void GLRes_Free() {
		if (tDraw != null) {
			tDraw.DeleteAtlasTexture();
		}
	}

	public void GLRes_Init() {
		// Called from onSurfaceCreated, so it runs again whenever the GL context is recreated,
		// rebuilding the sprites and textures that a lost context takes with it.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_CULL_FACE);

		GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);

		sfon = new Sprite();
		sbox2 = new Sprite();

		if (tDraw != null)
			tDraw.CreateAllTextures();
	}

	/**
	 * start limits the BarShow call to the first surface creation; menu, game and rules pick the
	 * active level, and the transitions below keep at most one of them set.
	 */
	boolean start = true;
	private boolean menu = true;
	public boolean game = false;
	private boolean rules = false;

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		_unused = unused;
		GLRes_Init();
		if (menu) {
			if (ML != null)
				ML.onSurfaceCreated(unused, config);
		}
		if (game) {
			if (GL != null) {
				GL.onSurfaceCreated(unused, config);
			}
		}
		if (start) {

			// The renderer runs on the GL thread, so the UI call is posted to the activity's UI
			// thread.
			this.MA.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					MA.BarShow(true);
				}
			});

		}

		start = false;
	}

	@Override
	public void onDrawFrame(GL10 unused) {

		// Levels are built here and not in the constructor because they take the surface size,
		// which is known only after onSurfaceChanged; each new level is given that size at once.
		if (menu) {
			if (ML == null) {
				ML = new MenuLevel(_context, MA, _t, this._width, this._height,
						tDraw, sbox2);
				ML.onSurfaceChanged(_unused, _width, _height);
			}
			if (ZL == null) {
				ZL = new ZeroLevel(_context, MA, _t, this._width, this._height,
						tDraw, sfon);
				ZL.onSurfaceChanged(_unused, _width, _height);
			}
		}

		// The game level is also built while in the menu, because the menu handling below asks it
		// whether a saved game exists.
		if (game || menu) {
			if (GL == null) {
				GL = new GameLevel(_context, MA, _t, this._width, this._height,
						tDraw, sbox2, 10, 10);
				GL.onSurfaceChanged(_unused, _width, _height);
			}
			if (ZL == null) {
				ZL = new ZeroLevel(_context, MA, _t, this._width, this._height,
						tDraw, sfon);
				ZL.onSurfaceChanged(_unused, _width, _height);
			}
		} 
			
		if (rules) {
			if (RL == null) {
				RL = new RulesLevel(_context, MA, _t, this._width, this._height,
						tDraw, sbox2);
				RL.onSurfaceChanged(_unused, _width, _height);
			}
			if (ZL == null) {
				ZL = new ZeroLevel(_context, MA, _t, this._width, this._height,
						tDraw, sfon);
				ZL.onSurfaceChanged(_unused, _width, _height);
			}
		}

		boolean nextRender = false;
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT); // Очистить цвет
																					// и буфер глубины

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		GLES20.glEnable(3413);

		// The background is drawn first with depth testing on; the foreground level is then drawn
		// with depth testing off, so it always lands over the background.
		if (ZL != null) {

			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			ZL.onDrawFrame(unused);
		}

		if (menu) {
			if (ML != null) {
		
				GLES20.glDisable(GLES20.GL_DEPTH_TEST);

				nextRender = ML.onDrawFrame(unused);

				// The flag is cleared at once so each menu exit is handled a single time;
				// ML_numcur_menu picks the menu page and itemscur_menu the chosen item.
				if (ML.ML_screenoffcomplete == true) {
					ML.ML_screenoffcomplete = false;
					// если выход из меню
					switch (ML.ML_numcur_menu) {
					case 0:
						switch (ML.itemscur_menu) {
						case 0:
							backpresscontrol = true;
							// With a saved game the menu switches to page 1 instead of starting;
							// without one, and only if GL exists, it calls NewGame(true) and
							// enters the game.
							if (GL != null
									&& GL.play.checkSavedGame() == true) {
								ML.ML_setMenu(1);
								ML.ML_numcur_menu = 1;
								nextRender = true;
							} else {

								if (GL != null) {
									GL.NewGame(true);
									menu = false;
									game = true;
									nextRender = true;

								}

							}

							break;
						case 1:

							backpresscontrol = true;
							menu = false;
							rules = true;
							nextRender = true;

							break;
						case 2:
							backpresscontrol = false;
							// Opens a store page through an ACTION_VIEW intent; if no activity can
							// handle it, the exception is swallowed and the menu stays.
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri
									.parse("market://details?id=com.example.arrows"));
							try {
								MA.startActivity(i);
							} catch (ActivityNotFoundException e) {
							}
							break;
						}
						break;
					case 1:
						switch (ML.itemscur_menu) {
						case 0:
							if (GL != null) {
								GL.NewGame(false);
							}
							break;
						case 1:

							if (GL != null) {
								GL.NewGame(true);
							}

							break;
						}

						// Both page-1 items lead into the game; MA.backpress is cleared so that a
						// pending back press does not leave the game on its first frame.
						MA.backpress = false;
						menu = false;
						game = true;
						nextRender = true;
						break;
					}
				}
			}

		} else if (game) {

			if (GL != null) {

				GLES20.glDisable(GLES20.GL_DEPTH_TEST);
				nextRender = GL.onDrawFrame(unused);

				// A pressmode of 2 on the on-screen back button and the activity's back flag both
				// count as back; both are reset first so one press is acted on only once.
				if (GL.btn_back.pressmode == 2 || MA.backpress == true) {
					MA.backpress = false;
					GL.btn_back.pressmode = 0;
					//если показ раунда, то закрываем его
					if (GL.showwin) {
						GL.showwin = false;
						//иначе выход в главное меню
					} else {
						
							backpresscontrol = false;
							//если не проиграли сохранениие
							if (GL.gameover == false) {
								GL.play.savePref(MA.gameSeconds);
							}
							MA.StopTimer();
							menu = true;
							ML.ML_setMenu(0);
							ML.ML_numcur_menu = 0;
							game = false;
							GL.gameover = false;
					}
					nextRender = true;
				}

			}

		} else if (rules) {
			if (RL != null) {
		
				GLES20.glDisable(GLES20.GL_DEPTH_TEST);
				nextRender = RL.onDrawFrame(unused);

				if (RL.btn_back.pressmode == 2 || MA.backpress == true) {
					MA.backpress = false;
					backpresscontrol = false;
					RL.btn_back.pressmode = 0;
					menu = true;
					ML.ML_setMenu(0);
					rules = false;
					nextRender = true;
				}

			}
		}

		// The surface view renders only on demand, so a new frame is requested only while
		// something still changes.
		if (nextRender == true) {
			this.MA.mGLSurfaceView.requestRender();
		}
		
		MA.FPS++;
		GLES20.glDisable(3413);
	}

}
