/*
 * Loads three source bitmaps when constructed and, once a GL context exists, turns them into a
 * fixed set of textures: a 512x512 background, a 64x64 small image, a 512x512 sheet of rule lines,
 * a 512x512 sheet of win text, and sheets of menu buttons packed four per 512x512 texture, one
 * 128-pixel strip each. Each texture is first drawn into a temporary bitmap, which is recycled
 * right after the Texture is built from it. Dispose frees both the source bitmaps and the GL
 * textures.
 */
package com.melmerio.arrows;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;

public class MyTextureDraw {

	private final int bmcount = 3;
	private Bitmap[] bmaps;
	private Context context;

	public Texture[] textures;
	public int texturecount;
	public int buttonmenucount = 5;
	private final int btntextfrom = 4;

	public MyTextureDraw(Context c) {
		context = c;
		// One texture per four buttons, rounded up: with 5 buttons, 4 + 5/4 = 5, and the remainder
		// of 1 adds one more, giving 6 slots, with indices 4 and 5 holding buttons.
		texturecount = btntextfrom + buttonmenucount/4;
		if (buttonmenucount % 4 != 0) texturecount++;
		bmaps = new Bitmap[bmcount];
		textures = new Texture[texturecount];// количество DD картинок
		BM_Load();
	}

	// Создание всех текстур
	public void CreateAllTextures() {
		TextureCreate();
	}

	// удаление текстуры фона
	public void DeleteAtlasTexture() {
		// Only the background texture at index 0 is deleted here; the others stay alive.
		int names[] = new int[1];
		names[0] = textures[0].getName();
		GLES20.glDeleteTextures(1, names, 0);
	}

