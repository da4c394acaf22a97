package cn.brirovia.phonepermance.international;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured cube of six faces with normals for lighting. Three copies of the texture are kept,
 * filtered nearest, linear and mipmapped, and draw picks one of them.
 */
public class Cube {

	// Four corners per face: front, back, left, right, top, bottom
	private float[] vertices = { -1, -1, 1, 1, -1, 1, -1, 1, 1, 1, 1, 1,
			1, -1, -1, -1, -1, -1, 1, 1, -1, -1, 1, -1,
			-1, -1, -1, -1, -1, 1, -1, 1, -1, -1, 1, 1,
			1, -1, 1, 1, -1, -1, 1, 1, 1, 1, 1, -1,
			-1, 1, 1, 1, 1, 1, -1, 1, -1, 1, 1, -1,
			-1, -1, -1, 1, -1, -1, -1, -1, 1, 1, -1, 1 };

	// One normal per face, repeated for its four corners
	private float[] faceNormals = { 0, 0, 1, 0, 0, -1, -1, 0, 0, 1, 0, 0, 0,
			1, 0, 0, -1, 0 };

	// The same corners of the texture on every face
	private float[] faceTexture = { 0, 1, 1, 1, 0, 0, 1, 0 };

	// Two triangles per face
	private byte[] faceIndices = { 0, 1, 3, 0, 3, 2 };

	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private FloatBuffer textureBuffer;
	private ByteBuffer indexBuffer;

	/**
	 * Texture names for the filters 0 nearest, 1 linear and 2 mipmapped.
	 */
	private int[] textures = new int[3];

	public Cube() {
		float[] normals = new float[72];
		float[] texture = new float[48];
		byte[] indices = new byte[36];
		for (int face = 0; face < 6; face++) {
			for (int corner = 0; corner < 4; corner++) {
				System.arraycopy(faceNormals, face * 3, normals, (face * 4 + corner) * 3, 3);
			}
			System.arraycopy(faceTexture, 0, texture, face * 8, 8);
			for (int i = 0; i < 6; i++) {
				indices[face * 6 + i] = (byte) (face * 4 + faceIndices[i]);
			}
		}
		vertexBuffer = toBuffer(vertices);
		normalBuffer = toBuffer(normals);
		textureBuffer = toBuffer(texture);

		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}

	/**
	 * Four bytes per float, direct and in native order so GL can read them, rewound to 0.
	 */
	private static FloatBuffer toBuffer(float[] values) {
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(values.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = byteBuf.asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}

	public void draw(GL10 gl, int filter) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[filter]);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glFrontFace(GL10.GL_CCW);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),
				GL10.GL_UNSIGNED_BYTE, indexBuffer);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public void loadGLTexture(GL10 gl, Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.test3d);

		gl.glGenTextures(3, textures, 0);

		// Nearest filtered
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		// Linear filtered
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		// Mipmapped: each level halves the one before, down to one pixel
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR_MIPMAP_NEAREST);
		Bitmap level = bitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		for (int i = 0;; i++) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, i, level, 0);
			if (width == 1 && height == 1) {
				break;
			}
			width = Math.max(1, width / 2);
			height = Math.max(1, height / 2);
			Bitmap next = Bitmap.createScaledBitmap(level, width, height, true);
			if (level != bitmap) {
				level.recycle();
			}
			level = next;
		}
		if (level != bitmap) {
			level.recycle();
		}
		bitmap.recycle();
	}
}
