/*
 * Models one touchable panel and animates it frame by frame. touch, touchoff, rangle and change
 * only set flags and targets. make, called once per drawn frame, advances whichever motion is
 * active and writes the resulting model matrix: a press-in of the face along Z, a quarter turn
 * about X, Y or Z, or a shrink-move-grow relocation. A finished quarter turn is baked into
 * modelMatrixBegin, so turns accumulate. tabCheck and changeCheck let the caller poll for idle
 * states, and TextureCreate builds the panel's 2×3 face atlas.
 */
package com.melmerio.arrows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.Matrix;

public class segment {
	/**
	 * Scale that a relocation grows back to.
	 */
	final float scalebase = 3.0f;
	float scale = 3.0f;
	int direct;
	boolean contact = false;
	private float tab = 0.0f;
	/**
	 * Deepest press depth. Press tests use tabmax + 0.01 (−0.09) to allow for float steps.
	 */
	private float tabmax = -0.10f;
	/**
	 * Relocation stage: 0 shrink, 1 move, 2 grow.
	 */
	private byte changestep = 0;
	private boolean tabtouch = false;
	private boolean tabchangexyrotate = false;
	private boolean nochange = false;

	/**
	 * mx, my and mz mark an active quarter turn about that axis. mc marks a relocation in
	 * progress.
	 */
	private boolean mx = false;
	private boolean my = false;
	private boolean mz = false;
	private boolean mc = false;



	public Texture mTexture;		//どのテクスチャを使うか
	public float rgb = 1.0f;	//レッドシフト(赤目)
	/**
	 * Frames counted by make while no turn runs. rangle turns this into a turn speed.
	 */
	public int framecount = 0;
	/**
	 * Degrees added per frame during a turn.
	 */
	int aa = 0;


	public int num;		//どのテクスチャを使うか
	//------------------------------------
	//ImagereStatus
	public float x = 0.0f;		//中心点X
	public float y = 0.0f;		//中心点Y
	public float z = 0.0f;		//中心点Z
	private float xa = 0.0f;	//Ｘを向いた時のX軸の傾き
	private float ya = 0.0f;	//Ｙを向いた時のX軸の傾き
	private float za = 0.0f;	//Ｚを向いた時のX軸の傾き
	public int angle = 0;		//回転角度(符号付X Y Zの向きとdriectから回転軸を算出の予定)
	public float[] modelMatrixBegin;	//初期状態での位置と向きを保持したmatrix
	/**
	 * Relocation target, copied into x and y at stage 1.
	 */
	public float cx, cy;
	//ImageStatus	
	//------------------------------------

	public segment(){
		modelMatrixBegin = new float[16];
		Matrix.setIdentityM(modelMatrixBegin, 0);
	}


	public void xyz(float X ,float Y ,float Z){
		x = X;
		y = Y;
		z = Z;
	}

	public void rotate(float Xa ,float Ya, float Za){
		xa = Xa;
		ya = Ya;
		za = Za;
	}

	public void rangle(float rotateanglex, float rotateangley){
		//回転の方向と角度を計算し「mx」「my」「mz」「dirct」「tabtouch」「tabchangexyrotate」「nochange」を設定
		if(mx==true || my==true || mz==true || mc==true || tab < tabmax + 0.01f){
		}else if(tabchangexyrotate==true){
		}else if (this.mx || my==true){
			framecount = 0;
		}else{	//Ｚ回転かＸＹどちらかに傾いている時
			int v;
			// The larger tilt picks the axis, and the sign of xa or ya signs direct: x 30, y 10,
			// xa −5 gives direct −30.
			if(rotateanglex>rotateangley){
				v = 1;
				if(xa < 0)v = -1;
				this.direct = (int)rotateanglex * v;
			}else{
				v = 1;
				if(ya < 0)v = -1;
				this.direct = (int)rotateangley * v;
			}
			//触った時ＸＹの傾きが２０度以上じゃないと回転せず
			if(rotateanglex > 20 || rotateangley > 20){
				if(rotateanglex>rotateangley){	//Ｘ軸回転とすぐ決める
					this.mx = true;
				}else{
					this.my = true;
				}

				//角度xyからパネル回転を起動させたフレーム数(framecount)で割って一回の回転角を算出
				if(framecount > 0)
					aa = Math.abs(direct - angle)/framecount;
				else aa= 90; 
				if(aa==0)aa= 1;
				// From here direct is only the ±1 step that make adds aa times per frame.
				if(direct > 0){
					direct = 1;
				}else{
					direct = -1;
				}
				angle=0;	//これが０になった時最後の処理(xyz の回転を０に戻す)
				this.tabtouch = false;
				this.tabchangexyrotate = true;
				this.nochange = false;
			}else{
				// Below the threshold the tilt is only remembered in angle for the next speed
				// estimate. No rotation flag is set, so make draws no tilt.
				angle = direct;
			}
			framecount = 0;
		}
	}


