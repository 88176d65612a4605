/*
 * Lays out and animates a column of menu buttons drawn through one shared Sprite. ML_setMenu sizes
 * the cells from the surface aspect ratio, writes touch bounds and scale limits into TouchControl,
 * and places each frame staggered off-screen to the left. onDrawFrame maps the touch to a row,
 * steps each frame through its pressmode states, slides frames in while ML_onoff is true or out
 * after a selection, and returns whether another frame must be rendered. Each frame shows a
 * quarter band of a texture chosen from its mTexture index.
 */
package com.melmerio.arrows;

import android.content.Context;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MenuLevel {
	//создадим массив рамок, каждая ссылается на объект вывода спрайта
	GL10 ud;
	int wh;
	int ht;
	//экран
	private float itemScale;
	public int width; 
	public int height;
	float ratio = 1; // Соотношение сторон
	private MainActivity MA;
	public MyTextureDraw tDraw;
	private Sprite sbox2;
	public TouchControl tc;
	
	private float objwidth = 0; //ширина объекта
	private float objheight = 0;//высота объекта
	
	/**
	 * Indexed frm[menu][item]; menu 0 has 3 items and menu 1 has 2.
	 */
	public menuframe[][] frm;
	/**
	 * Row of the frame currently highlighted by a touch, or -1.
	 */
	private int pressObj = -1;
	
	float addx = 0;
	float addy = 0;
	
	final int texturecount = 1;
	
	public int ML_numcount_menu = 2;//количество меню в уровне
	public int ML_numcur_menu = 0;//номер текущего меню
	//текуший выбор
	public  int itemscur_menu =    0;
	//номера меню
	private int[] menuitemcount = new int []{3,/*number itemcount 0*/ 2,/*number itemcount 1*/};
	
	private int rowCount;
	private int colCount;
	
	/**
	 * Base UVs of the two triangles of a button quad; _resize is a working copy whose v values are
	 * rewritten per button.
	 */
	float[] FONtexcoordArray =  { 0.0f, 1.0f,
	        1.0f, 1.0f,
	       	1.0f, 0.0f,
	       	1.0f, 0.0f,
	        0.0f, 0.0f,
	        0.0f, 1.0f  };
	
	float[] FONtexcoordArray_resize =  { 0.0f, 1.0f,
	        1.0f, 1.0f,
	       	1.0f, 0.0f,
	       	1.0f, 0.0f,
	        0.0f, 0.0f,
	        0.0f, 1.0f  };
	
	
	int rgbfaza = 0;
	public boolean disposes =  false;
	public int tag = -1;
	public boolean ML_onoff = false;
	/**
	 * Frames counted since the slide-out started; item i starts leaving when the count divided by
	 * 3 equals i, so items leave 3 frames apart.
	 */
	private int ML_shiftbeginitem = 0;
	public boolean ML_screenoffcomplete = false;
	
	MenuLevel(Context context,MainActivity ma,TouchControl t,int Width, int Height,MyTextureDraw tdraw,Sprite sbox22)
	{
		width = Width;
		height = Height;
		MA = ma;
		tDraw = tdraw;
		sbox2 = sbox22;
		
		frm = new menuframe[ML_numcount_menu][];
		for (int i=0;i<ML_numcount_menu;i++)
			frm[i] = new menuframe[menuitemcount[i]];
		
		// Texture indices run on across menus: menu 0 gets 0, 1, 2 and menu 1 gets 3, 4.
		int mt = 0;
		for (int i=0;i<ML_numcount_menu;i++){
		for (int j=0;j<menuitemcount[i];j++)
		{
			frm[i][j]  = new menuframe();
			frm[i][j].mTexture = mt;
			mt++;
		}
		}
		tc = t;
		// Selecting this item sets ML_screenoffcomplete straight away instead of playing the
		// slide-out.
		frm[0][0].needshifted = false;
		
		modelMatrix = new float[16];
		viewMatrix = new float[16];
		ScaleMatrix = new float[16];
	}
	
	 private float[] modelMatrix ;
	 private float[] viewMatrix  ;
	 private float[] ScaleMatrix ;
	
	public void matrix_copy(float [] m1,float [] m2)
	{
		for (byte i=0;i<16;i++)
			m1[i]=m2[i];
	}
	
	public void oSC(){
		onSurfaceChanged(ud,wh,ht);
		MA.osc = false;
	}

	/**
	 * Stores the arguments so oSC can replay them, then resets the working UVs to the base quad.
	 */
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		ud = unused;
		wh = width;
		ht = height;
		this.width = width;
		this.height = height;
		tc.width = width;
		tc.height = height;
		ratio = (float) width / height;
		ML_setMenu(ML_numcur_menu);
		for (int j = 0; j < 12; j = j+2) {
			FONtexcoordArray_resize[j + 0] = FONtexcoordArray[j + 0];
			FONtexcoordArray_resize[j + 1] = FONtexcoordArray[j + 1];
		}
	}
	
	
	public void ML_setMenu(int nummenu) //настройка меню
	{	
		rowCount = menuitemcount[nummenu];
		// Four columns only bound the hit area; a row alone selects an item.
		colCount = 4;

		// Cells in normalised device units: with 4 columns shiftx = 2/5 = 0.4; with 3 rows shifty
		// = 0.5.
		float shiftx = 2f/(colCount+1);
		float shifty = 2f/(rowCount+1);

		itemScale = 1f;

		// Picks the limiting axis. At 1080×1920 it is width (270 < 640): shifty = 0.4·0.5625 =
		// 0.225, itemScale = 0.4, ScaledV = 0.5/0.4/0.5625 ≈ 2.22, then clipped by Scaled10 =
		// 0.4/0.4 = 1.
		if ((float)width/colCount < (float)height/rowCount)
		{
			shifty = shiftx*ratio;
			itemScale = 2f/(colCount+1);

			tc.ScaledH = 1f;
			tc.ScaledV = (2f/(rowCount+1))/itemScale/ratio;
		}else
		{
			shiftx=shifty/ratio;
			itemScale = (2f/(rowCount+1))/ratio;
			
			tc.ScaledV = 1f;
			tc.ScaledH = (2f/(colCount+1))/itemScale;
		}
				
		if (width>height)
		{
			tc.Scaled10 = 0.4f/itemScale/ratio;
		}else{
			tc.Scaled10 = 0.4f/itemScale;
		}
		
		if (tc.ScaledH > tc.Scaled10) tc.ScaledH = tc.Scaled10;
		if (tc.ScaledV > tc.Scaled10) tc.ScaledV = tc.Scaled10;

		// Centre of the first cell; with the numbers above addx = −0.8 + 0.2 = −0.6 and addy =
		// −0.3375 + 0.1125 = −0.225.
		addx = (-0.5f*colCount*shiftx) + shiftx/2;
		addy = (-0.5f*rowCount*shifty) + shifty/2;
		
		objwidth = shiftx;
		objheight = shifty;
		
		// Touch bounds reach one cell beyond the grid on each side.
		tc.leftbottom[0] = (   addx- shiftx);
		tc.leftbottom[1] = (  addy  - shifty);
		tc.righttop[0] = (  -addx+ shiftx);
		tc.righttop[1] = (  -addy+ shifty);
		
		tc.Reset();
		
		float y=addy;
		for (int j=0;j<menuitemcount[nummenu];j++){
			// Start x lies beyond the left edge: with itemScale 0.4, ML_shiftleft = −1.8 and item
			// j starts at −1.8 − 0.4·j.
			ML_shiftleft = -1-4f*itemScale/2f;
			frm[nummenu][j].xyz(ML_shiftleft-itemScale*j,y,0.1f);
			frm[nummenu][j].scale = itemScale;
			frm[nummenu][j].scalex = 4f;
			frm[nummenu][j].scaley = 1;
			frm[nummenu][j].ratio = ratio;
			frm[nummenu][j].make(modelMatrix);
			y+=shifty;
		}
		ML_onoff = true;
	}

	public void onSurfaceCreated(GL10 unused, EGLConfig config) { 
		
	}
	
	public float ML_shiftleft = 0;
	
	void SetTextureButton(int btn)
	{
		
		// Four buttons share a texture set starting at textures[4]; btn 5 uses textures[5] with v
		// from 0.25 to 0.5.
		int numtexture = btn/4;//4 button per texture set
		numtexture += 4;
		
		sbox2.TextureLink(tDraw.textures[numtexture]);
		
		    for (int j = 0; j < 12; j = j+2) {
				// Vertices with v 0 take the start of the band, and those with v 1 take its end.
				if (FONtexcoordArray[j+1] == 0)
				{
					FONtexcoordArray_resize[j+1] = ((btn%4)/4f);
				}else
				if (FONtexcoordArray[j+1] == 1)
				{
					FONtexcoordArray_resize[j+1] = ((btn%4)/4f)+0.25f;
				}
			}
		    sbox2.texcoordSet(FONtexcoordArray_resize);
		    sbox2.texCoordLink();

	}
		
	public boolean onDrawFrame(GL10 unused) {
		boolean nextrenderer = false; 
		
		int presseditem =  -1;
		
		// Without an active touch the highlight is cleared to the "tracked" state.
		if (tc.Pressed == 0) 
			if (pressObj != -1)
			{
				frm[ML_numcur_menu][pressObj].pressmode = 0;
				pressObj = -1;
			}
		
		if (tc.Pressed == 1) {
			// Example: TouchX −0.55 with addx −0.6 and width 0.4 gives (−0.55 + 0.8)/0.4 = 0.625,
			// which is column 0.
			int column = (int)((tc.TouchX - (addx- objwidth/2))/objwidth); 
			int row = (int)((tc.TouchY - (addy- objheight/2))/objheight);
			// The int cast truncates toward zero, so a point just left of the grid would also give
			// 0; decrementing moves it to −1, outside the grid.
			if (tc.TouchX < (addx- objwidth/2)) column--;
			if (tc.TouchY < (addy- objheight/2)) row--;
			
			if (column >= 0 && column < colCount && row >= 0 && row < rowCount)
				{
				int i = row;
				if (pressObj != i)
				{
					if (pressObj != -1)
					{
						frm[ML_numcur_menu][pressObj].pressmode = 0;
						pressObj = -1;
					}
					pressObj = i;
					frm[ML_numcur_menu][pressObj].pressmode = 1;
				}
			}
		}
		
		// Pressed 2 turns the highlight into a selection and consumes the event, so it is handled
		// once.
		if ( tc.Pressed == 2) 
		{
			if (pressObj != -1)
			{ 
				frm[ML_numcur_menu][pressObj].pressmode = 2;
				pressObj = -1;
			}
			tc.Pressed = 0;
		}
		
		// Pan and zoom come from TouchControl and apply to every button alike.
		Matrix.setIdentityM (viewMatrix,0);
		Matrix.translateM (viewMatrix,0, -tc.shiftx, -tc.shifty, 1);
		sbox2.ViewMatrixLink (viewMatrix);
		
		Matrix.setIdentityM(ScaleMatrix, 0);
		Matrix.scaleM(ScaleMatrix, 0, tc.scale, tc.scale, 0f);
		sbox2.ScaleMatrixLink(ScaleMatrix);
		sbox2.alphaLink(1.0f, true);
		
		for (int i=0;i<menuitemcount[ML_numcur_menu];i++)
		{
			switch(frm[ML_numcur_menu][i].pressmode)
			{
			// Cleared: drawn at normal size.
			case -1://cleared
				frm[ML_numcur_menu][i].scale = itemScale;
				frm[ML_numcur_menu][i].make(modelMatrix);
				break;
			case 0:// treked
				frm[ML_numcur_menu][i].pressmode = -1;
				frm[ML_numcur_menu][i].scale = itemScale;
				frm[ML_numcur_menu][i].make(modelMatrix);//рисуем в состоянии unclick
				break;
			// Pressed: drawn 10% larger.
			case 1://treked inside button in touch state
				frm[ML_numcur_menu][i].scale = itemScale * 1.1f;
				frm[ML_numcur_menu][i].make(modelMatrix);
				break;
			case 2://wait for deinitiation
				frm[ML_numcur_menu][i].pressmode = -1;
				frm[ML_numcur_menu][i].scale = itemScale;
				frm[ML_numcur_menu][i].make(modelMatrix);
				// Index counted from the top: with 3 items, i = 0 gives 2.
				itemscur_menu = menuitemcount[ML_numcur_menu] - 1 - i;
				presseditem = i;
				break;
			default:
				break;
			}
			
			SetTextureButton(frm[ML_numcur_menu][i].mTexture);
		
			if (ML_onoff == true)//рисуем left shift
			{
				if (frm[ML_numcur_menu][i].x < 0) 
				{
					// Step per frame is 2·|ML_shiftleft|/FPS_stab; at −1.8 and 15 that is 0.24, so
					// item 0 reaches 0 after 8 frames and is clamped there.
					frm[ML_numcur_menu][i].x += (-ML_shiftleft*2/MA.FPS_stab);
					if  (frm[ML_numcur_menu][i].x > 0) 
					{
						frm[ML_numcur_menu][i].x=0;
					}
					frm[ML_numcur_menu][i].make(modelMatrix);
					
					nextrenderer = true;
				}
			}else
			{
				if (i==(ML_shiftbeginitem/3)) frm[ML_numcur_menu][i].shiftleft = true;
				if (frm[ML_numcur_menu][i].shiftleft)
				{
					// Once past the start position the frame stops and its slide-out flag is
					// cleared.
					if  (frm[ML_numcur_menu][i].x < ML_shiftleft) 
						{
							frm[ML_numcur_menu][i].x = ML_shiftleft;
							frm[ML_numcur_menu][i].shiftleft = false;
						}else
							frm[ML_numcur_menu][i].x -= (-ML_shiftleft*2/MA.FPS_stab);
					
					frm[ML_numcur_menu][i].make(modelMatrix);
					nextrenderer = true;
				}
			}
			frm[ML_numcur_menu][i].MMGet(modelMatrix);
			sbox2.Draw(modelMatrix);
		}
		// When nothing moved, a finished slide-out marks the screen done; a selection either
		// starts the slide-out (needshifted) or marks it done at once. The stagger counter
		// restarts only when idle.
		if (nextrenderer == false)
		{
			if (ML_onoff == false) ML_screenoffcomplete = true;
			if (presseditem != -1)
			{
				if (frm[ML_numcur_menu][presseditem].needshifted)
				{
					ML_onoff = false;
					nextrenderer = true;
				}
				else
				{
					ML_screenoffcomplete = true;
				}
			}
			ML_shiftbeginitem = 0;
		}else ML_shiftbeginitem ++;
		
		return nextrenderer;
}

}
