/*
 * Compiles a vertex and a fragment source into one GL program and feeds it values by fixed names.
 * Each link method looks up its attribute or uniform location, making the program current first,
 * and then sets the value. Vertex, normal, colour and texcoord buffers take 3, 3, 4 and 2 floats
 * per vertex. Samplers bind a texture to unit 0 or 1 and point the sampler uniform at that unit.
 * Every call needs a current GL context on the calling thread.
 */
package com.melmerio.arrows;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GL program linked from a vertex and a fragment source; each link method binds its value to the
 * attribute or uniform of the same name in those sources.
 */
public class Shader
{
	/**
	 * GL handle of the linked program, used by every lookup and by useProgram.
	 */
	private int program;

	public Shader(String vertexShaderCode, String fragmentShaderCode)
	{
		program = GLES20.glCreateProgram();
		// Both shaders must be attached before glLinkProgram, since linking reads the attached
		// set.
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode));
		GLES20.glLinkProgram(program);
	}

	private int loadShader(int type, String code)
	{
		// Returns the shader handle after compiling, for the constructor to attach.
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, code);
		GLES20.glCompileShader(shader);
		return shader;
	}

	public void useProgram()
	{
		GLES20.glUseProgram(program);
	}

	private void linkAttribute(String name, int size, FloatBuffer buffer)
	{
		useProgram();
		int handle = GLES20.glGetAttribLocation(program, name);
		// an attribute that the sources declare but never use has no location
		if (handle < 0) return;
		GLES20.glEnableVertexAttribArray(handle);
		// Stride 0 means the floats are tightly packed; GL reads this client-side buffer from its
		// current position at draw time, so the buffer must still hold its data then.
		GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, buffer);
	}

	private int uniform(String name)
	{
		// glUniform* calls set values on the current program, so the program is made current
		// before the location is used.
		useProgram();
		// Gives -1 for a name that is not an active uniform, and GL ignores uniform calls at -1.
		return GLES20.glGetUniformLocation(program, name);
	}

	public void linkVertexBuffer(FloatBuffer buffer)
	{
		linkAttribute("a_vertex", 3, buffer);
	}

	public void linkNormalBuffer(FloatBuffer buffer)
	{
		linkAttribute("a_normal", 3, buffer);
	}

	public void linkColorBuffer(FloatBuffer buffer)
	{
		linkAttribute("a_color", 4, buffer);
	}

	public void linkTexcoordBuffer(FloatBuffer buffer)
	{
		linkAttribute("a_texcoord", 2, buffer);
	}

	public void linkModelMatrix(float[] matrix)
	{
		// One 4x4 matrix, not transposed, as OpenGL ES 2.0 requires, read from index 0 of the
		// array.
		GLES20.glUniformMatrix4fv(uniform("u_modelMatrix"), 1, false, matrix, 0);
	}

	public void linkViewMatrix(float[] matrix)
	{
		GLES20.glUniformMatrix4fv(uniform("u_viewMatrix"), 1, false, matrix, 0);
	}

	public void linkScaleMatrix(float[] matrix)
	{
		GLES20.glUniformMatrix4fv(uniform("u_scaleMatrix"), 1, false, matrix, 0);
	}

	public void linkLightSource(float x, float y, float z)
	{
		GLES20.glUniform3f(uniform("u_lightPosition"), x, y, z);
	}

	public void linkTexture(Texture tex)
	{
		linkSampler("u_texture", 0, tex);
	}

	public void linkFonTexture(Texture tex)
	{
		linkSampler("u_fontexture", 1, tex);
	}

	private void linkSampler(String name, int unit, Texture tex)
	{
		// The unit is made active before the bind so the texture lands on that unit;
		// linkFonTexture, for example, binds to GL_TEXTURE1.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex.getName());
		// A sampler uniform takes the unit index, not the texture name.
		GLES20.glUniform1i(uniform(name), unit);
	}

	public void linkRGB(float value)
	{
		GLES20.glUniform1f(uniform("u_rgb"), value);
	}

	public void linkALPHA(float value)
	{
		GLES20.glUniform1f(uniform("u_alpha"), value);
	}
}
