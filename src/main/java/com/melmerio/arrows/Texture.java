package com.melmerio.arrows;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * One GL texture, uploaded from a bitmap in the constructor; the caller may recycle the bitmap
 * right after.
 */
public class Texture
{
	private int name;

	public Texture(Bitmap bm)
	{
		int names[] = new int[1];
		GLES20.glGenTextures(1, names, 0);
		name = names[0];
		// The parameters and the upload act on whichever texture is bound, so the bind comes
		// first.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, name);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// the background repeats its tile over the screen
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
		// Only level 0 is uploaded; the LINEAR min filter needs no mipmaps.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bm, 0);
	}

	public int getName()
	{
		return name;
	}
}
