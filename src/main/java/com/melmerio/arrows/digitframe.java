/*
 * Adds public state fields to frame, with no behaviour: arrow counts and directions, each paired
 * with a user variant, plus colour, fixed and open/enable flags.
 */
package com.melmerio.arrows;

public class digitframe extends frame
{
public boolean cellcheck=false;
public int arrows=0,arrowsuser=0,direction=0,directionuser=0;
public boolean arrow=false;
public boolean open=false;
public boolean enable=false;
public int color=0;
public boolean difficault=false;
public boolean presstime=false;
public boolean fixed=false;
public int fixedangle=0;
public int fixedcolor=0;
public digitframe()
{
}
}
