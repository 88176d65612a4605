package com.melmerio.arrows;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Textured unit quad of two triangles centred on the origin, drawn with a single shader; all state
 * pushed through its link methods is shared by every draw call made afterwards.
 */
public class Sprite
{
	ShortBuffer indexBuffer;
	/**
	 * Six vertices, with no sharing between the two triangles; the indices are 0 to 5.
	 */
	float vertexArrayObj[] = {
			-0.5f,-0.5f,0f,
			 0.5f,-0.5f,0f,
			 0.5f,0.5f,0f,
			 0.5f,0.5f,0f,
			-0.5f,0.5f,0f,
			-0.5f,-0.5f,0f};
	/**
	 * Six u,v pairs, one per vertex; texcoordSet copies exactly this many values, so any input
	 * must hold at least 12.
	 */
	float texcoordArray[] = { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };

	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private FloatBuffer colorBuffer;
	private FloatBuffer texcoordBuffer;
	float tempAlpha = -1.0f;
	private int PolyCount=2;
	/**
	 * Sized as PolyCount triangles, each with 3 vertices; normals and vertices have 3 floats per
	 * vertex, colours have 4.
	 */
	float normalArray[]       = new float[PolyCount * 3 * 3];
    float colorArray[]        = new float[PolyCount * 3 * 4];
    short indexArray[]        = new short[PolyCount * 3];
    float vertexArray[]       = new float[PolyCount * 3 * 3];
	/**
	 * Only the scale and model matrices reach gl_Position; u_viewMatrix and the other attributes
	 * are declared but not used.
	 */
	private String vertexShaderCode =		"uniform mat4 u_viewMatrix;" +
											"uniform mat4 u_scaleMatrix;" +
											"uniform mat4 u_modelMatrix;" +
											"attribute vec3 a_vertex;" +
											"attribute vec3 a_normal;" +
											"attribute vec2 a_texcoord;" +
											"attribute vec4 a_color;" +
											"varying vec3 v_vertex;" +
											"varying vec3 v_normal;" +
											"varying vec4 v_color;" +
											"varying vec2 v_texcoord;" +
											"varying vec2 v_num;" +
											"void main() {" +
											"v_texcoord.s = a_texcoord.s;" +
											"v_texcoord.t = a_texcoord.t;" +
											"mat4 u_modelViewProjectionScaleMatrix=u_scaleMatrix*u_modelMatrix;"+
											"gl_Position = u_modelViewProjectionScaleMatrix * vec4(a_vertex,1.0);}";
	private String fragmentShaderCode =
											"precision mediump float;" +
											"uniform vec3 u_lightPosition;" +
											"uniform sampler2D u_texture;" +
											"uniform sampler2D u_fontexture;" +
											"uniform float u_rgb;" +
											"uniform float u_alpha;" +
											"varying vec3 v_vertex;" +
											"varying vec3 v_normal;" +
											"varying vec4 v_color;" +
											"varying vec2 v_texcoord;" +
											"varying vec2 v_num;" +
											"void main() {" +
											"vec4 textureColor=texture2D(u_texture,v_texcoord);" +
											"gl_FragColor = textureColor;}";
	private Shader mShader;