	public void rotateX(float a){
		xa = xa + a;
		if(xa >= 360)xa = xa - 360;
	}

	public void rotateY(float a){
		ya = ya + a;
		if(ya >= 360)ya = ya - 360;
	}

	public void rotateZ(float a){
		za = za + a;
		if(za >= 360)za = za - 360;
	}

	public void make(float[] modelMatrix){
		// Relocation shrinks by 0.2 per frame to 0, jumps to (cx, cy) in one frame, then grows by
		// 0.2 back to scalebase. From 3.0 each ramp takes about 15 frames.
		if(mc==true){
			switch(changestep){
			case 0:	//縮小
				scale -= 0.2f;
				if(scale<=0.0f){
					scale = 0.0f;
					changestep++;
				}
				break;
			case 1:	//座標変更
				changestep++;
				x = cx;
				y = cy;
				break;
			case 2:	//拡大
				scale += 0.2f;
				if(scale >= scalebase){
					scale = scalebase;
					changestep = 0;
					mc = false;
				}
				break;
			default:
				break;
			}

		}


		//modelMatrixという行列をModelをGLESができる型に変換
		float[] sM = new float[16];
		Matrix.setIdentityM(sM, 0);
		Matrix.scaleM(sM, 0, scale , scale , scale);


		boolean mcopy = false;
		// The face moves 0.02 per frame, so a full press to −0.10 or a release back to 0 takes
		// about 5 frames.
		if(this.tabtouch==true){
			if(tab > tabmax)tab = tab - 0.02f;//タッチされてるときはタブを押し込む
			//突き破りチェック
			if(tab < tabmax){
				tab = tabmax;
			}
		}else{	//タッチされてない時は戻す
			if(tab < 0.0f)tab = tab + 0.02f;
			if(tab > 0.0f)tab = 0.0f;
		}

		if(mx==true || my==true || mz==true){
			// Stepping one degree at a time stops the turn exactly on a multiple of 90 even when
			// aa doesn't divide 90. With aa 7, angle is 84 after 12 frames and stops at 90 in the
			// 13th. angle starts at 0, so the first step gives ±1 and cannot stop at once.
			for(int i = 0 ;i < aa ;i++){
				angle = angle + direct;
				if(angle % 90 ==0){
					mcopy = true;
					tab = 0.0f;
					break;
				}
			}
		}else{	//パネル回転をしていない時フレーム数を加算
			framecount++;
		}


		float[] tM = new float[16];
		Matrix.setIdentityM(tM, 0);
		// The press depth becomes z, overriding any z set through xyz.
		z = tab;
		Matrix.translateM(tM, 0, x ,y ,z);


		float[] rMxyz = new float[16];
		Matrix.setIdentityM(rMxyz, 0);

		float[] rMxy = new float[16];
		Matrix.setIdentityM(rMxy, 0);
		if(mx==true)Matrix.setRotateM(rMxy, 0, angle, 1.0f, 0.0f, 0.0f);
		if(my==true)Matrix.setRotateM(rMxy, 0, angle, 0.0f, 1.0f, 0.0f);
		if(mz==true)Matrix.setRotateM(rMxy, 0, angle, 0.0f, 0.0f, 1.0f);
		// The partial turn is applied on top of the rest pose as rMxy × modelMatrixBegin.
		Matrix.multiplyMM(rMxyz, 0, rMxy, 0, modelMatrixBegin, 0);//回転と初期姿勢を合成

		if(mcopy==true){	//パネル回転終了時の処理
			// Storing the finished pose lets the next turn start from it with angle restarting at
			// 0.
			matrix_copy(modelMatrixBegin, rMxyz);
			mx=false;
			my=false;
			mz=false;
			mc=false;
			if(contact==false)tabchangexyrotate = false;	//パネル触りが終わった状態になる
		}


		float[] rMxyzS = new float[16];
		Matrix.setIdentityM(rMxyzS, 0);
		Matrix.multiplyMM(rMxyzS, 0, sM, 0, rMxyz, 0);//縮尺と回転を合成

		//座標移動等合成
		Matrix.multiplyMM(modelMatrix, 0, tM, 0, rMxyzS, 0);//座標移動と縮尺と回転を合成

	}

