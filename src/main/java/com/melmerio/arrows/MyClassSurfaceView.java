/*
 * Creates an OpenGL ES 2.0 surface that renders on demand through MyClassRenderer, passing the
 * activity and touch handler through.
 */
package com.melmerio.arrows;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class MyClassSurfaceView extends GLSurfaceView {
	public MyClassRenderer renderer;
	public TouchControl tc;

	public MyClassSurfaceView(Context context, MainActivity mainActivity, TouchControl t) {
		super(context);
		tc = t; 
		this.setEGLContextClientVersion( 2 );
		renderer = new MyClassRenderer(context, mainActivity, tc);
		renderer.SetTouch(tc);
		setRenderer(renderer);
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
}