	public Sprite()
	{
		mShader=new Shader(vertexShaderCode, fragmentShaderCode);
		// Vertices and indices must exist before normals, because NormalCreate reads both arrays.
		VertexIndexCreate();
		ByteBuffer b1 = ByteBuffer.allocateDirect(vertexArray.length * 4); 	// (# of coordinate values * 4 bytes per float)
		b1.order(ByteOrder.nativeOrder());// use the device hardware's native byte order
		vertexBuffer = b1.asFloatBuffer();// создаем буффер вершин
		vertexBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
		vertexBuffer.put(vertexArray);// заносим вершины в буффер
		vertexBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
		mShader.linkVertexBuffer(vertexBuffer);
		IndexLink();	// создаем буффер индексов и связываем его с программой

		//Normal
		NormalCreate();

		ByteBuffer bnormal = ByteBuffer.allocateDirect(normalArray.length * 4); 	// (# of coordinate values * 4 bytes per float)
		bnormal.order(ByteOrder.nativeOrder());// use the device hardware's native byte order
		normalBuffer = bnormal.asFloatBuffer();// создаем буффер нормалей
		normalBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
		normalBuffer.put(normalArray);// заносим нормали в буффер
		normalBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
		mShader.linkNormalBuffer(normalBuffer);

		//Color
		ColorCreate();

		ByteBuffer bcolor = ByteBuffer.allocateDirect(colorArray.length * 4); 	// (# of coordinate values * 4 bytes per float)
		bcolor.order(ByteOrder.nativeOrder());// use the device hardware's native byte order
		colorBuffer = bcolor.asFloatBuffer();// создаем буффер цветов
		colorBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
		colorBuffer.put(colorArray);// заносим цвета в буффер
		colorBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
		mShader.linkColorBuffer(colorBuffer);

		//TexCoord
		ByteBuffer btexcoord = ByteBuffer.allocateDirect(texcoordArray.length * 4); 	// (# of coordinate values * 4 bytes per float)
		btexcoord.order(ByteOrder.nativeOrder());// use the device hardware's native byte order
		texcoordBuffer = btexcoord.asFloatBuffer();// создаем буффер текстурных координат
		texcoordBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
		texcoordBuffer.put(texcoordArray);// заносим текстурные координаты в буффер
		texcoordBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
		mShader.linkTexcoordBuffer(texcoordBuffer);

	}
	/**
	 * Copies into the existing array; the buffer the GPU sees changes only after texCoordLink.
	 */
	public void texcoordSet(float[] b)
	{
		for(int i=0;i<texcoordArray.length;i++){ texcoordArray[i]=b[i];}
	}
	/**
	 * Allocates a new direct buffer on every call, which happens for each atlas change in each
	 * frame.
	 */
	public void texCoordLink()
	{
		ByteBuffer btexcoord = ByteBuffer.allocateDirect(texcoordArray.length * 4); 	// (# of coordinate values * 4 bytes per float)
		btexcoord.order(ByteOrder.nativeOrder());// use the device hardware's native byte order
		texcoordBuffer = btexcoord.asFloatBuffer();// создаем буффер текстурных координат
		texcoordBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
		texcoordBuffer.put(texcoordArray);// заносим текстурные координаты в буффер
		texcoordBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
		mShader.linkTexcoordBuffer(texcoordBuffer);

	}
	public void link()
	{
		mShader.linkVertexBuffer(vertexBuffer);
	}
	public void NormalCreate()	// нормали к полигонам
	{
		// Each triangle gets its cross product, without normalisation, written to all three of its
		// vertices; for this flat quad the result points along +z.
		for (int i = 0; i < (PolyCount*3); i+=3)
		{
			float x1 = (vertexArray[(indexArray[(i+1)]*3)+0] - vertexArray[(indexArray[(i+0)]*3)+0]);// Subtracting for the first vector
			float y1 = (vertexArray[(indexArray[(i+1)]*3)+1] - vertexArray[(indexArray[(i+0)]*3)+1]);
			float z1 = (vertexArray[(indexArray[(i+1)]*3)+2] - vertexArray[(indexArray[(i+0)]*3)+2]);
			float x2 = (vertexArray[(indexArray[(i+2)]*3)+0] - vertexArray[(indexArray[(i+0)]*3)+0]);// Subtracting for the second vector
			float y2 = (vertexArray[(indexArray[(i+2)]*3)+1] - vertexArray[(indexArray[(i+0)]*3)+1]);
			float z2 = (vertexArray[(indexArray[(i+2)]*3)+2] - vertexArray[(indexArray[(i+0)]*3)+2]);
			float xn = y1*z2-y2*z1;
			float yn = x2*z1-x1*z2;
			float zn = x1*y2-x2*y1;
			normalArray[(indexArray[(i+0)]*3)+0] = xn;
			normalArray[(indexArray[(i+1)]*3)+0] = xn;
			normalArray[(indexArray[(i+2)]*3)+0] = xn;
			normalArray[(indexArray[(i+0)]*3)+1] = yn;
			normalArray[(indexArray[(i+1)]*3)+1] = yn;
			normalArray[(indexArray[(i+2)]*3)+1] = yn;
			normalArray[(indexArray[(i+0)]*3)+2] = zn;
			normalArray[(indexArray[(i+1)]*3)+2] = zn;
			normalArray[(indexArray[(i+2)]*3)+2] = zn;
		}
	}
	public void ColorCreate()
	{
		for(int j=0;j<PolyCount*3;j++)
		{
			float r=1,g=1,b=1,a=1;
			// With only 6 vertices, j never reaches 36, so every vertex stays white.
			if(j==36){r=1;g=0;b=0;}
			colorArray[4*j+0]=r;
			colorArray[4*j+1]=g;
			colorArray[4*j+2]=b;
			colorArray[4*j+3]=a;
		}
	}
	public void VertexIndexCreate()
	{
		short[] i={0,1,2,3,4,5};
		for (short k = 0; k < PolyCount * 3; k++)
		{
			vertexArray[k*3+0]=vertexArrayObj[i[k]*3+0];//объекты (индексы)
			vertexArray[k*3+1]=vertexArrayObj[i[k]*3+1];//объекты (индексы)
			vertexArray[k*3+2]=vertexArrayObj[i[k]*3+2];//объекты (индексы)
			indexArray[k]=k;
		}
	}
	public void IndexLink()
	{
		mShader.useProgram();
		// Two bytes per short index.
		ByteBuffer b2 = ByteBuffer.allocateDirect(PolyCount * 3 * 2);
		b2.order(ByteOrder.nativeOrder());// use the device hardware's native byte order
		indexBuffer = b2.asShortBuffer();// создаем буффер индексов
		indexBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
		indexBuffer.put(indexArray);// заносим индексы в буффер
		indexBuffer.position(0);// приводим буффер в нужное положение (перемотка в нулю)
	}
	/**
	 * Binds the model matrix and program, then draws using whatever texture, scale and coordinates
	 * were linked last.
	 */
	public void  Draw(float[] modelMatrix)
	{
		mShader.linkModelMatrix(modelMatrix);
		mShader.useProgram();
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, PolyCount * 3, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
	}
	public void  ScaleMatrixLink(float[] scaleMatrix)
	{
		mShader.linkScaleMatrix(scaleMatrix);
	}
	public void  ViewMatrixLink(float[] viewMatrix)
	{
		mShader.linkViewMatrix(viewMatrix);
	}

	public void  LightLink(float[] light)
	{
		mShader.linkLightSource(light[0],light[1],light[2]);
	}
	public void  TextureLink(Texture tex)
	{
		mShader.linkTexture(tex);
	}
	public void  FonTextureLink(Texture tex)
	{
		mShader.linkFonTexture(tex);
	}
	public void  rgbLink(float param)
	{
		mShader.linkRGB(param);
	}
	/**
	 * Skips the upload when the alpha value is unchanged, unless n forces it.
	 */
	public void  alphaLink(float param,boolean n)
	{
		if ((param != tempAlpha) || n)
		{

			mShader.linkALPHA(param);
			tempAlpha = param;
		}
	}

}