	public void matrix_copy(float[] m1 ,float[] m2){
		for(byte i = 0;i<16;i++)m1[i]=m2[i];
	}



	//------------------------------------
	//テクスチャ作成
	//------------------------------------
	public void TextureCreate(Bitmap[] textures){
		// The sources are read as a 3×3 grid using textures[0]'s size. num picks column num%3,
		// with rows counted from the bottom: num 4 gives left w, top h, and num 0 is bottom-left.
		// At least 7 bitmaps are read.
		int h = textures[0].getHeight()/3;
		int w = textures[0].getWidth()/3;
		Bitmap bm = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);  
		Canvas can = new Canvas(bm);
		Rect srcRect = new Rect();
		srcRect.left = (num%3)*w;
		srcRect.top = h*2-(num/3)*h;
		srcRect.right = srcRect.left + w;
		srcRect.bottom = srcRect.top + h;
		Rect dstRect = new Rect();
		// Six faces fill a 512×512 atlas of 2 columns by 3 rows of 256×171 cells, so i 5 lands at
		// left 256, top 342. Each cell gets textures[6] as a backdrop, then textures[i] from the
		// same grid cell.
		for(byte i=0;i<6;i++){
			dstRect.left = (i%2)*256;
			dstRect.top = (i/2)*171;
			dstRect.right = dstRect.left + 256;
			dstRect.bottom = dstRect.top + 171;
			can.drawBitmap(textures[6],srcRect,dstRect,null);
			can.drawBitmap(textures[i],srcRect,dstRect,null);
		}
		mTexture = new Texture(bm);

		// bm is recycled right after the Texture is built, so it can't be drawn again.
		bm.recycle();
	}

	public void touch(){	//接触が始まったときに呼ばれる
		// A touch that begins while the panel is idle and not in contact clears the per-touch turn
		// lock, so this touch may trigger a new turn.
		if(contact==false && mx==false && my==false && mz==false && mc==false){//新しい触りの場合
			tabchangexyrotate = false;
		}
		contact = true;
		//他のモーションが起きていなければタブモーションを込める
		if(mx == false && my == false && mz==false && mc==false && tabchangexyrotate == false){
			tabtouch = true;
		}

	}

	public void touchoff(){
		contact = false;
		if(mx == false && my == false && mz==false && mc==false){
			tabtouch = false;
			// Releasing with the face fully pressed starts a −90° Z turn at 15° per frame, done in
			// 6 frames. A shallower release just lets make raise the face.
			if(tab >= tabmax + 0.01f){
			}else{	//パネルが押されていればＺ軸回転パネル回転をさせる
				aa = 15;
				direct = -1;
				angle = 0;
				mz = true;	//逆方向へのパネル回転開始
				this.nochange = false;
			}
		}
	}


	public boolean tabCheck(){
		boolean tE = false;
		// True only when idle, with no turn triggered this touch and the face fully pressed.
		if(mx == false && my == false && mz==false && mc==false && tabchangexyrotate==false && tab < tabmax + 0.01f)tE=true;
		return tE;
	}


	/**
	 * Starts relocation to (x, y). tabtouch off lets the face rise, and tabchangexyrotate blocks
	 * tilt turns until a fresh touch.
	 */
	public void change(float x, float y){
		cx = x;
		cy = y;
		tabtouch = false;
		tabchangexyrotate = true;
		this.changestep = 0;
		mc = true;	//回転の種類を決める時に使う
		this.nochange = false;
	}

	public boolean changeCheck(){
		boolean tE = false;
		// A one-shot latch: returns true once when idle, then false until rangle, touchoff or
		// change starts a motion and clears nochange.
		if(mx==true || my==true || mz==true || mc==true || nochange == true){
		}else{	//他のパネルの動きがなければセットする
			nochange = true;
			tE = true;
		}
		return tE;
	}

	//初期姿勢を残す
	public void setBeginMatrix(float[] matrix){
		// The copied pose is the one every later turn is applied on top of.
		for(byte i=0;i<16;i++)modelMatrixBegin[i]=matrix[i];
	}
}
