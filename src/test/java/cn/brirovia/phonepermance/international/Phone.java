package cn.brirovia.phonepermance.international;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The phone's part in the tests: idles the main looper while worker threads run, and starts the
 * draw activities for a result and hands their result back, which Robolectric does not do.
 */
class Phone {

	/** The highest progress that the Test tab's bar showed during runUntil. */
	static int maxProgress;

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	/** Starts PhonePermance as GPUInformationActvity does and waits out the welcome screen. */
	static ActivityController<PhonePermance> startMain(Intent intent) throws InterruptedException {
		ActivityController<PhonePermance> main = Robolectric.buildActivity(PhonePermance.class,
				intent).setup();
		waitFor(() -> main.get().findViewById(R.id.TabHost01) != null
				&& main.get().findViewById(R.id.TabHost01).isLaidOut());
		return main;
	}

	static void runUntil(ActivityController<PhonePermance> main, BooleanSupplier done)
			throws Exception {
		maxProgress = 0;
		ProgressBar bar = main.get().findViewById(R.id.pb_test);
		waitFor(() -> {
			maxProgress = Math.max(maxProgress, bar.getProgress());
			IntentForResult next = shadowOf(main.get()).getNextStartedActivityForResult();
			if (next != null) {
				main.pause();
				try {
					ActivityController<? extends Activity> draw = Robolectric.buildActivity(
							Class.forName(next.intent.getComponent().getClassName())
									.asSubclass(Activity.class), next.intent).setup();
					waitFor(draw.get()::isFinishing);
					draw.pause().stop().destroy();
					shadowOf(main.get()).receiveResult(next.intent,
							shadowOf(draw.get()).getResultCode(),
							shadowOf(draw.get()).getResultIntent());
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				main.resume();
			}
			return done.getAsBoolean();
		});
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The title and value of each row of a list, as it draws them. */
	static List<String[]> rows(Activity activity, int listId) {
		ListView list = activity.findViewById(listId);
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(new String[] { text(row, R.id.tv_title), text(row, R.id.tv_value) });
		}
		return rows;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
