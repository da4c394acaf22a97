/*
 * Robolectric tests that drive PhonePermance through the helpers in Phone and check what it shows.
 * Most tests start the activity with Phone.startMain, which idles the main looper until the tab
 * host is laid out after the welcome screen. Each test then clicks views, picks menu items or
 * sends key events. It checks the labels, list rows, backgrounds, toasts, dialogs and started
 * intents that result. Every test builds its own activity.
 */
package cn.brirovia.phonepermance.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhonePermanceTest {

	@Test
	public void mainScreenShowsTabsAndEmptyScoresAndSwapsTabBackgrounds() throws Exception {
		// A bare setup() runs no idling, so the activity is still on its welcome screen and
		// TabHost01 is not found yet.
		ActivityController<PhonePermance> main = Robolectric.buildActivity(PhonePermance.class)
				.setup();
		assertTrue(main.get().findViewById(R.id.TabHost01) == null);
		main = Phone.startMain(null);
		PhonePermance pp = main.get();
		TabWidget tw = pp.findViewById(android.R.id.tabs);
		String[] labels = { "Score", "Test", "Information" };
		for (int i = 0; i < 3; i++) {
			// Each label is read from the tab indicator's android.R.id.title view.
			assertEquals(labels[i], Phone.text(tw.getChildTabViewAt(i), android.R.id.title));
		}

		List<String[]> rows = Phone.rows(pp, R.id.scorelist);
		// Before any test has run, all 11 score rows show "0".
		assertEquals(11, rows.size());
		for (String[] row : rows) {
			assertEquals("0", row[1]);
		}
		ListView scores = pp.findViewById(R.id.scorelist);
		// Row 8, held here as total, must draw its value in the R.color.text colour.
		View total = scores.getAdapter().getView(8, null, scores);
		assertEquals(pp.getResources().getColor(R.color.text),
				((TextView) total.findViewById(R.id.tv_value)).getCurrentTextColor());

		// Tab 0 is selected at start, and each setCurrentTab must move the "on" background to the
		// chosen tab and leave the other two "off".
		assertOnTab(tw, 0);
		((TabHost) pp.findViewById(R.id.TabHost01)).setCurrentTab(2);
		assertOnTab(tw, 2);
		((TabHost) pp.findViewById(R.id.TabHost01)).setCurrentTab(1);
		assertOnTab(tw, 1);
	}

	private static void assertOnTab(TabWidget tw, int on) {
		for (int i = 0; i < 3; i++) {
			int back = i == on ? R.drawable.tabhost_item_back_on : R.drawable.tabhost_item_back_off;
			// Drawables are compared by ConstantState, so two drawables loaded from the same
			// resource match even though they are separate objects.
			assertEquals(tw.getResources().getDrawable(back).getConstantState(),
					tw.getChildTabViewAt(i).getBackground().getConstantState());
		}
	}

	@Test
	public void informationTabListsDeviceRowsWithGpuRowsOnlyWhenGiven() throws Exception {
		// The GPU extra is a three-string array; by the asserted order its middle string, "r",
		// fills the GPU renderer row at index 7.
		Intent withGpu = new Intent().putExtra(Constant.GPU, new String[] { "v", "r", "1.0" });
		List<String[]> rows = Phone.rows(Phone.startMain(withGpu).get(), R.id.informationlist);
		List<String> titles = new ArrayList<String>();
		for (String[] row : rows) {
			titles.add(row[0]);
			// Every row needs a non-empty value, and a failing row is named by its title.
			assertFalse(row[0], row[1] == null || row[1].isEmpty());
		}
		assertEquals(List.of("Model", "Brand", "CPU hardware", "CPU model", "CPU rate",
				"Resolution", "GPU vendor", "GPU renderer", "GPU version", "ROM capacity",
				"RAM capacity", "SD card capacity", "Android version", "Kernel version",
				"CPU cores", "IMEI"), titles);
		assertEquals("r", rows.get(7)[1]);
		assertEquals(Build.MODEL, rows.get(0)[1]);

		rows = Phone.rows(Phone.startMain(null).get(), R.id.informationlist);
		// Without the extra the three GPU rows are left out: 16 - 3 = 13 rows, and ROM capacity
		// moves up from index 9 to 6.
		assertEquals(13, rows.size());
		assertEquals("ROM capacity", rows.get(6)[0]);
	}

	@Test
	public void settingsKeepDefaultAndCustomExclusiveAndStartNeedsATest() throws Exception {
		PhonePermance pp = Phone.startMain(null).get();
		RadioButton def = pp.findViewById(R.id.rb_default);
		RadioButton custom = pp.findViewById(R.id.rb_custom);
		// These five boxes must be enabled only while Custom is chosen.
		int[] boxes = { R.id.cb_rom_ram, R.id.cb_2d, R.id.cb_io, R.id.cb_3d, R.id.cb_sdcard };

		Phone.click(pp, R.id.rb_custom);
		assertTrue(custom.isChecked());
		assertFalse(def.isChecked());
		for (int id : boxes) {
			assertTrue(((CheckBox) pp.findViewById(id)).isEnabled());
		}
		Phone.click(pp, R.id.rb_default);
		assertFalse(custom.isChecked());
		for (int id : boxes) {
			assertFalse(((CheckBox) pp.findViewById(id)).isEnabled());
		}

		// With Custom chosen and no box ticked, Start must only show the select_test toast. The
		// flipper stays on child 0 and no draw activity is started for a result.
		Phone.click(pp, R.id.rb_custom);
		Phone.click(pp, R.id.btn_start_test);
		assertEquals(pp.getString(R.string.select_test), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewFlipper) pp.findViewById(R.id.vf_test)).getDisplayedChild());
		assertTrue(shadowOf(pp).getNextStartedActivityForResult() == null);
	}

	@Test
	public void menuOpensMarketSearchAndFeedbackMail() throws Exception {
		PhonePermance pp = Phone.startMain(null).get();
		shadowOf(pp).clickMenuItem(R.id.menu_more);
		Intent more = shadowOf(pp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=pub:\"Sample Publisher\"", more.getDataString());

		shadowOf(pp).clickMenuItem(R.id.menu_feedback);
		// Feedback opens a dialog; its positive button starts the mail intent, after the looper
		// runs what the click posted.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pp.getString(R.string.feedback), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(pp).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		// The mail body must begin with the model, the SDK and the release joined by underscores,
		// then a newline.
		assertTrue(mail.getStringExtra("body").startsWith(Build.MODEL + "_"
				+ Build.VERSION.SDK + "_" + Build.VERSION.RELEASE + "\n"));
	}

	@Test
	public void backTwiceExitsAndPauseCloses() throws Exception {
		PhonePermance pp = Phone.startMain(null).get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows press_one_exit; a second press right after must finish
		// the activity.
		pp.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(pp.getString(R.string.press_one_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(pp.isFinishing());
		pp.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(pp.isFinishing());

		ActivityController<PhonePermance> other = Phone.startMain(null);
		// Pausing a freshly started main screen must also finish it.
		other.pause();
		assertTrue(other.get().isFinishing());
	}
}
