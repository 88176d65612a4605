package com.melmerio.arrows;

/**
 * One finger: x, y where it went down and X, Y where it is now, in GL units; xn, yn and Xn, Yn the
 * same in screen pixels.
 */
public class touchObj
{
	/**
	 * Is tells whether a finger holds this slot; TouchCheck sets it.
	 */
	public boolean Is = false;
	public float x, y, X, Y;
	public float xn, yn, Xn, Yn;
}
