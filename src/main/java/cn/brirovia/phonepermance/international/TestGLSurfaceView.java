/*
 * Reads the GPU vendor, renderer and version strings. The view installs a renderer whose
 * onSurfaceCreated queries them from the GL context and passes them, in that order, to the
 * listener; nothing is drawn. The listener must be set before the surface is created, or the call
 * fails, the exception is swallowed and nothing is delivered.
 */
package cn.brirovia.phonepermance.international;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 该类用于获取用户手机GPU的相关信息
 * 
 */
public class TestGLSurfaceView extends GLSurfaceView {

	private TestGLSurfaceViewChangeListener listener; // 一个接口，用于回调GPU信息

	public TestGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(new TestRenderer());
	}

	public void setListener(TestGLSurfaceViewChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 该接口用于回调GPU信息，数组中依次是：GL_VENDOR、GL_RENDERER、GL_VERSION。如果能获取到则为获取到的值，
	 * 否则为null
	 * 
	 */
	public interface TestGLSurfaceViewChangeListener {
		public void getGPUInformation(String[] gl_information);
	}

	/**
	 * 该类用于获取GPU的相关信息
	 * 
	 */
	class TestRenderer implements Renderer {

		@Override
		public void onDrawFrame(GL10 gl) {

		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {

		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			try {
				// Called on the GLSurfaceView rendering thread, not the UI thread. Any string the
				// driver cannot supply arrives as null.
				listener.getGPUInformation(new String[] { gl.glGetString(GL10.GL_VENDOR),
						gl.glGetString(GL10.GL_RENDERER), gl.glGetString(GL10.GL_VERSION) });
			} catch (Exception e) {
			}
		}
	}
}
