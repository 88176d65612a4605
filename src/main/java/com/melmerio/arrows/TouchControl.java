/*
 * Turns Android touch events into pan, pinch-zoom and tap state for the GL view. onTouch passes
 * each pointer to TouchCheck, which maps pixels to world coordinates through scaleshiftMatrix and
 * tracks at most two fingers in finger1 and finger2. One finger records a tap in
 * TouchX/TouchY/Pressed or pans. Two fingers, outside MenuMode, run Shifted, Scaled and Corrected
 * once both have moved. Corrected keeps the visible window inside the world square and rebuilds
 * the matrix; VH animates scale toward preset values requested through MainActivity button flags.
 * width and height must be set before touches arrive, and SetGLSV must be called before onTouch
 * requests a render.
 */
package com.melmerio.arrows;

import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

public class TouchControl implements View.OnTouchListener
{
	public int height,width;
	float scalemax,scalemin;
	public final int fingerscount =10;
	public float shiftx=0,shifty=0;
	private float shiftcurx=0,shiftcury=0;
	private boolean shiftenable=false;
	public float scale=1.0f;
	int fingerscountnow=0;
	int finger1=-1,finger2=-1;
	boolean finger1DataReady=false,finger2DataReady=false;
	/**
	 * World limits: Corrected keeps the visible region within -1 to 1 on both axes.
	 */
	public float[] leftbottom={-1.0f,-1.0f,0.0f,1.0f}, righttop={1.0f,1.0f,0.0f,1.0f};
	/**
	 * Screen corners in normalized device coordinates; these never change and only feed
	 * CreateMatrix.
	 */
	public float[] leftbottomborder={-1.0f,-1.0f,0.0f,1.0f}, righttopborder={1.0f,1.0f,0.0f,1.0f};
	/**
	 * The same corners mapped into world coordinates by CreateMatrix: with scale 2 and shiftx 0.3
	 * the visible x range is -0.2 to 0.8.
	 */
	public float[] leftbottomborderGL={0,0,0,0}, righttopborderGL={0,0,0,0};
	private boolean dataready=false;
	private boolean scaleenable=false;
	/**
	 * Scale at the start of the current pinch; Scaled multiplies it by the finger distance ratio,
	 * and it takes the value of scale when a pinch ends.
	 */
	private float sc=1.0f;
	public float TouchX=0,TouchY=0;
	/**
	 * Tap state: 0 idle, 1 finger down with TouchX/TouchY recorded, 2 once all fingers lift after
	 * a press; a pan turns 1 back into 0.
	 */
	public byte Pressed=0;
	public float ScaledV=1,
			ScaledH=1,
			Scaled10=1,
			Scaled1=1;
	private boolean shiftObjNotFound=false;
	public volatile boolean verticale=false,horizontale=false,onescale=false;
	public float fr=0.2f;
	public boolean MenuMode=true;
	private MainActivity ma;
	public touchObj[] fingers ;
	MyClassSurfaceView mGLSV;
	public TouchControl(MainActivity m)
	{
		ma=m;
		fingers= new touchObj[fingerscount];
		for (byte i = 0; i < fingerscount; i++)
			fingers[i]= new touchObj();
		shiftMatrix =new float[16];
		scaleMatrix =new float[16];
		scaleshiftMatrix =new float[16];
		
		CreateMatrix();
		
		dataready=true;
	}
	/**
	 * Moves scale one step of fr toward ScaledH, ScaledV or Scaled1 when the matching
	 * ma.buttonglags entry is set, with the one-to-one request cancelling the other two; returns
	 * true if a step was taken. Example: scale 1 toward ScaledV 1.5 goes 1.2, 1.4, then 1.6, which
	 * snaps to 1.5 and clears the flag. Each step drops touch tracking and re-clamps the pan.
	 */
	public boolean VH()
	{
		boolean r=true;
		if (ma.buttonglags[1]) horizontale=true;
		if (ma.buttonglags[2]) verticale=true;
		if (ma.buttonglags[3]) onescale=true;
		if (onescale)
		{
			verticale=false;
			horizontale=false;
			ControlReset();
			if (scale<Scaled1)
				{scale+=fr; if (scale>=Scaled1) {scale=Scaled1; onescale=false;ma.buttonglags[3]=false;ma.osc=false;}}
			else
				if (scale>=Scaled1)
					{scale-=fr; if (scale<=Scaled1) {scale=Scaled1; onescale=false;ma.buttonglags[3]=false;ma.osc=false;}}	
	        sc=scale;scaleenable=false;
	        Corrected();
		}
		else
		if (verticale)
		{
			ControlReset();
			if (scale<ScaledV)
				{scale+=fr; if (scale>=ScaledV) {scale=ScaledV; verticale=false;ma.buttonglags[2]=false;}}
			else
				if (scale>=ScaledV)
					{scale-=fr; if (scale<=ScaledV) {scale=ScaledV; verticale=false;ma.buttonglags[2]=false;}}	
	        sc=scale;scaleenable=false;
	        Corrected();
		}
		else
		if (horizontale)
		{
			ControlReset();
			if (scale<ScaledH)
			{scale+=fr; if (scale>=ScaledH) {scale=ScaledH; horizontale=false;ma.buttonglags[1]=false;}}
		else
			if (scale>=ScaledH)
			{scale-=fr; if (scale<=ScaledH) {scale=ScaledH; horizontale=false;ma.buttonglags[1]=false;}}	
	        sc=scale;scaleenable=false;
	        Corrected();
		}
		else r=false;
		return r;
	}
	public void SetGLSV(MyClassSurfaceView glSV)
	{
		mGLSV=glSV;
	}
	/**
	 * Forgets finger1/finger2 and any pending tap, but leaves the per-finger Is flags and the pan
	 * and zoom values.
	 */
	private void ControlReset()
	{
		fingerscountnow=0;
		finger1=-1;
		finger2=-1;
		finger1DataReady=false;
		finger2DataReady=false;
		TouchX=0;TouchY=0;Pressed=0;
	}
	public void Reset()
	{
		dataready=false;
		shiftx=0;
		shifty=0;
		shiftcurx=0;
		shiftcury=0;
		shiftenable=false;
		scale=1;
		scaleenable=false;
		sc=1;
		
		ControlReset();
		CreateMatrix();
	    verticale=false;horizontale=false;
	    dataready=true;
	    return;
	}
private float[] shiftMatrix;
private float[] scaleMatrix;
private float[] scaleshiftMatrix;

/**
 * scaleshiftMatrix = translate(shift) × scale(1/scale) maps screen NDC to world; it has to be
 * rebuilt after any change to shift or scale.
 */
private void CreateMatrix()
{
	Matrix.setIdentityM(shiftMatrix,0);
	Matrix.translateM(shiftMatrix,0,shiftx,shifty,0);
	Matrix.setIdentityM(scaleMatrix,0);
	Matrix.scaleM(scaleMatrix,0,1.0f/scale,1.0f/scale,0);
	Matrix.multiplyMM(scaleshiftMatrix,0,shiftMatrix,0,scaleMatrix,0);
	Matrix.multiplyMV(leftbottomborderGL,0,scaleshiftMatrix,0,leftbottomborder,0);
	Matrix.multiplyMV(righttopborderGL,0,scaleshiftMatrix,0,righttopborder,0);
}

@Override
public boolean onTouch(View v, MotionEvent event)
{
    int p = event.getActionIndex();
    switch (event.getActionMasked())
          {
          case MotionEvent.ACTION_POINTER_DOWN:
          case MotionEvent.ACTION_DOWN:
        	dataready=true;
                  // Pointer ids of 10 or more are ignored, since fingers has ten slots.
                  if (event.getPointerId(p)<fingerscount) 
                	  TouchCheck(event.getX(p),event.getY(p),event.getPointerId(p));
                  break;
          case MotionEvent.ACTION_POINTER_UP:
          case MotionEvent.ACTION_UP:
          		if (event.getPointerId(p)>=fingerscount) break;
          		boolean fup=false;
				if (finger1==event.getPointerId(p)) {finger1=-1; fup=true;}
				if (finger2==event.getPointerId(p)) {finger2=-1; fup=true;}
				// Lifting a tracked finger ends the pinch, keeps its scale in sc, and moves the
				// remaining finger's anchor to its current position so the pan does not jump.
				if (fup)
				{
					if (scaleenable) sc=scale;
					scaleenable=false;
					if (finger1!=-1) {fingers[finger1].x=fingers[finger1].X; fingers[finger1].y=fingers[finger1].Y;}
					if (finger2!=-1) {fingers[finger2].x=fingers[finger2].X; fingers[finger2].y=fingers[finger2].Y;}
				}
				fingers[event.getPointerId(p)].Is=false;
				FingersChoose();
				// All fingers are up: stop panning and turn a pending press into a completed tap.
				if (fingerscountnow==0)
				{
					shiftcurx=0;shiftcury=0;shiftenable=false;
					if (Pressed==1) Pressed=2;
					dataready=true;
				}
        	  break;
          case MotionEvent.ACTION_MOVE:
                  for (int i = 0; i < event.getPointerCount(); i++)
                	  TouchCheck(event.getX(i),event.getY(i),(event.getPointerId(i)));
              break;
          default: 
        	  break;
          }
    // Render only when something changed; every down event counts as a change.
    if (dataready)
    	{
		dataready=false;
        mGLSV.requestRender();
    	}
    return true;
}

/**
 * Recounts active fingers and puts the first two active ids not already tracked into a free
 * finger1 or finger2 slot. Returns false as soon as a third active finger is seen, leaving the
 * count at 3; TouchCheck then deactivates the newcomer.
 */
public boolean FingersChoose()
{
	fingerscountnow=0;
	for (int i=0;i<fingerscount;i++)
	  if (fingers[i].Is)
	    {
		fingerscountnow++;	
		if (fingerscountnow==3) return false;
		
				if ((fingerscountnow==1)||(fingerscountnow==2))
				if ((finger1==-1)&&(finger2!=i)) finger1=i;
			      else if ((finger2==-1)&&(finger1!=i)) finger2=i;
	    	}
	return true;		
}
public void TouchCheck(float xn, float yn, int index)
{
    float   X, Y;
    if (index>=fingerscount) {
    	 return;}
    
    // Pixel to normalized coordinates with y flipped: with width 1080, pixel x 540 gives 0, and
    // pixel y 0 gives 1.
    X = 2.0f*xn/width-1;
    Y = 1.0f - 2.0f*yn/height;
    
    float tm[]= new float[4];	
   Matrix.multiplyMV(tm,0,scaleshiftMatrix,0,new float[]{ X, Y, 0, 1.0f}, 0);
    X=tm[0];
    Y=tm[1];
    fingers[index].X=X; fingers[index].Y=Y; fingers[index].Xn=xn; fingers[index].Yn=yn;
    // A new finger stores its first world and pixel positions as anchors (x, y, xn, yn); X, Y, Xn,
    // Yn hold the latest ones.
    if (!fingers[index].Is) {fingers[index].Is=true; //new finger
    fingers[index].x=X; fingers[index].y=Y;
    fingers[index].xn=xn; fingers[index].yn=yn;
    	if (!FingersChoose())
    	{
    		fingers[index].Is=false;
    		return;
    	}
    }
    if (fingerscountnow==0)
    	return;
	if (MenuMode)
		{
		if (fingerscountnow==1)
		{
			if (scaleenable) sc=scale;
      	    scaleenable=false;
			// The anchor stays put while panning, because after shiftx += XS the world point first
			// touched is under the finger again: anchor 0.5 and current 0.3 give a shift of +0.2,
			// and the next event maps the same pixel back to 0.5.
			float XS=fingers[index].x-X;
            float YS=fingers[index].y-Y;
            if (!shiftenable) {
            	shiftcurx=XS;
            	shiftcury=YS;
            	if (Pressed==0){ TouchX=X;TouchY=Y;Pressed=1;dataready=true;}
        		// A one-finger pan starts only after a move of more than 0.02 world units while
        		// shiftObjNotFound is set; the anchor is then reset so the pan starts from that
        		// point.
        		if (((Math.abs(shiftcurx)>0.02f)||(Math.abs(shiftcury)>0.02f))
        				&&shiftObjNotFound)
        	    { fingers[index].x=X; fingers[index].y=Y;
        	     shiftenable=true;}
            }
            else
            {
            	if (Pressed!=2) Pressed=0;
            	shiftx+=XS;
            	shifty+=YS;
            	Corrected();
            	dataready=true;
            }
		}
		}
		else
	    {
     if (fingerscountnow==1)
      {
      if (scaleenable) sc=scale;
      scaleenable=false;
      float XS=fingers[index].x-X;
      float YS=fingers[index].y-Y;
       if (!shiftenable) {
       	shiftcurx=XS;
       	shiftcury=YS;
       	if (Pressed==0){ TouchX=X;TouchY=Y;Pressed=1;dataready=true;}
       	if (((Math.abs(shiftcurx)>0.02f)||(Math.abs(shiftcury)>0.02f))
       			&&shiftObjNotFound)
       	{ fingers[index].x=X; fingers[index].y=Y;
       	 shiftenable=true;}
       }
       else
       { if (Pressed!=2) Pressed=0;
      	shiftx+=XS;shifty+=YS;
      	Corrected();dataready=true;
        
       }
      }
	   else {shiftcurx=0;shiftcury=0;shiftenable=true; 
	          if (Pressed!=2) Pressed=0;
     
	   // two fingers: pan and zoom once both have reported new positions
	   if ((finger1!=-1)&&(finger2!=-1)&&((index==finger1)||(index==finger2)))
      {
     if (finger1==index) finger1DataReady=true;
     if (finger2==index) finger2DataReady=true;
     if ((finger1DataReady)&&(finger2DataReady))
     {finger1DataReady=false;finger2DataReady=false;
     // Shifted and Scaled both read the anchors, so Corrected runs last to clamp the pan and
     // rebuild the matrix.
     Shifted();Scaled();Corrected();dataready=true;
     }}
	   }
	    }
}
/**
 * Sets the pinch reference distance to the fingers' current pixel positions.
 */
private void scaleInit()
{
	fingers[finger1].xn=fingers[finger1].Xn;
    fingers[finger1].yn=fingers[finger1].Yn;
    fingers[finger2].xn=fingers[finger2].Xn;
    fingers[finger2].yn=fingers[finger2].Yn;
}
/**
 * Zoom from pixel distances: D between the anchors, D2 between the current points. If either is
 * under 60 px the reference is simply reset. A pinch starts only when they differ by more than 30
 * px; after that scale = sc·D2/D, so sc 2, D 200, D2 300 give 3. The result is clamped to
 * 1..Scaled10, and once the raw value turns back from beyond a limit, sc and the anchors are reset
 * at that limit so the reverse gesture takes effect at once.
 */
public void Scaled()
{
  float X1,X2,Y1,Y2;
  X1=fingers[finger1].xn;X2=fingers[finger2].xn;
  Y1=fingers[finger1].yn;Y2=fingers[finger2].yn;
  double D=Math.sqrt((X1-X2)*(X1-X2)+(Y1-Y2)*(Y1-Y2));
  X1=fingers[finger1].Xn;X2=fingers[finger2].Xn;
  Y1=fingers[finger1].Yn;Y2=fingers[finger2].Yn;
  double D2=Math.sqrt((X1-X2)*(X1-X2)+(Y1-Y2)*(Y1-Y2));
  if ((D<60)||(D2<60)) {scaleInit(); return; }
  if ((scaleenable)||!(Math.abs(D2-D)>30))
   { 
	 if (scaleenable)
	 {
	 scale=sc*(float)(D2/D);
	 }
	if (scale<1)
    {
	if (scale>scalemin) 
	{sc=1; scaleInit();}
	scalemin=scale;
	scale=1;    	 
    }
	else
	 {
	 scalemin=scale;
		if (scale>Scaled10)
		 {
		 if (scale<scalemax)
		 {sc=Scaled10; scaleInit();}
		 scalemax=scale;
		 scale=Scaled10;
		 }
		 else {scalemax=scale;}
	  }
   }
  else {scaleenable=true; scaleInit();}
}
/**
 * Pans by how far the midpoint of the two fingers has moved from the midpoint of their anchors,
 * using the same sign as the one-finger pan.
 */
public void Shifted()
{
	float MXold=(fingers[finger1].x+fingers[finger2].x)/2;
    float MYold=(fingers[finger1].y+fingers[finger2].y)/2;
    
    float MXnew=(fingers[finger1].X+fingers[finger2].X)/2;
    float MYnew=(fingers[finger1].Y+fingers[finger2].Y)/2;
	
    float XS=MXold-MXnew;
    float YS=MYold-MYnew;
   shiftx+=XS;shifty+=YS;
}

/**
 * Clamps the pan so the visible window stays inside the -1..1 world square: an edge past its limit
 * pulls the window back, and an axis with both edges past is centred at 0. A second pass repeats
 * the check with the rebuilt matrix. Where exactly one edge of an axis was corrected, the tracked
 * fingers' anchors on that axis move to their current positions so the drag does not build up
 * against the edge.
 */
public void Corrected()
{
	float change=0;
	float ch2=0;
	if (leftbottom[0]>=leftbottomborderGL[0]) {shiftx-=leftbottomborderGL[0]-leftbottom[0]; change++;}
	if (leftbottom[1]>=leftbottomborderGL[1]) {shifty-=leftbottomborderGL[1]-leftbottom[1]; ch2++;}
	if (righttop[0] <=righttopborderGL[0]) {shiftx-=righttopborderGL[0]-righttop[0]; change++;}
	if (righttop[1] <=righttopborderGL[1]) {shifty-=righttopborderGL[1]-righttop[1]; ch2++;}
	if (change==2) {shiftx=0; }
	if (ch2==2) {shifty=0;}
	CreateMatrix();
	float change0=0;
	float ch20=0;
	if (leftbottom[0]>=leftbottomborderGL[0]) {shiftx-=leftbottomborderGL[0]-leftbottom[0]; change0++;}
	if (leftbottom[1]>=leftbottomborderGL[1]) {shifty-=leftbottomborderGL[1]-leftbottom[1]; ch20++;}
	if (righttop[0] <=righttopborderGL[0]) {shiftx-=righttopborderGL[0]-righttop[0]; change0++;}
	if (righttop[1] <=righttopborderGL[1]) {shifty-=righttopborderGL[1]-righttop[1]; ch20++;}
	if (change0==2) {shiftx=0; }
	if (ch20==2) {shifty=0;}
	if (change0==1)
	{
		if (finger1!=-1) fingers[finger1].x=fingers[finger1].X;
		if (finger2!=-1) fingers[finger2].x=fingers[finger2].X;
	}
	if (ch20==1)
	{
		if (finger1!=-1) fingers[finger1].y=fingers[finger1].Y;
		if (finger2!=-1) fingers[finger2].y=fingers[finger2].Y;
	}
	if ((change0!=0)||(ch20!=0))
		CreateMatrix();
}
}