	public void BM_Load() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// inScaled false keeps the images at their stored pixel size, with no density scaling, so
		// the fixed source rectangles below match them.
		opt.inSampleSize = 1;
		opt.inScaled = false;
		 bmaps[0]= BitmapFactory.decodeResource(context.getResources(),R.drawable.a1, opt);
		 bmaps[1]= BitmapFactory.decodeResource(context.getResources(),R.drawable.b1, opt);
		 bmaps[2]= BitmapFactory.decodeResource(context.getResources(),R.drawable.c1, opt);
	}
	// удаление исходников
	public void Dispose()
	{	
		byte i;
		for (i=0;i<bmcount;i++)
		{
			// The sources are recycled here, so BM_Load must run again before another
			// TextureCreate can draw from them.
			bmaps[i].recycle();
		}
		for (i=0;i<texturecount;i++)
		{
			int names[] = new int[1];
			names[0] = textures[i].getName();
			GLES20.glDeleteTextures(1, names, 0);
		}
	}
	
	

	// создать текстуру из картинки
	public void TextureCreate() {
		int cw = 512;
		int ch = 512;
		int i = 0;
		// Фон
		//загрузка картинки и создание текстуры
		Bitmap bm = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Rect s = new Rect();
		s.left = 0;
		s.top = 0;
		s.right = cw;
		s.bottom = ch;
		Rect d = new Rect();
		d.left = 0;
		d.top = 0;
		d.right = cw;
		d.bottom = ch;
		// The source and destination rectangles are equal, so the top-left 512x512 area is copied
		// unscaled.
		c.drawBitmap(bmaps[0], s, d, null);
		textures[0] = new Texture(bm);
		bm.recycle();
		//----------------//
		cw = 64;
		ch = 64;
		// небольшая картинка
		bm = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
		c = new Canvas(bm);
		s = new Rect();
		s.left = 0;
		s.top = 0;
		s.right = cw;
		s.bottom = ch;
		d = new Rect();
		d.left = 0;
		d.top = 0;
		d.right = cw;
		d.bottom = ch;
		c.drawBitmap(bmaps[2], s, d, null);
		textures[1] = new Texture(bm);
		bm.recycle();
		//----------------//
		//Текст внутри правил игры
		cw = 512;
		ch = 512;
		bm = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
		c = new Canvas(bm);
		s = new Rect();
		s.left = 0;
		s.top = 0;
		s.right = cw;
		s.bottom = ch;
		d = new Rect();
		d.left = 0;
		d.top = 0;
		d.right = cw;
		d.bottom = ch;
		Paint p = new Paint();
		p.setColor(0xff101073);
		p.setTextSize(20);
		p.setAntiAlias(true);

		Typeface font = Typeface.createFromAsset(this.context.getAssets(),
				"scrawl.ttf");
		p.setTypeface(font);

		Rect bounds = new Rect();
		String rule = "";
		p.getTextBounds(rule, 0, rule.length(), bounds);
		p.setTextAlign(Paint.Align.CENTER);
		p.setFakeBoldText(true);
		int th = Math.abs(bounds.bottom - bounds.top);
		
	
		Resources res = this.context.getResources();
		String[] RULES = res.getStringArray(R.array.rules);
		int strcount = RULES.length;
		int y1 = 42 - th;
	for(i = 0; i<strcount;i++)
	{
		rule = RULES[i];
		int x1 = (int) (cw/2f)  ;
		y1 = 42 - th + (int)(42.666f*i);
		y1 = y1 * 512 / 640 + 5;
	
		c.drawText(rule, x1, y1, p);
	}
	
		textures[2] = new Texture(bm);
		bm.recycle();
		
		
		
		
		//----------------//
		//Текст в победе 
		cw = 512;
		ch = 512;
		bm = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
		c = new Canvas(bm);
		s = new Rect();
		s.left = 0;
		s.top = 0;
		s.right = cw;
		s.bottom = ch;
		d = new Rect();
		d.left = 0;
		d.top = 0;
		d.right = cw;
		d.bottom = ch;
		p = new Paint();
		p.setColor(0xff101073);
		p.setTextSize(60);
		p.setAntiAlias(true);

		font = Typeface.createFromAsset(this.context.getAssets(),
				"scrawl.ttf");
		p.setTypeface(font);

		bounds = new Rect();
		String title = "";
		p.getTextBounds(title, 0, title.length(), bounds);
		p.setTextAlign(Paint.Align.CENTER);
		p.setFakeBoldText(true);
		th = Math.abs(bounds.bottom - bounds.top);
		
	
		res = this.context.getResources();
		String[] WIN = res.getStringArray(R.array.win);
		strcount = WIN.length;
		 y1 = 42 - th;
	for(i = 0; i<strcount;i++)
	{
		title = WIN[i];
		int x1 = (int) (cw/2f)  ;
		y1 = 42 - th + (int)(42.666f*i*2);
		y1 = y1 * 512 / 640 + 5;
	
		c.drawText(title, x1, y1, p);
	}
		textures[3] = new Texture(bm);
		bm.recycle();
		
		
		
		//----------------//
		//цвет текста
		int color;
		boolean dobm = false;

		cw = 512;
		ch = 512;
		int   xx = 0;	
		for (i = 0; i < buttonmenucount; i++)
		{
	
			dobm = false;
			// Every fourth button starts a new sheet; when i > 0, the sheet just filled is stored
			// first, so at i = 4 buttons 0 to 3 go to textures[(4-1)/4 + 4] = textures[4].
			if (i % 4 == 0) dobm = true;
			
		if (dobm) {
				//если уже были буфера, то загружаем последнюю небольшую
			if (i > 0) {
				textures[(i - 1) / 4 + btntextfrom] = new Texture(bm);
				bm.recycle();
			}
			//создаем новую
			bm = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
			c = new Canvas(bm);
		
		}
			
			
			
			// xx is the button's slot on its sheet; the 512x128 button background is copied into
			// rows xx*128 to xx*128+128.
			xx = i % 4;
			s = new Rect();
			s.left = 0;
			s.top = 0;
			s.right = 512;
			s.bottom = 128;
			d = new Rect();
			d.left = 0;
			d.top = xx * 128;
			d.right = cw;
			d.bottom = xx * 128 + 128;
			c.drawBitmap(bmaps[1], s, d, null);

			p = new Paint();
			
			color = (int) (Math.random() * 3);
			switch (color) {
			case 0:
				// синий
				p.setColor(0xff101073);
				break;

			case 1:
				// зелпный
				p.setColor(0xff008000);
				break;
			case 2:
				// красный
				p.setColor(0xffd40000);
				break;
			}
			p.setColor(0xff101073);
			//цвет
			p.setTextSize(55);
			p.setAntiAlias(true);
			 font = Typeface.createFromAsset(this.context.getAssets(),
					"scrawl.ttf");
			p.setTypeface(font);
			
			bounds = new Rect();
			 title = "";
			
			 
			 
		
			switch (i)
			{
			case 0:
				title = "Оценить";
				
				break;
			case 1:
				title = "Правила";
				
				break;
			case 2:
				title = "Играть!";
				break;	
			case 3:
				
				title = "Новая игра";
				// The two longer captions use a smaller text size.
				p.setTextSize(40);
			
				break;
			case 4:
				
				title = "Продолжить";
				p.setTextSize(40);
				
				break;
			
			}
			

			p.getTextBounds(title, 0, title.length(), bounds);
			p.setTextAlign(Paint.Align.CENTER);
	
			p.setFakeBoldText(true);

			

			// With CENTER alignment x1 is the text's centre, set right of the sheet's middle:
			// 512/1.78 gives 287, and 512/1.75 gives 292 for the last button.
			int x1 = (int) (cw / 1.75f);
			int y=0;
			switch (i)
			{
			case 0:
				x1 = (int) (cw / 1.78f);
				   	break;
			case 1:
				x1 = (int) (cw / 1.78f);
				break;
			case 2:
				x1 = (int) (cw / 1.78f);
				break;	
			case 3:
				x1 = (int) (cw / 1.76f);
		
				break;	
			
			}
			
			
			int th2 = Math.abs(bounds.bottom - bounds.top);
			// Centres the text vertically in its 128-pixel slot: ch/4/2 is 64, half the text
			// height is taken off, and subtracting bounds.top, which is negative above the
			// baseline, puts the text's top edge at that point.
			y = ch / 4 / 2 - th2 / 2 - bounds.top ;
			y = y + xx * 128; 
			
			c.drawText(title, x1, y, p);
			
			// The last button stores its own sheet, because no later i reaches the store at the
			// top of the loop; with 5 buttons, i = 4 goes to textures[4/4 + 4] = textures[5].
			if (i == buttonmenucount - 1)
			{
				textures[i / 4 + btntextfrom] = new Texture(bm);
				bm.recycle();
			} 	

		}
	}

}
