package host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.brirovia.phonepermance.international.GPUInformationActvity;
import cn.brirovia.phonepermance.international.PhonePermance;
import cn.brirovia.phonepermance.international.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the phone's part at start: launches GPUInformationActvity, follows it to PhonePermance,
 * lets the welcome second pass, prints the tabs and the Score and Information rows, and writes a
 * screenshot of the main screen to target/main-screen.png. Run by `mvn -q test-compile
 * exec:java@start`.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

	@Test
	public void start() throws Exception {
		ActivityController<GPUInformationActvity> launcher = Robolectric
				.buildActivity(GPUInformationActvity.class).setup();
		Intent next;
		while ((next = Shadows.shadowOf(launcher.get()).getNextStartedActivity()) == null) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(16);
		}
		launcher.pause();
		PhonePermance main = Robolectric.buildActivity(PhonePermance.class, next).setup().get();
		// the welcome second, the lists filled on a worker thread, then a frame of the main screen
		do {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		} while (main.findViewById(R.id.TabHost01) == null || !main.findViewById(R.id.TabHost01)
				.isLaidOut());
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("Tab: " + ((TextView) tabs.getChildTabViewAt(i)
					.findViewById(android.R.id.title)).getText());
		}
		print("Score", main.findViewById(R.id.scorelist));
		print("Information", main.findViewById(R.id.informationlist));

		View screen = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}

	private static void print(String name, ListView list) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			System.out.println(name + ": " + ((TextView) row.findViewById(R.id.tv_title)).getText()
					+ " = " + ((TextView) row.findViewById(R.id.tv_value)).getText());
		}
	}
}
