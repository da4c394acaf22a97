package cn.brirovia.phonepermance.international;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mobclick.android.MobclickAgent;

/**
 * Hosts the 3D frame-rate test full screen with the screen kept on.
 */
public class GLSurfaceViewActivity extends Activity {
	private GLSurfaceView mGLSurfaceView;

	private CubeRenderer mRenderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mGLSurfaceView = new GLSurfaceView(this);

		mRenderer = new CubeRenderer(this);
		mGLSurfaceView.setRenderer(mRenderer);

		setContentView(mGLSurfaceView);

	}

	@Override
	protected void onResume() {
		// Ideally a game should implement onResume() and onPause()
		// to take appropriate action when the activity looses focus
		super.onResume();
		mGLSurfaceView.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		// Ideally a game should implement onResume() and onPause()
		// to take appropriate action when the activity looses focus
		super.onPause();
		mGLSurfaceView.onPause();
		// Leaving before the timer fires abandons the test with STOP_TEST. Once it has fired, the
		// renderer's result stands.
		if (!mRenderer.isTestOver()) {
			mRenderer.cancelTimer();
			this.setResult(Constant.STOP_TEST);
			this.finish();
		}
		MobclickAgent.onPause(this);
	}

	// Keys are ignored while the test runs
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, Back included, so the test cannot be left by key.
		return true;
	}
}
