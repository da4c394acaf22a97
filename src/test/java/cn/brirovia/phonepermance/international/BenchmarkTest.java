/*
 * Robolectric tests that drive the PhonePermance main screen through default and Custom benchmark
 * runs and check the score rows, the scores saved in the "pp" preferences, the result dialog, SD
 * card limits, stopping a run and leaving the draw test. Helpers fake a mounted card of a chosen
 * size, prefill a saved run, start a one-group Custom run and find dialogs by message or title.
 * Most tests poll with Phone.runUntil until a dialog or screen state appears, then read the score
 * list as label and value rows.
 */
package cn.brirovia.phonepermance.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.ViewFlipper;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class BenchmarkTest {

	/**
	 * Saved score keys in score list row order: assertSavedRunShown pairs KEYS[i] with row i, so
	 * index 5 is the IO row, 6 and 7 the SD rows and 8 the total.
	 */
	private static final String[] KEYS = { "ram", "ci", "cf", "d2", "d3", "io", "sw", "sr", "ts",
			"cr", "tt" };

	private SharedPreferences pp;

	@Before
	public void setUp() {
		pp = RuntimeEnvironment.getApplication().getSharedPreferences("pp", Context.MODE_PRIVATE);
	}

	/** An SD card with the given MB free; 4 KiB blocks. */
	private static void card(int freeMb) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1 << 20 blocks make a 4 GiB card; freeMb * 256 blocks of 4 KiB are freeMb MB, so
		// card(199) gives 50944 free blocks, 199 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20,
				freeMb * 256, freeMb * 256);
	}

	private void saveRun() {
		SharedPreferences.Editor editor = pp.edit();
		for (String key : KEYS) {
			// Values like "saved ram" can't come from a run, so seeing them in the table proves
			// the rows were read back from the preferences.
			editor.putString(key, "saved " + key);
		}
		editor.commit();
	}

	/** Starts a Custom run of one group. */
	private static ActivityController<PhonePermance> startCustom(int box) throws Exception {
		ActivityController<PhonePermance> c = Phone.startMain(null);
		Phone.click(c.get(), R.id.rb_custom);
		Phone.click(c.get(), box);
		Phone.click(c.get(), R.id.btn_start_test);
		return c;
	}

	private static boolean dialogShown(String message) {
		// Looks through every dialog shown, not only the latest, so a dialog still matches after a
		// later one has opened.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog
					&& message.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
				return true;
			}
		}
		return false;
	}

	private static AlertDialog result(PhonePermance main) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null unless the latest alert dialog is titled test_result, so waiting on it waits for
		// the result dialog specifically.
		return dialog != null && main.getString(R.string.test_result).equals(
				shadowOf(dialog).getTitle().toString()) ? dialog : null;
	}

	private static List<String[]> scores(PhonePermance main) {
		return Phone.rows(main, R.id.scorelist);
	}

	private void assertSavedRunShown(PhonePermance main) {
		List<String[]> rows = scores(main);
		for (int i = 0; i < KEYS.length; i++) {
			assertEquals(pp.getString(KEYS[i], "0"), rows.get(i)[1]);
		}
	}

	@Test
	public void defaultRunFillsEveryScoreSavesAndRatesTheTotal() throws Exception {
		card(1000);
		ActivityController<PhonePermance> c = Phone.startMain(null);
		PhonePermance main = c.get();
		Phone.click(main, R.id.btn_start_test);
		Phone.runUntil(c, () -> result(main) != null);

		assertTrue(Phone.maxProgress > 0);
		List<String[]> rows = scores(main);
		for (String[] row : rows) {
			// The row label is the failure message, naming the row that stayed at 0.
			assertNotEquals(row[0], "0", row[1]);
		}
		// The SD row reads like "(12.3MB/s) 456": a rate with one decimal, then the score.
		assertTrue(rows.get(6)[1].matches("\\(\\d+\\.\\dMB/s\\) \\d+"));
		int total = Integer.parseInt(pp.getString("ts", "0"));
		assertEquals(String.valueOf(total), rows.get(8)[1]);
		// Ratings by total: 5000 and up good, 3000 to 4999 normal, below that bad, so a total of
		// 4200 expects normal.
		String rating = main.getString(total >= 5000 ? R.string.good
				: total >= 3000 ? R.string.normal : R.string.bad);
		assertTrue(shadowOf(result(main)).getMessage().toString().startsWith(
				String.format(main.getString(R.string.my_title_score), total) + rating));
		// After the run the flipper is back on its first child and the IO temp file on the card is
		// gone.
		assertEquals(0, ((ViewFlipper) main.findViewById(R.id.vf_test)).getDisplayedChild());
		assertTrue(!Environment.getExternalStorageDirectory().toPath().resolve("temp-io-rw.txt")
				.toFile().exists());

		// A fresh main screen must show the run just saved.
		assertSavedRunShown(Phone.startMain(null).get());
	}

	@Test
	public void customRunOfIoAloneScoresOnlyIoAndEmptiesTheTable() throws Exception {
		ActivityController<PhonePermance> c = startCustom(R.id.cb_io);
		PhonePermance main = c.get();
		Phone.runUntil(c, () -> result(main) != null);

		List<String[]> rows = scores(main);
		assertNotEquals("0", rows.get(5)[1]);
		assertEquals(rows.get(5)[1], rows.get(8)[1]);
		for (int i : new int[] { 0, 1, 2, 3, 4, 6, 7 }) {
			assertEquals("0", rows.get(i)[1]);
		}
		try (Cursor cursor = new DBOpenHelper(main).getReadableDatabase().query(
				DBOpenHelper.TABLE_NAME, null, null, null, null, null, null)) {
			// The Custom IO run leaves the DBOpenHelper table with no rows.
			assertEquals(0, cursor.getCount());
		}
	}

	@Test
	public void ramAndCpuRunRepeatedReachesTheResultEachTime() throws Exception {
		ActivityController<PhonePermance> c = startCustom(R.id.cb_rom_ram);
		PhonePermance main = c.get();
		// Three runs in one activity: OK closes each result, and start begins the next one from
		// the same screen.
		for (int run = 0; run < 3; run++) {
			if (run > 0) {
				Phone.click(main, R.id.btn_start_test);
			}
			Phone.runUntil(c, () -> result(main) != null && result(main).isShowing());
			result(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void sdRatesKeepTheirDigitsUnderACommaLocaleAndWithoutAFile() throws Exception {
		Locale locale = Locale.getDefault();
		File blocked = new File(Environment.getExternalStorageDirectory(), "temp-io-rw.txt");
		try {
			// The default locale is shared JVM wide, so finally restores it; German formats
			// decimals with a comma, and Float.parseFloat below reads only a dot.
			Locale.setDefault(Locale.GERMANY);
			card(1000);
			ActivityController<PhonePermance> c = startCustom(R.id.cb_sdcard);
			PhonePermance main = c.get();
			Phone.runUntil(c, () -> result(main) != null && result(main).isShowing());
			for (int row : new int[] { 6, 7 }) {
				// cut to its first digit, a rate would read 9.0 at most
				String rate = scores(main).get(row)[1].replaceAll("\\((.*)MB/s\\) \\d+", "$1");
				assertTrue(rate, Float.parseFloat(rate) > 9);
			}
			result(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			// the write can't make its file, so both tests take no time and find nothing
			assertTrue(blocked.mkdirs());
			Phone.click(main, R.id.btn_start_test);
			Phone.runUntil(c, () -> result(main) != null && result(main).isShowing());
			assertEquals("(0.0MB/s) 0", scores(main).get(6)[1]);
			assertEquals("(0.0MB/s) 0", scores(main).get(7)[1]);
		} finally {
			Locale.setDefault(locale);
			blocked.delete();
		}
	}

	@Test
	public void sdTestWithoutCardGoesToTheResult() throws Exception {
		// No card mounted: the run still reaches the result, after the no_sdcard dialog, with both
		// SD rows at "0".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ActivityController<PhonePermance> c = startCustom(R.id.cb_sdcard);
		PhonePermance main = c.get();
		Phone.runUntil(c, () -> result(main) != null);
		assertTrue(dialogShown(main.getString(R.string.no_sdcard)));
		assertEquals("0", scores(main).get(6)[1]);
		assertEquals("0", scores(main).get(7)[1]);
	}

	@Test
	public void sdTestUnder200MbStopsTheRun() throws Exception {
		// 199 MB free is just under 200 MB; the run ends without a result dialog and the table
		// shows the saved run.
		card(199);
		saveRun();
		ActivityController<PhonePermance> c = startCustom(R.id.cb_sdcard);
		PhonePermance main = c.get();
		Phone.runUntil(c, () -> dialogShown(main.getString(R.string.less_sdcard)));
		Phone.waitFor(() -> ((ViewFlipper) main.findViewById(R.id.vf_test))
				.getDisplayedChild() == 0);
		assertTrue(result(main) == null);
		assertSavedRunShown(main);
	}

	@Test
	public void stopWithOkBringsTheSavedRunBack() throws Exception {
		saveRun();
		ActivityController<PhonePermance> c = Phone.startMain(null);
		PhonePermance main = c.get();
		ViewFlipper flipper = main.findViewById(R.id.vf_test);
		main.findViewById(R.id.btn_start_test).performClick();
		// sendMessage queues the next test under the activity's lock: holding it keeps the run
		// in the RAM test until OK is pressed, as a user's press lands in a running test.
		synchronized (main) {
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, flipper.getDisplayedChild());
			Thread.sleep(5);
			Phone.click(main, R.id.btn_stop_test);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
					.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The stop confirmed with OK returns the flipper to its first child without a result, and
		// the table returns to the saved values.
		Phone.runUntil(c, () -> flipper.getDisplayedChild() == 0);
		assertTrue(result(main) == null);
		assertSavedRunShown(main);
	}

	@Test
	public void leavingTheDrawTestEarlyClosesTheMainScreen() throws Exception {
		ActivityController<PhonePermance> c = startCustom(R.id.cb_2d);
		PhonePermance main = c.get();
		// The intent the main screen used to start the draw test for a result.
		IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		// Pausing the main screen alone does not finish it.
		c.pause();
		assertTrue(!main.isFinishing());
		// Pausing the draw test right after setup makes it finish with STOP_TEST.
		Test2dActivity draw = Robolectric.buildActivity(Test2dActivity.class, next.intent).setup()
				.pause().get();
		assertEquals(Constant.STOP_TEST, shadowOf(draw).getResultCode());
		// Delivering that result to the main screen finishes it too.
		shadowOf(main).receiveResult(next.intent, Constant.STOP_TEST, null);
		assertTrue(main.isFinishing());
	}
}
