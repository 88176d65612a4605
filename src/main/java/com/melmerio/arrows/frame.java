/*
 * Holds the placement of one drawn item (position, size factors, a Z-axis angle, a tint value and
 * fade values) and turns it into 4×4 OpenGL model matrices with android.opengl.Matrix. Each
 * builder reads the public fields and forms translate × (scale × rotate), so fields must be set
 * before the matching call. make writes into the caller's array and also keeps a copy in MM.
 * prepare, prepareMMangle and prepareMMscale fill the cached MM, MMangle and MMscale, which the
 * Get methods copy out. flash steps rgb back and forth between 0 and 1.
 */
package com.melmerio.arrows;

import android.opengl.Matrix;

public class frame {
	public int num;		//どのテクスチャを使うか
	/**
	 * Overall factor multiplied into the X, Y and Z sizes of every matrix built here.
	 */
	public float scale = 1.0f;	//X, Y, Zの画面上のサイズ
	public float scalex = 1.0f;
	/**
	 * X factor used only by prepareMMscale, in place of scalex.
	 */
	public float scalex2 = 2.0f;
	public float scaley = 1.0f;
	public float ratio = 1.0f;
	public float rgb = 0.0f;	//レッドシフト(赤目)
	public float alpha = 1.0f;
	public float alphawait = 0.0f;
	/**
	 * Direction of flash: true while rgb is rising.
	 */
	private boolean front = true;
	public int tag = 0;

	/**
	 * Z angle used by prepareMMangle and prepareMMscale, in place of angle.
	 */
	public int angle2;
	public int mTexture;		//どのテクスチャを使うか

	public int pressmode = -1;

	/**
	 * Cached results of prepare/make, prepareMMscale and prepareMMangle; all zeros until first
	 * built.
	 */
	float[] MM = new float[16];
	float[] MMscale = new float[16];
	float[] MMangle = new float[16];
	
	//------------------------------------
	//ImagereStatus
	public float x = 0.0f;		//中心点X
	public float y = 0.0f;		//中心点Y
	public float z = 0.0f;		//中心点Z
	private float xa = 0.0f;	//Ｘを向いた時のX軸の傾き
	private float ya = 0.0f;	//Ｙを向いた時のX軸の傾き
	private float za = 0.0f;	//Ｚを向いた時のX軸の傾き
	public int angle = 0;		//回転角度(符号付X Y Zの向きとdriectから回転軸を算出の予定)
	//ImageStatus	
	//------------------------------------

