/*
 * A frame with two flags: whether to shift, and leftward.
 */
package com.melmerio.arrows;

public class menuframe extends frame{
	public boolean needshifted = true;
	public boolean shiftleft = false;
}
