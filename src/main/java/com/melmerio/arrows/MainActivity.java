/*
 * Hosts the game screen: a RelativeLayout stacks the GL surface view (driven by TouchControl), a
 * top banner ad that stays GONE until it loads, and a centred logo kept on top until BarShow hides
 * it. A one-second Timer counts gameSeconds up to a 12-hour cap and pushes each value into the
 * renderer's GL object. reqRend re-posts itself through a Handler at FPS_stab frames per second to
 * keep requesting renders. Shared preferences hold a capped launch counter and the vibration and
 * sound switches. A failed ad load schedules one retry after 3 s through adtimer.
 */
package com.melmerio.arrows;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements SoundPool.OnLoadCompleteListener  {
	public MyClassSurfaceView mGLSurfaceView;
	private View gameView;
	private ImageView im;
	
	public TouchControl tc;

	Timer timer;
	Timer fpstimer;
	public Menu MENU;
	/**
	 * Ceiling for the persisted launch counter; StartedCount_Load stops incrementing once it is
	 * reached.
	 */
	private final int rangeshowstartedcount = 7;
	
	boolean started = false;
	public boolean[] buttonglags = new boolean [4];
	
	public long gameSeconds=0;

	public int bestTime = 9999;
	public int gameCount = 0;
	public int winCount = 0;
	
	/**
	 * Cleared by MenuLevel.oSC after it replays the last surface size; volatile so a write on one
	 * thread is seen on another.
	 */
	public volatile boolean osc = false;

	private int startedcount = 0;
	private boolean vibro_enable = true;
	private boolean sound_enable = true;
	
	private Handler mHandler = new Handler();
	/**
	 * When true, reqRend stops re-posting itself, which ends the render loop.
	 */
	private Boolean RPause = false;
	
	/**
	 * Target frame rate: reqRend waits 1000/15 = 66 ms between renders (integer division), and
	 * MenuLevel divides its slide step by it.
	 */
	public int FPS_stab = 15;
	
	private final Runnable mDrawRa = new Runnable() {
		public void run() {
			reqRend(); 
		}
	};
	
	void reqRend()
	{
	 	// Dropping any pending post first keeps repeated calls from stacking several parallel
	 	// loops.
	 	mHandler.removeCallbacks(mDrawRa);
		if (!RPause)
		{		
			mHandler.postDelayed(mDrawRa, 1000/FPS_stab); 
			mGLSurfaceView.requestRender();
		}
	}

	SoundPool sp;
	int soundIdShot;
	/**
	 * Holds the stream ID returned by the last play; -10 until a sound has played.
	 */
	int spr = -10;
	public volatile int FPS = 0;
	
	//admob
	private AdView adView;
	/**
	 * Set instead of finishing when the renderer handles Back itself; the renderer sees it on the
	 * render requested right after.
	 */
	volatile boolean backpress = false;
	public void Vibro() {
		if (vibro_enable)
		{			
			Vibrator _vibrato = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		    // Cancelling first restarts the 25 ms pulse, so rapid calls don't queue vibrations.
		    _vibrato.cancel();
		    _vibrato.vibrate(25);
		}
		if (sound_enable) {
		    // A rate of 2f plays the click at double speed, the highest rate SoundPool accepts.
		    spr = sp.play(soundIdShot, 1, 1, 0, 0, 2f);
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
			
		  // Builds the views, sound and ads only once per instance.
		  if(!started)
		  {
			  started = true;
			  tc = new TouchControl(this);
			  
			  mGLSurfaceView = new MyClassSurfaceView(this,this,tc);
			  // The touch controller needs the surface it was registered on, so it is linked
			  // before receiving touches.
			  tc.SetGLSV(mGLSurfaceView);
			  
			  // setPreserveEGLContextOnPause exists only from API 11, so older devices skip it and
			  // keep the default context handling.
			  if (Build.VERSION.SDK_INT>10)
				  mGLSurfaceView.setPreserveEGLContextOnPause(true);
				  
			  mGLSurfaceView.setOnTouchListener( tc );
			  gameView = mGLSurfaceView;
			  
			//--------------------------------
			  //Create and add adview:
			  adView = new AdView(this);
			  adView.setAdUnitId(getString(R.string.admob_publisher_id));
			  adView.setAdSize(AdSize.BANNER);
			  adView.setAdListener(new AdListener() {
				    // adLoaded must be set before ShowAd(), which shows the banner only when
				    // adLoaded is true.
				    @Override public void onAdLoaded() {
				    	adLoaded=true;
				    	ShowAd();
				    }

				    @Override public void onAdFailedToLoad(int errorcode) {
				    	// The retry is started on the UI thread because RequestAdLater() schedules a
				    	// timer whose task calls back into the view.
				    	runOnUiThread(new Runnable() {
				    		@Override
				            public void run() {   
				    			RequestAdLater();
				    		}
				    	});
				    }

					// ReloadAd swaps the banner for a fresh request only if one was loaded and is
					// showing.
					@Override public void onAdLeftApplication() {
						ReloadAd();
					}
			  });
			  //Create relativeview - add adview and surfaceview to it:
			  RelativeLayout layout = new RelativeLayout(this);
			  layout.setGravity(Gravity.CENTER);
			  layout.setBackgroundColor(Color.BLACK);
			  
			  RelativeLayout.LayoutParams imParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
					  																 LayoutParams.WRAP_CONTENT);
			  im = new ImageView (this);
			  im.setImageResource(R.drawable.googleplaylogoblack);
			  layout.addView(im,imParams); 
			  
			  // The params are read back after addView so the centring rule applies to the params
			  // the layout actually holds.
			  imParams = (RelativeLayout.LayoutParams) im.getLayoutParams();
			  imParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			  im.setLayoutParams(imParams);
			  
			  layout.addView(gameView);		      
			  RelativeLayout.LayoutParams adParams =
			      new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
			    		  						  LayoutParams.WRAP_CONTENT);
			  adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			  adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			  adView.setVisibility(View.GONE);
			  adView.bringToFront();
			  layout.addView(adView, adParams);
			  // Brought to front last so the logo covers the surface and the banner until BarShow
			  // hides it.
			  im.bringToFront();
			  //Setup the content view:
			  setContentView(layout);
			  	  
			  //--------------------------------
			  timer = new Timer();
				
				// At most 5 sounds play at once, all on the music stream.
				sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				sp.setOnLoadCompleteListener(this);
				  soundIdShot = sp.load(this, R.raw.click1, 1);
				 
				  
				  //---------------------------------------------------
					StartedCount_Load();
					LoadSettings();
					RequestAd();		
		  }	
    }
	