	//rgbが上端または下端に達した時trueを返す
	public boolean flash(){
		// Moves rgb by 0.01 per call and reverses at the clamp, so a 0→1 sweep takes about 100
		// calls. Only the call that reaches 1.0 or 0.0 returns true.
		boolean end = false;
		if(front==true){
			rgb+=0.01f;
			if(rgb>=1.0f){
				rgb=1.0f;
				front = false;
				end=true;
			}
		}else{
			rgb-=0.01f;
			if(rgb<=0.0f){
				rgb=0.0f;
				front=true;
				end=true;
			}
		}
		return end;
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

	public void rotateX(float a){
		xa = xa + a;
		// Wraps only upward: 350 + 20 gives 370, stored as 10. Negative results are kept as they
		// are.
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
		//modelMatrixという行列をModelをGLESができる型に変換
		float[] sM = new float[16];
		Matrix.setIdentityM(sM, 0);
		// The Y factor includes ratio: scale 2, scaley 1 and ratio 0.5 give a Y factor of 1.
		Matrix.scaleM(sM, 0, scale * scalex , scale * scaley * ratio , scale);

		float[] tM = new float[16];
		Matrix.setIdentityM(tM, 0);
		Matrix.translateM(tM, 0, x ,y ,z);


		float[] rMxyz = new float[16];
		Matrix.setIdentityM(rMxyz, 0);

		float[] rMxy = new float[16];
		Matrix.setIdentityM(rMxy, 0);

		Matrix.setRotateM(rMxyz, 0, angle, 0.0f, 0.0f, 1.0f);
		
		float[] rMxyzS = new float[16];
		Matrix.setIdentityM(rMxyzS, 0);
		// sM × rMxyz rotates first and scales after, so scalex and scaley stretch along the screen
		// axes, not the rotated ones.
		Matrix.multiplyMM(rMxyzS, 0, sM, 0, rMxyz, 0);//縮尺と回転を合成

		//座標移動等合成
		Matrix.multiplyMM(modelMatrix, 0, tM, 0, rMxyzS, 0);//座標移動と縮尺と回転を合成

		// Keeping a copy lets MMGet also return the matrix from the last make.
		matrix_copy(MM, modelMatrix);
	}

	public void prepare(){
		//modelMatrixという行列をModelをGLESができる型に変換
		float[] sM = new float[16];
		Matrix.setIdentityM(sM, 0);
		Matrix.scaleM(sM, 0, scale * scalex , scale * scaley * ratio , scale);

		float[] tM = new float[16];
		Matrix.setIdentityM(tM, 0);
		Matrix.translateM(tM, 0, x ,y ,z);

		float[] rMxyz = new float[16];
		Matrix.setIdentityM(rMxyz, 0);

		float[] rMxy = new float[16];
		Matrix.setIdentityM(rMxy, 0);

		Matrix.setRotateM(rMxyz, 0, angle, 0.0f, 0.0f, 1.0f);
		
		float[] rMxyzS = new float[16];
		Matrix.setIdentityM(rMxyzS, 0);
		Matrix.multiplyMM(rMxyzS, 0, sM, 0, rMxyz, 0);//縮尺と回転を合成

		//座標移動等合成
		Matrix.multiplyMM(MM, 0, tM, 0, rMxyzS, 0);//座標移動と縮尺と回転を合成
	}

	public void prepareMMangle(){
		float[] sM = new float[16];
		Matrix.setIdentityM(sM, 0);
		Matrix.scaleM(sM, 0, scale * scalex , scale * scaley * ratio , scale);
		float[] tM = new float[16];
		Matrix.setIdentityM(tM, 0);
		Matrix.translateM(tM, 0, x ,y ,z);
		float[] rMxyz = new float[16];
		Matrix.setIdentityM(rMxyz, 0);
		float[] rMxy = new float[16];
		Matrix.setIdentityM(rMxy, 0);
		Matrix.setRotateM(rMxyz, 0, angle2, 0.0f, 0.0f, 1.0f);
		float[] rMxyzS = new float[16];
		Matrix.setIdentityM(rMxyzS, 0);
		Matrix.multiplyMM(rMxyzS, 0, sM, 0, rMxyz, 0);//縮尺と回転を合成
		Matrix.multiplyMM(MMangle, 0, tM, 0, rMxyzS, 0);//座標移動と縮尺と回転を合成
	}

	public void prepareMMscale(){
		float[] sM = new float[16];
		Matrix.setIdentityM(sM, 0);
		// ratio is kept out of sM here and applied separately, after the rotation.
		Matrix.scaleM(sM, 0, scale * scalex2 , scale * scaley  , scale);
		float[] ratioM = new float[16];
		Matrix.setIdentityM(ratioM, 0);
		Matrix.scaleM(ratioM, 0, 1.0f , ratio  , 1.0f);
		float[] tM = new float[16];
		Matrix.setIdentityM(tM, 0);
		Matrix.translateM(tM, 0, x ,y ,z);
		float[] rMxyz = new float[16];
		Matrix.setIdentityM(rMxyz, 0);
		float[] ratiosM = new float[16];
		Matrix.setIdentityM(ratiosM, 0);
		Matrix.setRotateM(rMxyz, 0, angle2, 0.0f, 0.0f, 1.0f);
		float[] rMxyzS = new float[16];
		Matrix.setIdentityM(rMxyzS, 0);
		float[] rMxyzS1 = new float[16];
		Matrix.setIdentityM(rMxyzS1, 0);
		// rMxyz × sM scales in the item's own axes before rotating, and ratioM then squashes Y on
		// screen, giving T × ratio × R × S.
		Matrix.multiplyMM(rMxyzS1, 0, rMxyz, 0, sM, 0);//縮尺と回転を合成
		Matrix.multiplyMM(rMxyzS, 0, ratioM, 0, rMxyzS1, 0);//縦横比を合成
		Matrix.multiplyMM(MMscale, 0, tM, 0, rMxyzS, 0);//座標移動と縮尺と回転を合成
	}


	public void MMGet(float[] modelMatrix){
		matrix_copy(modelMatrix, MM);
	}

	public void MMangleGet(float[] modelMatrix){
		matrix_copy(modelMatrix , MMangle);
	}

	public void MMscaleGet(float[] modelMatrix){
		matrix_copy(modelMatrix , MMscale);
	}

	/**
	 * Copies the 16 entries of m2 into m1. Both arrays need at least 16 elements.
	 */
	public void matrix_copy(float[] m1 ,float[] m2){
		for(byte i = 0;i<16;i++)m1[i]=m2[i];
	}
}
