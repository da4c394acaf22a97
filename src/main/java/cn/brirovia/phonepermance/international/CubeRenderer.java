package cn.brirovia.phonepermance.international;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws three textured cubes with light and fog, counting frames. Ten seconds after construction
 * it hands the frame rate back as the activity result and finishes the activity.
 */
public class CubeRenderer implements GLSurfaceView.Renderer {

	private volatile boolean isTestOver = false;

	public boolean isTestOver() {
		return isTestOver;
	}

	private Context context;

	private Timer timer;

	public CubeRenderer(Context context) {
		// Initialize our cube
		mCube = new Cube();
		this.context = context;

		// After 10 seconds report the frame rate and close the test
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Set before finishing so the activity's onPause sees the test as complete and
				// keeps STOP_TEST_3D instead of replacing it with STOP_TEST.
				isTestOver = true;
				Intent i = new Intent();
				Bundle b = new Bundle();
				// Frames drawn in the window divided by 9, e.g. 540 frames gives 60.
				b.putInt(Constant.TEST_3D_FPS, drawCount / 9);
				i.putExtras(b);
				((Activity) context).setResult(Constant.STOP_TEST_3D, i);
				((Activity) context).finish();
			}

		};
		// Fires once, 10000 ms after the renderer is built rather than after the first frame, so
		// surface setup time counts against the frame total.
		timer.schedule(task, 10000);
	}

	/**
	 * Drops the pending report, for a test that is left before it fires.
	 */
	public void cancelTimer() {
		timer.cancel();
	}

	public void onDrawFrame(GL10 gl) {
		// Written on the GL thread and read by the timer thread.
		drawCount++;
		// Clear screen and depth buffer
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Reset the Modelview Matrix
		gl.glLoadIdentity();

		gl.glEnable(GL10.GL_LIGHTING);

		// fogFilter 1 selects GL_EXP2.
		gl.glFogf(GL10.GL_FOG_MODE, fogMode[fogFilter]);

		// Drawing
		// Translate into the screen
		gl.glTranslatef(0.0f, 0.0f, -0.5f);
		// Scale down
		gl.glScalef(0.07f, 0.07f, 0.07f);

		// You also can rotate the cube at different axes
		gl.glRotatef(mAngle, 0, 1, 0);
		gl.glRotatef(mAngle * 0.25f, 1, 0, 0);
		// Draw the cube
		mCube.draw(gl, 0);

		// looks like cubes flying inside another one
		gl.glRotatef(mAngle * 2.0f, 0, 1, 1);
		// No matrix push or pop, so this cube's rotation and offset stack on the first cube's
		// transform.
		gl.glTranslatef(0.5f, 0.5f, 0.5f);
		mCube.draw(gl, 1);

		// third cube
		mAngle += 1.2f;
		// mAngle has already advanced by 1.2, so this cube turns slightly ahead of the others, and
		// its transform stacks on both earlier ones.
		gl.glRotatef(mAngle * 2.0f, 1, 1, 0);
		gl.glTranslatef(0.5f, 0.5f, 0.5f);
		mCube.draw(gl, 2);

		// Increase the angle
		mAngle += 1.2f;

	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Sets the current view port to the new size.
		gl.glViewport(0, 0, width, height);
		// Select the projection matrix
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Reset the projection matrix
		gl.glLoadIdentity();
		// Calculate the aspect ratio of the window
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f,
				100.0f);
		// Select the modelview matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Reset the modelview matrix
		gl.glLoadIdentity();
	}

	/**
	 * Index into fogMode; must stay within 0..2.
	 */
	private int fogFilter = 1;
	private int[] fogMode = { GL10.GL_EXP, GL10.GL_EXP2, GL10.GL_LINEAR };
	private float[] fogColor = { 0.5f, 0.5f, 0.5f, 1.0f };

	// lighting parameters
	private float[] lightAmbient = { 0.5f, 0.5f, 0.5f, 1.0f };
	private float[] lightDiffuse = { 1.0f, 1.0f, 1.0f, 1.0f };
	private float[] lightPosition = { 0.0f, 0.0f, 2.0f, 1.0f };

	// buffers
	private FloatBuffer lightAmbientBuffer;
	private FloatBuffer lightDiffuseBuffer;
	private FloatBuffer lightPositionBuffer;
	private FloatBuffer fogColorBuffer;

	/**
	 * Counts every onDrawFrame call since construction.
	 */
	private volatile int drawCount;

	/**
	 * The light and fog buffers used here are filled in the instance initializer, which runs
	 * before the constructor body. They are therefore ready before the surface exists.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// lighting and material
		// ambient light
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbientBuffer);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDiffuseBuffer);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPositionBuffer);
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glDisable(GL10.GL_DITHER); // Disable dithering

		// Enable texture
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glShadeModel(GL10.GL_SMOOTH); // Enable smooth shading
		gl.glClearColor(0.5f, 0.5f, 0.5f, 1.0f); // Grey background
		gl.glClearDepthf(1.0f); // Depth buffer setup
		gl.glEnable(GL10.GL_DEPTH_TEST); // Enables depth testing
		gl.glDepthFunc(GL10.GL_LEQUAL); // The type of depth testing to do

		// set up fog

		gl.glFogf(GL10.GL_FOG_MODE, fogMode[fogFilter]);
		gl.glFogfv(GL10.GL_FOG_COLOR, fogColorBuffer);
		gl.glFogf(GL10.GL_FOG_DENSITY, 0.35f);
		gl.glHint(GL10.GL_FOG_HINT, GL10.GL_DONT_CARE);
		gl.glFogf(GL10.GL_FOG_START, 1.0f);
		gl.glFogf(GL10.GL_FOG_END, 5.0f);
		gl.glEnable(GL10.GL_FOG);

		// Really nice perspective calculations
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// Textures belong to the GL context, so they are loaded here and again whenever the
		// surface is recreated.
		mCube.loadGLTexture(gl, context);

	}

	// Our cube
	private Cube mCube;

	// The angle of the cube
	private float mAngle;

	{
		// Four bytes per float. The buffers are direct and in native order so GL can read them,
		// and each is rewound to 0 so reads start at the first value.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(lightAmbient.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		lightAmbientBuffer = byteBuf.asFloatBuffer();
		lightAmbientBuffer.put(lightAmbient);
		lightAmbientBuffer.position(0);

		byteBuf = ByteBuffer.allocateDirect(lightDiffuse.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		lightDiffuseBuffer = byteBuf.asFloatBuffer();
		lightDiffuseBuffer.put(lightDiffuse);
		lightDiffuseBuffer.position(0);

		byteBuf = ByteBuffer.allocateDirect(lightPosition.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		lightPositionBuffer = byteBuf.asFloatBuffer();
		lightPositionBuffer.put(lightPosition);
		lightPositionBuffer.position(0);

		byteBuf = ByteBuffer.allocateDirect(fogColor.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		fogColorBuffer = byteBuf.asFloatBuffer();
		fogColorBuffer.put(fogColor);
		fogColorBuffer.position(0);

	}
}
