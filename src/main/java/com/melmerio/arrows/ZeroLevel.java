/*
 * Draws the tiled background frame of the GL scene, zoomed by the shared TouchControl scale.
 * onSurfaceChanged must run before drawing: it passes the surface size to TouchControl, sizes the
 * background to an even whole number of cells, and multiplies the texture coordinates by those
 * counts so a repeating texture tiles once per cell. onDrawFrame draws the frame with texture 1
 * and those coordinates, while SetTextureAtlas can instead point them at one tile of an 8×8 atlas.
 */
package com.melmerio.arrows;

import android.content.Context;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ZeroLevel
{
private MainActivity MA;
public TouchControl tc;
public int width,height;
public float scale;
int ht,wh;
GL10 ud;
public MyTextureDraw tDraw;
final int texturecount=1;
private Sprite sfon;
public frame fon;
int rgbfaza=0;
public boolean disposes=false;
public int tag=-1;
private float[] ScaleMatrix, modelMatrix;

public int ML_numcount_menu=3;
public int ML_numcur_menu=0;
float[] FONtexcoordArray ={
0.0f,1.0f,
1.0f,1.0f,
1.0f,0.0f,
1.0f,0.0f,
0.0f,0.0f,
0.0f,1.0f
};
float[] FONtexcoordArray_resize ={
0.0f,1.0f,
1.0f,1.0f,
1.0f,0.0f,
1.0f,0.0f,
0.0f,0.0f,
0.0f,1.0f
};
ZeroLevel(Context context,MainActivity mActivity, TouchControl t, int w, int h, MyTextureDraw tdraw, Sprite sf)
{
	width=w;
    height=h;
    MA=mActivity;
	tDraw=tdraw;
	sfon=sf;
	fon = new frame();
	tc=t;
	modelMatrix= new float[16];
	ScaleMatrix = new float [16];
}

public void matrix_copy(float[] m1, float[] m2)
{
	for (byte i=0;i<16;i++)
		m1[i]=m2[i];
}

/**
 * Reapplies the last surface size, then clears MA.osc.
 */
public void oSC()
{
	  onSurfaceChanged(ud,wh,ht);
	  MA.osc=false;
}

float ratio=1;
float addx=0;
float addy=0;
public void onSurfaceChanged(GL10 unused, int w, int h) 
{
 int cnx=10;
 int cny=14;
    ud=unused;
    wh=w;
    ht=h;
    tc.width=w;
    tc.height=h;
    ratio = (float) w / h;
    
 // Starts from 2/11 and 2/15 of the screen, then makes cells square in pixels on the limiting
 // side: on 1080×1920, 108 < 137 px, so y = x·0.5625.
 float x=2.0f/11;
 float y=2.0f/15;
 // fit the cell grid to the narrower screen side
 if ((float) w/cnx<(float) h/cny) y=x*ratio;
	  else x=y/ratio;
 float figx=addx=-0.5f*cnx*x+x/2.0f;
 float figy=addy=-0.5f*cny*y+y/2.0f;
 for (;figx>-1;figx-=x){}
 for (;figy>-1;figy-=y){}
 
 fon.xyz(0,0,-0.1f);
 fon.scale=1;

 // Cells needed to cover the 2-unit screen, rounded up to an even count, so 19.6 becomes 20.
 float countx=(float)Math.ceil(2.0f/x);
 if (countx%2!=0) countx++;
 float county=(float)Math.ceil(2.0f/y);
 if (county%2!=0) county++;
 fon.scalex=x*countx;
 fon.scaley=y*county;
 fon.ratio=1;
 fon.make(modelMatrix);
 fon.mTexture=0;

 for (int i=0;i<12;i+=2)
 {
	 FONtexcoordArray_resize[i+0] = FONtexcoordArray[i+0]*countx;
	 FONtexcoordArray_resize[i+1] = FONtexcoordArray[i+1]*county;
 }
}

public void onSurfaceCreated(GL10 unused, EGLConfig config) 
    {
    }

/**
 * Points the background at tile indexSprite of an 8×8 atlas in texture 0, in row-major order:
 * index 10 gives row 1 and column 2, so u runs from 0.25 to 0.375 and v from 0.125 to 0.25. Each 0
 * in the template becomes the tile's start and each 1 its end.
 */
void SetTextureAtlas(int indexSprite)
{

	final int atlas_sprites=8;

int ytile=indexSprite/atlas_sprites;
int xtile=indexSprite%atlas_sprites;

sfon.TextureLink(tDraw.textures[0]);
for (int i0=0;i0<12;i0+=2)
{
	FONtexcoordArray_resize[i0+1] = ytile*(1/((float)atlas_sprites));
	if (FONtexcoordArray[i0+1]==1) FONtexcoordArray_resize[i0+1]+=1/((float)atlas_sprites);
	FONtexcoordArray_resize[i0+0] = xtile*(1/((float)atlas_sprites));
	if (FONtexcoordArray[i0]==1) FONtexcoordArray_resize[i0]+=1/((float)atlas_sprites);
}
sfon.texcoordSet(FONtexcoordArray_resize);
sfon.texCoordLink();
}

/**
 * Applies the current zoom from tc.scale and draws the background fully opaque.
 */
public void onDrawFrame(GL10 unused) 
    {
	 Matrix.setIdentityM(ScaleMatrix, 0);
	 Matrix.scaleM(ScaleMatrix, 0, tc.scale, tc.scale, 0.0f);
	 sfon.ScaleMatrixLink(ScaleMatrix);
	 
			   sfon.alphaLink(1, true);
			   
			   {
				   sfon.TextureLink(tDraw.textures[1]);
					sfon.texcoordSet(FONtexcoordArray_resize);
				   sfon.texCoordLink();   
						 fon.make(modelMatrix);
						 fon.MMGet(modelMatrix);
						 sfon.Draw(modelMatrix);
			   }
}
}
