package host;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the phone's GL driver, which Robolectric lacks: there a GLSurfaceView's thread
 * waits forever and never calls its renderer. Here the renderer runs on a thread of its own from
 * onResume to onPause, drawing about every 16 ms on a GL10 stand-in that draws nothing.
 */
@Implements(GLSurfaceView.class)
public class GLSurfaceViewShadow extends SurfaceViewShadow {

	/** What the GL10 stand-in's glGetString answers. */
	public static final String GL_STAND_IN = "GL10 stand-in";

	@RealObject
	private GLSurfaceView realView;

	private GLSurfaceView.Renderer renderer;

	private volatile Thread glThread;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void onResume() {
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, (proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (method.getName().equals("glGetString")) {
						return GL_STAND_IN;
					}
					return type == int.class ? (Object) 0 : type == float.class ? (Object) 0f
							: type == boolean.class ? (Object) false : null;
				});
		glThread = new Thread("GL stand-in") {
			public void run() {
				renderer.onSurfaceCreated(gl, null);
				renderer.onSurfaceChanged(gl, realView.getWidth(), realView.getHeight());
				while (glThread == this) {
					renderer.onDrawFrame(gl);
					try {
						Thread.sleep(16);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		glThread.start();
	}

	@Implementation
	protected void onPause() {
		glThread = null;
	}

	// The renderer's thread is this shadow's; the real view's surface callbacks would reach for
	// the GL thread that it never started.
	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
	}
}
