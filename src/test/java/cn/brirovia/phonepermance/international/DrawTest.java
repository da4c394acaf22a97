/*
 * Robolectric tests of the GL activities: the cube test runs at least nine seconds, then finishes
 * itself with STOP_TEST_3D and a positive frame count; pausing it early ends it with STOP_TEST;
 * and the GPU information launcher finishes after starting PhonePermance with three GPU strings.
 */
package cn.brirovia.phonepermance.international;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import host.GLSurfaceViewShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DrawTest {

	@Test
	public void cubesRunTenSecondsAndReportTheirFrames() throws Exception {
		ActivityController<GLSurfaceViewActivity> gl = Robolectric
				.buildActivity(GLSurfaceViewActivity.class).setup();
		long start = System.currentTimeMillis();
		Phone.waitFor(gl.get()::isFinishing);
		// Timed from the end of setup; the bound is 9000 ms, a second under the ten the test name
		// gives.
		assertTrue(System.currentTimeMillis() - start >= 9000);
		gl.pause();
		assertEquals(Constant.STOP_TEST_3D, shadowOf(gl.get()).getResultCode());
		// The frame count travels in the result intent under TEST_3D_FPS; 0 is the default when it
		// is missing.
		assertTrue(shadowOf(gl.get()).getResultIntent().getIntExtra(Constant.TEST_3D_FPS, 0) > 0);
	}

	@Test
	public void leavingTheCubesEarlyStopsTheTest() {
		ActivityController<GLSurfaceViewActivity> gl = Robolectric
				.buildActivity(GLSurfaceViewActivity.class).setup().pause();
		assertTrue(gl.get().isFinishing());
		assertEquals(Constant.STOP_TEST, shadowOf(gl.get()).getResultCode());
	}

	@Test
	public void launcherHandsTheGpuStringsToTheMainScreen() throws Exception {
		ActivityController<GPUInformationActvity> launcher = Robolectric
				.buildActivity(GPUInformationActvity.class).setup();
		Phone.waitFor(launcher.get()::isFinishing);
		launcher.pause();
		Intent main = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(PhonePermance.class.getName(), main.getComponent().getClassName());
		String gl = GLSurfaceViewShadow.GL_STAND_IN;
		// All three strings must equal the one GLSurfaceViewShadow constant.
		assertArrayEquals(new String[] { gl, gl, gl }, main.getStringArrayExtra(Constant.GPU));
	}
}
