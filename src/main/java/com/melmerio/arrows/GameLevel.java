/*
 * Lays out a W×H grid of digitframe cells, the clock hands, the edge markers and a back button in
 * normalized device coordinates, then draws them all from an 8x8 texture atlas through one Sprite.
 * onSurfaceChanged must run before onDrawFrame, because it sets the positions, scales, addx/addy
 * and cell pitch that the hit-testing uses. onDrawFrame reads TouchControl.Pressed (1 held, 2
 * released, 0 idle) and turns it into cell presses for GameLogic. It then draws the frame and
 * checks for a win, which stops the timer and saves.
 */
package com.melmerio.arrows;

import android.content.Context;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameLevel
{
GL10 ud;
float ratio=1;
int wh, ht;

private float objwidth=0,objheight=0;
private float[] objcoordxy;

public GameLogic play;
public digitframe []frm;
public frame []clockfon;
public frame []clockknop;
public int tag=-1;

public frame btn_back;

final int texturecount=1;

/**
 * Index of the selected non-arrow cell, or -1 when none is selected; it is drawn with the
 * highlight tile and passed to play.Press.
 */
public int screpkaObj=-1;
public boolean gameover=false;

public MyTextureDraw tDraw;

public int width;
public int height;

private MainActivity MA;

int rgbfaza=0;
public boolean disposes=false;

private int W;
private int H;

GameLevel(Context context,MainActivity ma,TouchControl t,int Width,int Height,MyTextureDraw tdraw,Sprite sprites,int w,int h)
{
	W=w;
	H=h;
	width=Width;
	height=Height;
	MA=ma;

	// One x,y pair per cell in row-major order, hence W*H*2 floats.
	objcoordxy= new float[W*H*2];

	tDraw=tdraw;
	sbox2=sprites;
	frm =new digitframe[W*H];
	// One marker per interior cell of the last row (W-2) and of the last column (H-2), leaving out
	// the corners; W and H must be at least 2.
	addedfrmC=new frame[W-2];
	addedfrmR=new frame[H-2];
	clockfon=new frame[3];
	clockknop=new frame[3];
	btn_back=new frame();

	win=new frame();

	play=new GameLogic(ma,context);
	tc=t;

	modelMatrix=new float[16];
	viewMatrix=new float[16];
	ScaleMatrix=new float[16];
	
	for (int i=0;i<W*H;i++)
	{
		frm[i]= new digitframe();
		frm[i].num=i;
		frm[i].mTexture=0;
	}
	
	for (int i=0;i<W-2;i++)
	{
		addedfrmC[i]= new frame();
		addedfrmC[i].num=i;
	}
	for (int i=0;i<H-2;i++)
	{
		addedfrmR[i]= new frame();
		addedfrmR[i].num=i;
	}
	
	for (int i=0;i<3;i++)
	{
		clockfon[i]= new frame();
		clockfon[i].num=i;
		clockknop[i]= new frame();
		clockknop[i].num=i;
	}
}

public boolean showwin=false;
public frame win;

public void NewGame(boolean NG)
{
	play.NewGame(NG,W,H,M,frm,tDraw.textures);
}

private int M;

public frame []addedfrmC;
public frame []addedfrmR;

public void matrix_copy(float m1[], float m2[])
{
	for (byte i=0;i<=15;i++) m1[i]=m2[i];
}

/**
 * Re-runs the layout with the surface size stored by the last onSurfaceChanged, then clears the
 * activity's flag.
 */
public void oSC()
{

	onSurfaceChanged(ud, wh, ht);
	MA.osc=false;
}

/**
 * Centre of the first cell (column 0, row 0) in normalized coordinates; hit-testing and the touch
 * bounds derive from it.
 */
float addx=0,addy=0;


private float []FONtexcoordArray={0,1, 1,1, 1,0,  1,0 ,0,0,  0,1};
private float []FONtexcoordArray_resize={0,1, 1,1, 1,0,  1,0 ,0,0,  0,1};

public TouchControl tc;


public void onSurfaceChanged(GL10 unused, int width, int height)
{
	ud=unused;
	wh=width;
	ht=height;

	tc.width=width;
	tc.height=height;

	ratio = (float) width / height;
	
	// the board plus four extra rows for the clock and the back button
	int Wsize=W;
	int Hsize=H+4;
	
	// Cell pitch: the 2-unit NDC span split into count+1 slots, which leaves half a cell of margin
	// on each side. For W=5 that is 2/6≈0.333.
	float shiftx=2/(float)(Wsize+1);
	float shifty=2/(float)(Hsize+1);
	float scale_w;

	// Fits the tighter axis and derives the other pitch through ratio, so cells stay square in
	// pixels. Example: 1080x1920 with W=H=5 gives Hsize 9, and 216 > 213.3 per cell picks the else
	// branch. shifty becomes 0.2 and shiftx becomes 0.2/0.5625≈0.356.
	if ((float)width/Wsize<(float)height/Hsize)
		{
			shifty=shiftx*ratio;
			scale_w=2/(float)(Wsize+1);
			tc.ScaledH=1.0f;
			tc.ScaledV=2/(float)(Hsize+1)/scale_w/ratio;
		}
			else
				{
					shiftx=shifty/ratio;
					scale_w=2/(float)(Hsize+1)/ratio;
					tc.ScaledV=1.0f;
					tc.ScaledH=2/(float)(Wsize+1)/scale_w;
				}	

	// Scaled10 is an upper cap that is applied to ScaledH and ScaledV just below.
	if (width>height) tc.Scaled10=0.4f/scale_w/ratio; else tc.Scaled10=0.4f/scale_w;
	if (tc.ScaledH>tc.Scaled10) {tc.ScaledH=tc.Scaled10;}
	if (tc.ScaledV>tc.Scaled10) {tc.ScaledV=tc.Scaled10;}
	
	// Centres the grid. With W=5 and shiftx≈0.356, addx=-0.889+0.178≈-0.711, which is two pitches
	// left of centre.
	addx =-0.5f*W*shiftx+shiftx/2;
	addy =-0.5f*H*shifty+shifty/2;
	
	// The clock sits under the three rightmost columns, two pitches below the bottom row.
	clockfon[0].xyz(-addx-(2)*shiftx,addy-(2)*shifty,0);
	clockfon[1].xyz(-addx-(1)*shiftx,addy-(2)*shifty,0);
	clockfon[2].xyz(-addx-(0)*shiftx,addy-(2)*shifty,0);
	
	clockknop[0].xyz(-addx-(2)*shiftx,addy-(2)*shifty,0);
	clockknop[1].xyz(-addx-(1)*shiftx,addy-(2)*shifty,0);
	clockknop[2].xyz(-addx-(0)*shiftx,addy-(2)*shifty,0);
	
	// Starts half a pitch right of column 0, so the 2-wide button covers columns 0 and 1.
	btn_back.xyz(addx+shiftx/2,addy-(2)*shifty,0);
	
	
	win.xyz(0,0,0);
	win.scale=scale_w;
	win.scalex=10;
	win.scaley=10;
	win.ratio=ratio;
	win.make(modelMatrix);
	win.mTexture=0;
	
	objwidth=shiftx;
	objheight=shifty;
	
	// The pannable area extends one pitch beyond the outer cell centres.
	tc.leftbottom[0]=addx-shiftx;
	tc.leftbottom[1]=addy-shifty;
	tc.righttop[0]=-addx+shiftx;
	tc.righttop[1]=-addy+shifty;
	tc.Reset();
	
	
	int m=0;
	float y=addy;
	
	// y is negated when it is applied, so row 0 is drawn at the top and row H-1 at the bottom.
	for (int i=0;i<H;i++)
	{
		float x=addx;
		for (int j=0;j<W;j++)
		{
				objcoordxy[m]=x;
				objcoordxy[m+1]=y;
				if ((i==H-1)&&(j>0)&&(j<W-1)) addedfrmC[j-1].xyz(x,-y,0);
				if ((j==W-1)&&(i>0)&&(i<H-1)) addedfrmR[i-1].xyz(x,-y,0);
				m+=2;
				x+=shiftx;
		}
		y+=shifty;
	}
						
	for (int i=0;i<W*H;i++)
	{
		frm[i].xyz(objcoordxy[i*2+0],-objcoordxy[i*2+1],0);
		frm[i].scale=scale_w;
		frm[i].scalex=1;
		frm[i].scaley=1;
		frm[i].ratio=ratio;
		frm[i].make(modelMatrix);
	}
	for (int i=0;i<3;i++)
	{
		clockfon[i].scale=scale_w;
		clockfon[i].scalex=1;
		clockfon[i].scaley=1;
		clockfon[i].ratio=ratio;
		clockfon[i].make(modelMatrix);
	
		clockknop[i].scale=scale_w;
		clockknop[i].scalex=1;
		clockknop[i].scaley=1;
		clockknop[i].ratio=ratio;
		clockknop[i].make(modelMatrix);
	}
	btn_back.scale=scale_w;
	btn_back.scalex=2;
	btn_back.scaley=1;
	btn_back.ratio=ratio;
	btn_back.make(modelMatrix);

	for (int i=0;i<H-2;i++)
	{
		addedfrmR[i].scale=scale_w;
		addedfrmR[i].scalex=1;
		addedfrmR[i].scaley=1;
		addedfrmR[i].ratio=ratio;
		addedfrmR[i].make(modelMatrix);
	}
	for (int i=0;i<W-2;i++)
	{
		addedfrmC[i].scale=scale_w;
		addedfrmC[i].scalex=1;
		addedfrmC[i].scaley=1;
		addedfrmC[i].ratio=ratio;
		addedfrmC[i].make(modelMatrix);
	}
	
	// Resets the working texture coordinates to the full texture before any atlas selection.
	for (int i=0;i<12;i+=2)
	{
		FONtexcoordArray_resize[i]=FONtexcoordArray[i];
		FONtexcoordArray_resize[i+1]=FONtexcoordArray[i+1];
	}
}

public void onSurfaceCreated(GL10 unused, EGLConfig config) {
	}

private Sprite sbox2;

// selects a w x h tile block of the 8x8 texture atlas, starting at tile num
void SetTextureAtlas(int num,int w, int h)
{
	// Tile row is num/8 and tile column is num%8, each 0.125 of the texture. Example: num 61 with
	// w=2 gives row 7 and column 5, so u runs 0.625–0.875 and v runs 0.875–1.0.
	int pw=num/8;
	int ph=num%8;
	sbox2.TextureLink(tDraw.textures[0]);
	for (int i=0;i<12;i+=2)
	{
		FONtexcoordArray_resize[i+1]=pw*0.125f;
		if (FONtexcoordArray[i+1]==1) FONtexcoordArray_resize[i+1]=(pw+h)*0.125f;
		FONtexcoordArray_resize[i]=ph*0.125f;
		if (FONtexcoordArray[i]==1) FONtexcoordArray_resize[i]=(ph+w)*0.125f;
	}
	sbox2.texcoordSet(FONtexcoordArray_resize);
	sbox2.texCoordLink();
}

private float[]modelMatrix;
private float[]viewMatrix;
private float[]ScaleMatrix;

private double presstime;
private int pressObj=-1;

public void SetTime(long seconds)
{
	// Each hand starts at 90 degrees and is negated for clockwise motion. Example: 75 seconds
	// gives a second angle of 90+6*15=180 and a minute angle of 90+6*1=96.
	int secangle=(int)(90+6*(seconds%60));
	int minangle=(int)(90+6*((seconds/60)%60));
	int hourangle=(int)(90+30*((seconds/3600)%12));
	clockknop[0].angle=-hourangle;
	clockknop[0].prepare();
	clockknop[1].angle=-minangle;
	clockknop[1].prepare();
	clockknop[2].angle=-secangle;
	clockknop[2].prepare();
}

public boolean onDrawFrame(GL10 unused)
{
	boolean redraw=false;


					
	// When the touch has ended, this drops the press highlight of the cell that was being held.
	if ((tc.Pressed==0)&&(pressObj!=-1))
	{
		frm[pressObj].pressmode=0;
		pressObj=-1;
	}
	
	if ((tc.Pressed==1))	
	{
		long nowtime = 0;
		// Converts the touch to a column and to a row counted from the top. The int cast truncates
		// toward zero, so a quotient in (-1,0) gives 0, and the two adjustments below shift such
		// touches one step outward. A touch two pitches below the bottom row gives jj=H+1.
		int ii=(int)((tc.TouchX-(addx-objwidth/2))/objwidth);
			int jj=H-1-(int)((tc.TouchY-(addy-objheight/2))/objheight);

			if ((tc.TouchX<addx-objwidth/2)) ii--;
			if ((tc.TouchY<addy-objheight/2)) jj++;

							if ((ii>=0)&&(ii<W)&&(jj>=0)&&(jj<H))
							{
							if (!gameover)
							{
							// A newly touched cell takes over the press and starts its press
							// timer.
							if (pressObj!=(ii+jj*W))
							{		

								if (pressObj!=-1)
								{
										frm[pressObj].presstime=false;
										frm[pressObj].pressmode=0;	
										pressObj=-1;
								}
								
								pressObj=(ii+jj*W);
								frm[pressObj].pressmode=1;
								
								nowtime = System.currentTimeMillis();
								presstime=nowtime;
							} else
							{

								// Holding an arrow cell for 500 ms or more toggles its fixed mark
								// once. The presstime flag stops it from toggling again and keeps
								// the release pass from clicking it.
								if ((!frm[pressObj].presstime)&&(frm[pressObj].pressmode==1))
								{
									
									if ((frm[pressObj].arrow))
									{
										frm[pressObj].enable=true;
									nowtime = System.currentTimeMillis();
									
									// a long press toggles the fixed mark of an arrow
									if ((nowtime-presstime)>=500)
									{
										frm[pressObj].presstime=true;								
										frm[pressObj].fixed=!frm[pressObj].fixed;
										if (frm[pressObj].fixed)
										{			
											frm[pressObj].angle2=(int)(Math.random()*360);	
											frm[pressObj].fixedcolor=(int)(Math.random()*3);
											frm[pressObj].prepareMMangle();				
										}
									}
									redraw=true;
									
									}
								}
							}
							}
						} else
						{
							if ((jj==H+1)&&((ii>=0)&&(ii<=1))) btn_back.pressmode=1;
						}
	}
	
	// On release, a non-arrow cell toggles the selection: the old selection's colour is cleared,
	// and pressing the selected cell again deselects it.
	if (tc.Pressed==2)
	{
		if (pressObj!=-1)
		{
		frm[pressObj].pressmode=2;
		
		if (!frm[pressObj].arrow)
		{
		if (screpkaObj!=-1)
		play.SetColorArrows(screpkaObj,0);
		if (screpkaObj==pressObj)
		screpkaObj=-1;
		else
		{ 
			screpkaObj=pressObj;
			
			frm[pressObj].angle2=(int)(Math.random()*360);
			frm[pressObj].scalex2=2;
			frm[pressObj].prepareMMscale();
		}
		
		if (screpkaObj!=-1)
		play.Press(screpkaObj);
		}
		pressObj=-1;
		}
			else
			{
				if (btn_back.pressmode==1)
				{
					btn_back.pressmode=2;
				}
			}
		tc.Pressed=0;
	}
	
	// Each cell with pressmode 2 is clicked at (row, column) unless it is fixed or was
	// long-pressed, and then the selection is pressed again.
	for (int i=0;i<W*H;i++)
	{
		if (frm[i].pressmode==2)
					{
					if ((!frm[i].fixed)&&(!frm[i].presstime))
					{
						int ii=i%W;
						int jj=i/W;
						play.Click(jj,ii);	
							if (screpkaObj!=-1)
							play.Press(screpkaObj);		
					}
					frm[i].presstime=false;
			}
		}

				// Pans by the TouchControl offset and pushes the scene to z -0.5; the zoom matrix
				// uses zero as its z factor.
				Matrix.setIdentityM(viewMatrix, 0);
				Matrix.translateM(viewMatrix, 0, -tc.shiftx,-tc.shifty, -0.5f);
				sbox2.ViewMatrixLink(viewMatrix);

				Matrix.setIdentityM(ScaleMatrix, 0);
				Matrix.scaleM(ScaleMatrix, 0,tc.scale,tc.scale,0);
				sbox2.ScaleMatrixLink(ScaleMatrix);

				
					
	
		sbox2.alphaLink(1,true);
	
		// stays true only if every cell shows its expected value
		boolean w=false;
		if (!gameover) w=true;
	
	if (!showwin)
	{

		for (int i=0;i<W*H;i++)
		{
			// Clears the released state after the click pass; a held cell keeps its press. This
			// happens only while the win screen is hidden.
			if (frm[i].pressmode==2) frm[i].pressmode=-1;
			if (frm[i].enable)
			{
			frm[i].MMGet(modelMatrix);
					
			if (!frm[i].arrow)
			{
			// A matching cell uses tile arrows+20 and a mismatching one uses arrows+10, which also
			// cancels the win. Example: arrows 3 mismatched draws tile 13, and tile 56 is overlaid
			// on both cases.
			int j=2;
			if (frm[i].arrows!=frm[i].arrowsuser) 
			{
			w=false;
			j=1;
			}
			
			SetTextureAtlas(frm[i].arrows+10*j,1,1);
			sbox2.Draw(modelMatrix);
			
			SetTextureAtlas(56,1,1);
			sbox2.Draw(modelMatrix);
			} else
			{
				// Arrow cells use tile color+30; a fixed cell adds tile fixedcolor+36 at its
				// random rotation.
				SetTextureAtlas(frm[i].color+30,1,1);
				sbox2.Draw(modelMatrix);
				if (frm[i].fixed)
				{
					SetTextureAtlas(frm[i].fixedcolor+36,1,1);						
					frm[i].MMangleGet(modelMatrix);
					sbox2.Draw(modelMatrix);
				}
				
			}
			} 
		}
	}

	if (!showwin)
	{
		for (int i=0;i<W-2;i++)
		{
			SetTextureAtlas(58,1,1);
			addedfrmC[i].MMGet(modelMatrix);
			sbox2.Draw(modelMatrix);		
		}
		for (int i=0;i<H-2;i++)
		{
			SetTextureAtlas(57,1,1);
			addedfrmR[i].MMGet(modelMatrix);
			sbox2.Draw(modelMatrix);		
		}
		
		if (screpkaObj!=-1)
		{
			// The selected cell gets the 2-wide tile 61 through its separately scaled matrix.
			SetTextureAtlas(61,2,1);
			frm[screpkaObj].MMscaleGet(modelMatrix);
			sbox2.Draw(modelMatrix);
		}
	}
   			for (int i=0;i<3;i++) 
			{
				SetTextureAtlas(i+33,1,1);
				clockfon[i].MMGet(modelMatrix);
				sbox2.Draw(modelMatrix);
				
				SetTextureAtlas(i+36,1,1);
				clockknop[i].MMGet(modelMatrix);
				sbox2.Draw(modelMatrix);
				
				
					}
					
					// Draws the back button from tile 40, then tile 61 on top, which is enlarged
					// to 3x1.5 while the button is held.
					SetTextureAtlas(40,2,1);
					btn_back.scalex=2;
					btn_back.scaley=1;
					btn_back.prepare();
					btn_back.MMGet(modelMatrix);
					sbox2.Draw(modelMatrix);
					
		
					SetTextureAtlas(61,2,1);
					if (btn_back.pressmode==1)
					{
					btn_back.scalex=3;
					btn_back.scaley=1.5f;
					btn_back.prepare();
					btn_back.MMGet(modelMatrix);
					}
					sbox2.Draw(modelMatrix);
	
	// The win image uses a separate texture and the full, unresized texture coordinates.
	if (showwin)
	{
		sbox2.TextureLink(tDraw.textures[3]);
		sbox2.texcoordSet(FONtexcoordArray);
		sbox2.texCoordLink();
		win.make(modelMatrix);
		win.MMGet(modelMatrix);
		sbox2.Draw(modelMatrix);
	}
	
	
	// A win sets gameover, which stops further grid input, shows the win image, stops the timer
	// and saves the new game state.
	if (w) 
	{
		gameover=true;
		showwin=true;
		redraw=true;
		MA.StopTimer();
		play.saveNG();
	}
	
	return redraw;
}

}