/**
 * Hides the logo whatever the value of sh.
 */
public void BarShow(boolean sh){
	im.setVisibility(View.GONE);
}
	
public  CharSequence MAX_FPS() {
	Display display = ( ( WindowManager ) getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();
  // Returns the display refresh rate as text, e.g. "60.0".
  return Float.toString( display.getRefreshRate() );
}

	/**
	 * Restores a saved elapsed time and restarts the one-second clock from it.
	 */
	public void ContinueGame(long time)
	{
		gameSeconds = time;
		StartTimer();
	}
	
	public void StartedCount_Load()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    String key = "started_count";   // The key (name) of the preference to modify.
	    // A value stored under this key with another type throws ClassCastException and is treated
	    // as 0.
	    try {startedcount = prefs.getInt(key, 0);}
	    catch (ClassCastException e) {startedcount=0;}				
	    // Saturates at 7: launches raise it 1, 2 … 7, and afterwards it stays at 7 without being
	    // rewritten.
	    if (startedcount < rangeshowstartedcount) { startedcount++; StartedCount_Save(startedcount);}
	}
	
	public void StartedCount_Save(int sc)
	{
		startedcount = sc;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    String key = "started_count";
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt(key, startedcount);
	    // commit writes synchronously, so the value is on disk before this method returns.
	    editor.commit();
	}
	
	public void SaveSettings()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		String key = "ve";
		editor.putBoolean(key, vibro_enable);
		key = "se";
		editor.putBoolean(key, sound_enable);
		editor.commit();//after put something you must do a commit or apply
	}
	
	public void LoadSettings()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			String key = "ve";
			vibro_enable = prefs.getBoolean(key, true);
			key = "se";
			sound_enable = prefs.getBoolean(key, true);
		}
	    catch (ClassCastException e) {vibro_enable = true; sound_enable = true;}
	}
	
	public void StartTimer()
	{
		
		// Cancels any running timer so only one ticks gameSeconds at a time.
		if( timer!=null )
		{
		timer.cancel();
		timer = null;
		}
	    timer = new Timer();
	    // The first delay of 0 ticks at once, so ContinueGame(100) shows 101 straight away and
	    // then adds 1 each second.
	    timer.scheduleAtFixedRate(new TimerTask() {
	     public void run() {
	      // Ticks are applied on the UI thread, so gameSeconds is only changed by the timer on
	      // that thread.
	      runOnUiThread(new Runnable() {
	       public void run() {
	    	   
	    	   // Capped at 43200 seconds (12 h), so the shown time never rolls past it.
	    	   if (gameSeconds<43200/*12 hr*/)   gameSeconds++;
	    	   else    gameSeconds = 43200;
	    	   
	    	   // GL may still be null before the renderer has built it, and the tick then only
	    	   // counts.
	    	   if (mGLSurfaceView.renderer.GL!= null)
	    	   {
	    	    mGLSurfaceView.renderer.GL.SetTime(gameSeconds);
	    	      	   
	    	    mGLSurfaceView.requestRender();
	    	   }
	    	   
	    	   
	       }
	      });
	     }
	    }, 0, 1000);
	}
	
	public void FPSTimer()
	{
	 fpstimer = new Timer();
	 // Zeroes FPS once a second on the UI thread, starting immediately.
	 fpstimer.scheduleAtFixedRate(new TimerTask() {
	  public void run() {
	   runOnUiThread(new Runnable() {
	    public void run() {
	      FPS = 0;
	    }
	   });
	  }
	 }, 0, 1000);
	}
	
	 public void StopTimer()
	{
		timer.cancel();
	}
	 
	 public void ClearTimer()
		{
			 gameSeconds = 0;
			 // The displayed time is updated on the UI thread, the same thread the timer ticks
			 // use.
			 runOnUiThread(new Runnable() {
			public void run() {
				   
				   if (mGLSurfaceView.renderer.GL!= null)
		    	   {
		    	    mGLSurfaceView.renderer.GL.SetTime(gameSeconds);
		    	      
		    	    mGLSurfaceView.requestRender();
		    	   }
			   
			}
			 });
		 
		}
	 
	
	 @Override
	 protected void onPause() {
		 if (adView != null) {
			  adView.pause();
		 }
		 // Progress is saved only while a game is running and not over, using the current elapsed
		 // seconds.
		 if (mGLSurfaceView.renderer.game && mGLSurfaceView.renderer.GL != null)
			 if (!mGLSurfaceView.renderer.GL.gameover)
		 {
				mGLSurfaceView.renderer.GL.play.savePref(gameSeconds);
		 }
		  // The GL view pauses before the activity's own onPause completes.
		  mGLSurfaceView.onPause();
	  super.onPause();
	 }

	 @Override
	 protected void onResume() {
		 if (adView != null) {
				adView.resume();
		 		}
		  mGLSurfaceView.onResume();
	  super.onResume();
	 }
	 
	 @Override
	 public void onBackPressed() {
	     if (mGLSurfaceView!=null)
	     {
	      // When the renderer controls Back, the press becomes a flag plus a render request
	      // instead of closing the activity.
	      if (mGLSurfaceView.renderer.backpresscontrol)
	      {
	       	backpress = true;
	       	mGLSurfaceView.requestRender();
	      }
	      else
	      super.onBackPressed();
	     }else super.onBackPressed();
	 }
	 
	 @Override  
	   public void onDestroy() { 
	      if (adView != null) {
	          adView.destroy();
	      }
	      // Cancelling every timer stops their tasks from posting onto a destroyed activity; the
	      // SoundPool is released last.
	      if (timer != null) timer.cancel();
	      if (fpstimer != null) fpstimer.cancel();
	      if (adtimer != null) adtimer.cancel();
	      sp.release();
	        super.onDestroy();
	   } 
	 
	 @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	      switch (keyCode) {
	      // Back is routed through onBackPressed and consumed, so the renderer's Back handling
	      // also applies to the key event.
	      case KeyEvent.KEYCODE_BACK:
	          onBackPressed();  
	          return true;
	      case KeyEvent.KEYCODE_VOLUME_UP: 
	      case KeyEvent.KEYCODE_VOLUME_DOWN: 
	          // volume keys are consumed without action
	          return true;
	      }
	      return super.onKeyDown(keyCode, event);
	  }
	 
	 @Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
		 // Reports every key-up as unhandled.
		 return false;}
	
	public boolean onNavigationItemSelected(int arg0, long arg1) {
		return false;
	}

	@Override
	public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {

	}
	 
	//Starts for admob
	private boolean adLoaded = false;
	/**
	 * True while the banner is visible; ReloadAd clears it when it hides the banner.
	 */
	private boolean am_front = false;


	
	public void RequestAd()
	{
		  // The request carries an empty extras bundle.
		  Bundle bundle = new Bundle();
		  AdMobExtras extras = new AdMobExtras(bundle);
		AdRequest adRequest = new AdRequest.Builder()
		.addNetworkExtras(extras)
		  .build();
		adView.loadAd(adRequest);
	}
	
	public Timer adtimer;
	/**
	 * After a failed load, retries RequestAd() once after 3 s; the task cancels its own timer, so
	 * the fixed rate never repeats.
	 */
	public void RequestAdLater() {
	    if (adtimer != null) {
	    	adtimer.cancel();
	    	adtimer = null;
	    	}
	    adtimer = new Timer();
	    adtimer.scheduleAtFixedRate(new TimerTask() {
	     public void run() {
	      runOnUiThread(new Runnable() {
	       public void run() {
	    		   // Cancelling its own timer inside the first run makes this a single delayed
	    		   // retry.
	    		   if (adtimer != null) adtimer.cancel();
			    	adtimer=null;
			    	RequestAd();
	       }
	      });
	     }
	    }, 3000, 3000);
	}
	
	/**
	 * Returns true only when it hid a visible banner and started a new request.
	 */
	public boolean ReloadAd() {
		boolean result = false;
		if (adLoaded && am_front) {
		adView.setVisibility(View.GONE);
		am_front = false;
		RequestAd();
		result = true;
		}
	return result;
	}
	
	public void ShowAd() {
	    if (adLoaded) {
	    	adView.setVisibility(View.VISIBLE);
	    	am_front = true;
	    	}
	}
	//End
}
