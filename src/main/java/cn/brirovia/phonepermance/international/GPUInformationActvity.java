/*
 * Shows a TestGLSurfaceView only to collect GPU details. Once the view calls back
 * getGPUInformation, the string array goes to PhonePermance under Constant.GPU and this screen
 * closes.
 */
package cn.brirovia.phonepermance.international;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobclick.android.MobclickAgent;

public class GPUInformationActvity extends Activity implements
		TestGLSurfaceView.TestGLSurfaceViewChangeListener {

	private TestGLSurfaceView gpuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gpu_information);

		gpuView = (TestGLSurfaceView) findViewById(R.id.information_gpuview);
		gpuView.setListener(this);

	}

	@Override
	public void getGPUInformation(String[] information) {
		Intent i = new Intent(this, PhonePermance.class);
		Bundle b = new Bundle();
		b.putStringArray(Constant.GPU, information);
		i.putExtras(b);
		this.startActivity(i);
		// Finishing keeps this screen off the back stack, so Back from PhonePermance does not
		// return here.
		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The GL view must follow the activity's pause and resume, as GLSurfaceView requires.
		gpuView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		gpuView.onResume();
		MobclickAgent.onResume(this);
	}

}
