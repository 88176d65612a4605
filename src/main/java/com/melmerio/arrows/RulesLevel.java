/*
 * Draws the rules screen: a 10 by 10 cell panel, three rotated arrow icons and a back button, all
 * through one shared Sprite whose texture and texture coordinates are switched before each draw.
 * onSurfaceChanged must run before onDrawFrame, because it lays the frames out on a 10 by 14 cell
 * grid fitted to the screen and stores the grid origin and cell size that touch hit testing uses.
 * onDrawFrame turns touch state into the back button's pressmode. modelMatrix is scratch space
 * that every frame writes into before each draw.
 */
package com.melmerio.arrows;

import android.content.Context;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RulesLevel
{
	int rgbfaza=0;
	public int width;
	public int height;
	public float scale;
	final int texturecount = 1;
	public boolean disposes = false;
	private MainActivity MA;
	public int tag = -1;
	private Sprite srules;
	public frame rules,btn_back;
	public frame[] knop;
	public TouchControl tc;
	GL10 ud;
	int wh;
	int ht;
	float ratio=1;
	float addx=0,addy=0;
	/**
	 * Six (u,v) pairs for the two triangles; SetTextureAtlas reads each 0 or 1 to decide whether
	 * that corner takes the low or the high edge of an atlas cell.
	 */
	float[] FONtexcoordArray = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };
	float[] FONtexcoordArray_resize = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };
	public int ML_numcount_menu=3,ML_numcur_menu=0;
	private float objwidth=0,objheight=0;
	public MyTextureDraw tDraw;
	RulesLevel(Context context, MainActivity act, TouchControl tctouch, int Width, int Height, MyTextureDraw td, Sprite s)
	{
		width = Width;
		height = Height;
		MA = act;
		tDraw = td;
		srules = s;
		rules=new frame();
		btn_back=new frame();
		knop = new frame[ML_numcount_menu];
		tc = tctouch;
		modelMatrix = new float[16];
		ScaleMatrix = new float[16];
		for(int i=0;i<ML_numcount_menu;i++)
		{
			knop[i]=new frame();knop[i].num=i;
		}
	}
	private float[] modelMatrix;
	private float[] ScaleMatrix;
	public void matrix_copy(float[] m1, float[] m2) 			//  m1=m2
	{
		for (byte i = 0; i < 16; i++)
		{ m1[i] = m2[i];}
	}
	/**
	 * Replays the last size saved by onSurfaceChanged, so it needs at least one earlier call;
	 * before that, wh and ht are 0 and ratio becomes 0/0.
	 */
	public void oSC()
	{
		onSurfaceChanged(ud, wh, ht);
		MA.osc=false;
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		ud = gl;
		wh = width;
		ht = height;
		
		tc.width = width;
		tc.height = height;
		ratio =(float) width / height;
		int W=10,Wsize;
		int H=10,Hsize;
		Wsize=W;
		Hsize=H+4;
		float 	sc,shiftx=2.0f/(W+1);
		float 	shifty=2.0f/(H+1+4);
		// The grid fits whichever side limits it. At 1080x1920, 108 < 137, so the width wins: sc =
		// shiftx = 2/11 ≈ 0.182, shifty ≈ 0.102 and ScaledV ≈ 1.30, which stays below Scaled10 =
		// 2.2.
		if(width/(float)Wsize<height/(float)Hsize)		{shifty=shiftx*ratio;		sc=2.0f/(W+1);		tc.ScaledH=1.0f;			tc.ScaledV=2.0f/(H+1+4)/sc/ratio;}
		else											{shiftx=shifty/ratio;		sc=2.0f/(H+1+4)/ratio;	tc.ScaledV=1.0f;			tc.ScaledH=2.0f/(W+1)/sc;}
		if(width>height)				{tc.Scaled10=0.4f/sc/ratio;}
		else							{tc.Scaled10=0.4f/sc;}
		if(tc.ScaledH>tc.Scaled10)			{tc.ScaledH=tc.Scaled10;}
		if(tc.ScaledV>tc.Scaled10)			{tc.ScaledV=tc.Scaled10;}
		
		// addx and addy are the centres of the first column and row, 4.5 cells left of and below
		// the middle.
		addx=-W/2.0f*shiftx+shiftx/2.0f;
		addy=-H/2.0f*shifty+shifty/2.0f;
		knop[0].xyz(addx,-addy-2.7f*shifty,0.0f);
		knop[1].xyz(-addx,-addy-0.2f*shifty,0.0f);
		knop[2].xyz(-addx,addy-2.0f*shifty,0.0f);
		knop[0].angle=135;
		knop[1].angle=45;
		knop[2].angle=-45;
		for(int i=0;i<ML_numcount_menu;i++)
		{
			knop[i].scale=sc;
			knop[i].scalex=1.0f;
			knop[i].scaley=1.0f;
			knop[i].ratio=ratio;
			knop[i].make(modelMatrix);
		}
		btn_back.xyz(addx+shiftx/2.0f,addy-2.0f*shifty,0.0f);
		btn_back.scale=sc;
		btn_back.scalex=2.0f;
		btn_back.scaley=1.0f;
		btn_back.ratio=ratio;
		btn_back.make(modelMatrix);
		rules.xyz(0.0f,0.0f,0.0f);
		rules.scale=sc;
		rules.scalex=W;
		rules.scaley=H;
		rules.ratio=ratio;
		rules.make(modelMatrix);
		rules.mTexture=0;
		for(int i=0;i<FONtexcoordArray.length;i+=2)		{FONtexcoordArray_resize[i+0]=FONtexcoordArray[i+0];FONtexcoordArray_resize[i+1]=FONtexcoordArray[i+1];}
		objwidth=shiftx;objheight=shifty;

	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
	}
	// атлас 8x8 ячеек
	void SetTextureAtlas(int num)
	{

		// num/8 selects the row (v) and num%8 the column (u) in 0.125 steps. For example, 44 gives
		// u 0.5 to 0.625 and v 0.625 to 0.75.
		int	x=(num)/8;
		int y=(num)%8;
		srules.TextureLink(tDraw.textures[0]);
		for(int i=0;i<FONtexcoordArray.length;i+=2)
		{
			FONtexcoordArray_resize[i+1]=x*0.125f;
			if(FONtexcoordArray[i+1]==1.0f)	{FONtexcoordArray_resize[i+1]+=0.125f;}
			FONtexcoordArray_resize[i+0]=y*0.125f;
			if(FONtexcoordArray[i+0]==1.0f)	{FONtexcoordArray_resize[i+0]+=0.125f;}
		}
		srules.texcoordSet(FONtexcoordArray_resize);
		srules.texCoordLink();
	}
	/**
	 * Spans sizex columns and sizey rows. For example, (40,2,1) gives u 0 to 0.25 and v 0.625 to
	 * 0.75.
	 */
	void SetTextureAtlas(int num,int sizex,int sizey)
	{

		int	x=(num)/8;
		int y=(num)%8;
		srules.TextureLink(tDraw.textures[0]);
		for(int i=0;i<FONtexcoordArray.length;i+=2)
		{
			FONtexcoordArray_resize[i+1]=x*0.125f;
			if(FONtexcoordArray[i+1]==1.0f)	{FONtexcoordArray_resize[i+1]=(x+sizey)*0.125f;}
			FONtexcoordArray_resize[i+0]=y*0.125f;
			if(FONtexcoordArray[i+0]==1.0f)	{FONtexcoordArray_resize[i+0]=(y+sizex)*0.125f;}
		}
		srules.texcoordSet(FONtexcoordArray_resize);
		srules.texCoordLink();
	}
	public boolean onDrawFrame(GL10 gl) 
	{
		int x,y;
		if (tc.Pressed == 1)
		{
			x=(int)((tc.TouchX-(addx-objwidth/2.0f))/objwidth);
			y=9-(int)((tc.TouchY-(addy-objheight/2.0f))/objheight);
			if(tc.TouchX<addx-objwidth/2.0f){x--;}
			if(tc.TouchY<addy-objheight/2.0f){y++;}
			if((x<0)||(x>=10)||(y<0)||(y>=10))
			{
				if ((y == 11) && (x >= 0) && (x <= 1)) {btn_back.pressmode=1;}
			}

		}
		// On release, only an active press becomes 2, and Pressed is reset so the event is handled
		// once.
		if (tc.Pressed == 2)
		{
			if(btn_back.pressmode==1){btn_back.pressmode=2;}
			tc.Pressed = 0;
		}
				Matrix.setIdentityM(ScaleMatrix, 0);
				Matrix.scaleM(ScaleMatrix, 0, tc.scale, tc.scale, 0.0f);
				srules.ScaleMatrixLink(ScaleMatrix);
				srules.alphaLink(1.0f, true);
				srules.TextureLink(tDraw.textures[2]);
				srules.texcoordSet(FONtexcoordArray);
				srules.texCoordLink();
				rules.make(modelMatrix);
				rules.MMGet(modelMatrix);					srules.Draw(modelMatrix);
		for (int i = 0; i < ML_numcount_menu; i++)		{SetTextureAtlas(44 + i,1,1);knop[i].MMGet(modelMatrix);srules.Draw(modelMatrix);}

				SetTextureAtlas(40,2,1);
				btn_back.scalex=2.0f;btn_back.scaley=1.0f;btn_back.prepare();
				btn_back.MMGet(modelMatrix);srules.Draw(modelMatrix);
				SetTextureAtlas(42,2,1);
				if(btn_back.pressmode==1){btn_back.scalex=3.0f;btn_back.scaley=1.5f;btn_back.prepare();btn_back.MMGet(modelMatrix);}
				srules.Draw(modelMatrix);
		return false;
	}
					
}
