/*
 * Runs a set of device benchmarks, shows their scores in a list, and shows a table of device
 * details across three tabs. At startup, a delayed INIT_TAB message inflates the main layout, a
 * background thread loads saved scores and device details, INIT wires the views, and SHOW_MAIN
 * swaps out the welcome screen. The start button fills testList with test indexes. The handler
 * dispatches each test on the main thread, and each test runs on a worker thread or in a drawing
 * activity that reports back through onActivityResult. Each test adds to sumScore, writes its row
 * in scoreListData, and calls sendMessage, which queues the next test or, when none are left,
 * saves the scores and shows the result. The volatile flag is shared by all these threads:
 * clearing it ends the running loop and makes sendMessage abort the run.
 */
package cn.brirovia.phonepermance.international;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.mobclick.android.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.adlayout.ad.AdLayout;
import net.adlayout.ad.PushAdManager;
import net.adlayout.ad.manager.AdManager;

public class PhonePermance extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TabHost.OnTabChangeListener {

	/**
	 * Handler codes that are not test indexes; they sit above 10 so they never collide with the
	 * TEST_ values, which are also sent as handler codes.
	 */
	private static final int RESULT = 102;
	private static final int INIT = 103;
	private static final int SHOW_MAIN = 104;
	private static final int STOP_TEST = 101;
	private static final int INIT_TAB = 105;

	/**
	 * Each TEST_ value is a handler code, a row position in scoreListData and SCORE_TITLE_ID, and
	 * an index into the eight-entry array passed to initSettingData; 8 to 10 are result rows only
	 * and are never scheduled as tests.
	 */
	private static final int TEST_RAM = 0;
	private static final int TEST_CPU_INT = 1;
	private static final int TEST_CPU_FLOAT = 2;
	private static final int TEST_DRAW2D = 3;
	private static final int TEST_DRAW3D = 4;
	private static final int TEST_IO = 5;
	private static final int TEST_SDCARD_WRITE = 6;
	private static final int TEST_SDCARD_READ = 7;
	private static final int TEST_TOTAL_SCORE = 8;
	private static final int TEST_CPU_RATE = 9;
	private static final int TEST_TIME = 10;

	/**
	 * Values placed into the ContentValues that the database test inserts repeatedly.
	 */
	private static final double TESTIODOUBLE = 1.0;
	private static final float TESTIOFLOAT = 1.0f;
	private static final String TESTIOSTRING = "testiostring";
	/**
	 * Backs the information tab; each map holds a resolved title and a value under the two
	 * INFORMATION_STR keys.
	 */
	private SimpleAdapter informationAdapter;
	private View view;
	private ListView informationList;
	private List<Map<String, Object>> informationListData = new ArrayList<Map<String, Object>>();

	/**
	 * Shared by createMap and the SimpleAdapter "from" list; their order matches the tv_title and
	 * tv_value view ids.
	 */
	private static final String[] INFORMATION_STR = { "title", "value" };

	private ListView scoreList;
	private ScoreAdapter scoreAdapter;

	/**
	 * Row titles of the score list, aligned by index with the TEST_ constants; getCount uses this
	 * length, so scoreListData must hold the same eleven entries.
	 */
	private static final int[] SCORE_TITLE_ID = { R.string.ram,
			R.string.cpu_int, R.string.cpu_float, R.string.draw_2d,
			R.string.draw_3d, R.string.io, R.string.sd_write,
			R.string.sd_read, R.string.total_score, R.string.cpu_rate,
			R.string.test_time };
	/**
	 * Score texts, one per row; loaded from preferences, reset to "0" when a run starts, and
	 * overwritten by each test as it finishes.
	 */
	private ArrayList<String> scoreListData = new ArrayList<String>();

	private Button startTest, stopTest;
	private RadioButton defaultAll, custom;
	private CheckBox romRam, draw2d, draw3d, io, sdcard;
	private ViewFlipper mViewFlipper;
	private ProgressBar testBar;
	private TextView testItem;

	/**
	 * Percentage added to the progress bar after each test, computed as 100 divided by the number
	 * of selected tests; with eight tests it is 12, so the bar ends at 96.
	 */
	private int progress;
	/**
	 * Pending test indexes; the head is removed each time a test is dispatched.
	 */
	private ArrayList<Integer> testList = new ArrayList<Integer>();
	/**
	 * Never reset, so any second back press finishes the activity.
	 */
	private int backCount = 0;
	private SharedPreferences pre;

	/**
	 * True while a run is active; worker loops poll it, while the stop dialog and onPause clear it
	 * from the main thread, hence volatile.
	 */
	private volatile boolean flag = false;
	/**
	 * True while a drawing activity is in front, so onPause does not finish this activity.
	 */
	private boolean isDrawTest = false;

	private TabHost myTabhost;
	/**
	 * 保存总分
	 */
	private int sumScore = 0;
	/**
	 * Speeds formatted with one decimal, shown in MB/s in the score row.
	 */
	private String sdWriteRate, sdReadRate;

	/**
	 * Filled from the launching intent; shown only when it holds exactly three entries (vendor,
	 * renderer, version).
	 */
	private String[] gpuInformation;

	/**
	 * Kept as a field so onPause can dismiss it.
	 */
	private AlertDialog stopDialog;
	private AdLayout adLayout;

	/**
	 * Created on the main thread, so every case runs there; worker threads reach the UI only by
	 * posting codes here.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// For each test code, the list is refreshed first so the previous test's score appears
			// before the next test starts.
			case TEST_RAM:
				scoreAdapter.notifyDataSetChanged();
				TestRam();
				break;
			case TEST_CPU_INT:
				scoreAdapter.notifyDataSetChanged();
				TestCpuInt();
				break;
			case TEST_CPU_FLOAT:
				scoreAdapter.notifyDataSetChanged();
				TestCpuFloat();
				break;
			case TEST_DRAW2D:
				scoreAdapter.notifyDataSetChanged();
				TestDraw2d();
				break;
			case TEST_DRAW3D:
				scoreAdapter.notifyDataSetChanged();
				TestDraw3d();
				break;
			case TEST_IO:
				scoreAdapter.notifyDataSetChanged();
				TestIO();
				break;
			case TEST_SDCARD_WRITE:
				scoreAdapter.notifyDataSetChanged();
				TestWrite();
				break;
			case TEST_SDCARD_READ:
				scoreAdapter.notifyDataSetChanged();
				TestRead();
				break;
			case STOP_TEST:
				// Reloads the saved scores, dropping the partial results of the aborted run.
				initScoreListData();
				scoreAdapter.notifyDataSetChanged();
				stopTest();
				break;
			case RESULT:
				// sendMessage has already saved the scores and set the total before posting
				// RESULT.
				scoreAdapter.notifyDataSetChanged();
				stopTest();
				AlertDialog alert = new AlertDialog.Builder(PhonePermance.this)
						.create();
				alert.setTitle(R.string.test_result);
				StringBuilder sb = new StringBuilder();
				sb.append(String.format(getResources().getString(
						R.string.my_title_score), sumScore));
				// Rates the total: for example 4200 falls in the middle band, 6000 in the top band
				// and 2500 in the bottom band.
				if (sumScore >= 5000) {
					sb.append(getResources().getString(R.string.good));
				} else if (sumScore < 5000 && sumScore >= 3000) {
					sb.append(getResources().getString(R.string.normal));
				} else if (sumScore < 3000) {
					sb.append(getResources().getString(R.string.bad));
				}

				// fromHtml turns the br tags into line breaks, and only the plain text survives
				// the toString below.
				sb.append(Html.fromHtml("<br><br>"
						+ getResources().getString(R.string.score1) + "<br>"
						+ getResources().getString(R.string.score2) + "<br>"
						+ getResources().getString(R.string.score3) + "<br>"));

				alert.setMessage(sb.toString());
				alert.setButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alert.show();
				break;

			// INIT_TAB, INIT and SHOW_MAIN run in that order to take the screen from the welcome
			// layout to the main layout.
			case INIT:
				init();
				break;
			case SHOW_MAIN:
				// Runs only after init has bound every view in the inflated layout.
				setContentView(view);
				break;
			case INIT_TAB:
				initTabhost();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		try {
			// If the intent has no extras, the exception is caught, gpuInformation stays null, and
			// the GPU rows are left out.
			gpuInformation = getIntent().getExtras().getStringArray(Constant.GPU);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Keeps the screen awake through long test runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		pre = getSharedPreferences(Constant.PHONE_PERMANCE, Context.MODE_PRIVATE);

		// The one-second delay keeps the welcome layout visible before initTabhost runs on the
		// main thread.
		new Thread() {
			public void run() {
				handler.sendEmptyMessageDelayed(INIT_TAB, 1000);
			}
		}.start();
		new PushAdManager(this).getAdOrRecommendAppsForPush(1, "start");
	}

	/**
	 * Show pro version remind.
	 */
	@SuppressWarnings("unused")
	private void showPro() {

		// Both dialog buttons write the inverted checkbox state through this shared editor.
		final SharedPreferences.Editor editor = pre.edit();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.proremind, null);
		final CheckBox cb = (CheckBox) view.findViewById(R.id.notip);
		// SHOW_PRO stores the inverse of the "don't show again" checkbox.
		cb.setChecked(!pre.getBoolean(Constant.SHOW_PRO, Constant.SHOW_PRO_DEF));

		// Non-cancelable, so the dialog closes only through one of the two buttons, and each of
		// them stores the preference.
		builder.setView(view)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								editor.putBoolean(Constant.SHOW_PRO, !cb.isChecked());
								editor.commit();

								try {
									Uri u = Uri
											.parse("market://details?id=cn.brirovia.phonepermance.international.pro");
									startActivity(new Intent(
											Intent.ACTION_VIEW, u));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								editor.putBoolean(Constant.SHOW_PRO, !cb.isChecked());
								editor.commit();
							}
						}).create().show();
	}

	/**
	 * Initialize.
	 */
	private void init() {

		// Runs from INIT after the background thread has filled both lists, so the adapters bind
		// complete data.
		informationList = (ListView) view.findViewById(R.id.informationlist);

		informationAdapter = new SimpleAdapter(this, informationListData,
				R.layout.information_list_item, INFORMATION_STR, new int[] {
						R.id.tv_title, R.id.tv_value });

		informationList.setAdapter(informationAdapter);

		scoreList = (ListView) view.findViewById(R.id.scorelist);
		scoreAdapter = new ScoreAdapter();
		scoreList.setAdapter(scoreAdapter);

		startTest = (Button) view.findViewById(R.id.btn_start_test);
		defaultAll = (RadioButton) view.findViewById(R.id.rb_default);
		custom = (RadioButton) view.findViewById(R.id.rb_custom);
		romRam = (CheckBox) view.findViewById(R.id.cb_rom_ram);
		draw2d = (CheckBox) view.findViewById(R.id.cb_2d);
		draw3d = (CheckBox) view.findViewById(R.id.cb_3d);
		io = (CheckBox) view.findViewById(R.id.cb_io);
		sdcard = (CheckBox) view.findViewById(R.id.cb_sdcard);

		startTest.setOnClickListener(this);
		defaultAll.setOnCheckedChangeListener(this);
		custom.setOnCheckedChangeListener(this);
		romRam.setOnCheckedChangeListener(this);
		draw2d.setOnCheckedChangeListener(this);
		draw3d.setOnCheckedChangeListener(this);
		io.setOnCheckedChangeListener(this);
		sdcard.setOnCheckedChangeListener(this);

		mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf_test);
		testBar = (ProgressBar) view.findViewById(R.id.pb_test);
		testItem = (TextView) view.findViewById(R.id.tv_test_item);
		stopTest = (Button) view.findViewById(R.id.btn_stop_test);
		stopTest.setOnClickListener(this);

		adLayout = (AdLayout) view.findViewById(R.id.adlayout);

		// Posted rather than called directly, so the content swap happens on a later pass of the
		// message loop.
		handler.sendEmptyMessageDelayed(SHOW_MAIN, 0);
	}

	private void initTabhost() {
		// Stored in the field view, which init and SHOW_MAIN read later.
		view = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.main, null);

		// setup() is required before addTab when the TabHost is found by id rather than hosted by
		// a TabActivity.
		myTabhost = (TabHost) view.findViewById(R.id.TabHost01);
		myTabhost.setup();
		// The tab ids must match onTabChanged. Child indexes 0 to 2 follow this add order.
		myTabhost.addTab(myTabhost
				.newTabSpec(Constant.LAYOUT_SCORE)
				.setIndicator(getResources().getString(R.string.score),
						getResources().getDrawable(R.drawable.tab1))
				.setContent(R.id.score));
		myTabhost.addTab(myTabhost
				.newTabSpec(Constant.LAYOUT_TEST)
				.setIndicator(getResources().getString(R.string.test),
						getResources().getDrawable(R.drawable.tab2))
				.setContent(R.id.test));
		myTabhost
				.addTab(myTabhost
						.newTabSpec(Constant.LAYOUT_INFORMATION)
						.setIndicator(
								getResources()
										.getString(R.string.information),
								getResources().getDrawable(R.drawable.tab3))
						.setContent(R.id.information));

		TabWidget tw = myTabhost.getTabWidget();

		tw.setBackgroundResource(R.drawable.tabhost_back);

		// Tab 0 starts highlighted, matching the highlight onTabChanged gives the score tab.
		tw.getChildAt(0).setBackgroundResource(R.drawable.tabhost_item_back_on);
		tw.getChildAt(1).setBackgroundResource(R.drawable.tabhost_item_back_off);
		tw.getChildAt(2).setBackgroundResource(R.drawable.tabhost_item_back_off);

		((TextView) tw.getChildAt(0).findViewById(android.R.id.title))
				.setTextColor(Color.WHITE);
		((TextView) tw.getChildAt(1).findViewById(android.R.id.title))
				.setTextColor(Color.WHITE);
		((TextView) tw.getChildAt(2).findViewById(android.R.id.title))
				.setTextColor(Color.WHITE);

		myTabhost.setOnTabChangedListener(this);

		// Build.VERSION.SDK is a string, so it is parsed. The private strip fields of TabWidget
		// have different names on API 7 and lower, and any reflection failure is caught and leaves
		// the default strips.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() <= 7) {

			try {
				Field mBottomLeftStrip = tw.getClass().getDeclaredField(
						"mBottomLeftStrip");
				Field mBottomRightStrip = tw.getClass().getDeclaredField(
						"mBottomRightStrip");

				if (!mBottomLeftStrip.isAccessible()) {
					mBottomLeftStrip.setAccessible(true);
				}
				if (!mBottomRightStrip.isAccessible()) {
					mBottomRightStrip.setAccessible(true);
				}

				mBottomLeftStrip.set(tw, getResources().getDrawable(
						R.drawable.line));
				mBottomRightStrip.set(tw, getResources().getDrawable(
						R.drawable.line));

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			try {
				Field mLeftStrip = tw.getClass().getDeclaredField(
						"mLeftStrip");
				Field mRightStrip = tw.getClass().getDeclaredField(
						"mRightStrip");

				if (!mLeftStrip.isAccessible()) {
					mLeftStrip.setAccessible(true);
				}
				if (!mRightStrip.isAccessible()) {
					mRightStrip.setAccessible(true);
				}

				mLeftStrip.set(tw, getResources().getDrawable(
						R.drawable.line));
				mRightStrip.set(tw, getResources().getDrawable(
						R.drawable.line));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Preference reads and device queries run off the main thread, and INIT then hands control
		// back to it.
		new Thread() {
			public void run() {
				initScoreListData();
				initInformationListData();
				handler.sendEmptyMessage(INIT);
			}
		}.start();
	}

	/**
	 * Cleared first, so repeated calls do not duplicate rows; the add order here is the display
	 * order.
	 */
	private void initInformationListData() {

		informationListData.clear();
		informationListData.add(createMap(R.string.model,
				InformationUtil.getModel()));
		informationListData.add(createMap(R.string.brand,
				InformationUtil.getBrand()));
		informationListData.add(createMap(R.string.cpu_hardware,
				InformationUtil.getCpuHardware()));
		informationListData.add(createMap(R.string.cpu_model,
				InformationUtil.getCpuModel()));
		informationListData.add(createMap(R.string.cpu_rate,
				InformationUtil.getCpuRate()));
		informationListData.add(createMap(R.string.resolution,
				InformationUtil.getScreenSize(this)));

		if (gpuInformation != null && gpuInformation.length == 3) {
			informationListData.add(createMap(R.string.gpu_suppliers,
					gpuInformation[0]));
			informationListData.add(createMap(R.string.gpu_renderer,
					gpuInformation[1]));
			informationListData.add(createMap(R.string.gpu_version,
					gpuInformation[2]));
		}

		informationListData.add(createMap(R.string.rom_capacity,
				InformationUtil.getROMInfo()));
		informationListData.add(createMap(R.string.ram_capacity,
				InformationUtil.getRAMInfo(this)));
		informationListData.add(createMap(R.string.sdcard_capacity,
				InformationUtil.getSdCardInfo()));
		informationListData.add(createMap(R.string.android_version,
				InformationUtil.getSystemVersion()));
		informationListData.add(createMap(R.string.version,
				InformationUtil.getVersion()));
		informationListData.add(createMap(R.string.cores,
				InformationUtil.getKernel()));
		informationListData.add(createMap(R.string.imei,
				InformationUtil.getIMEI(this)));
	}

	/**
	 * Must start from an empty list: each add at index i then lands exactly at its TEST_ position,
	 * giving eleven entries aligned with SCORE_TITLE_ID.
	 */
	private void initScoreListData() {

		scoreListData.clear();

		scoreListData.add(TEST_RAM,
				pre.getString(Constant.RAM, Constant.RAM_DEF));
		scoreListData.add(TEST_CPU_INT,
				pre.getString(Constant.CPU_INT, Constant.CPU_INT_DEF));
		scoreListData.add(TEST_CPU_FLOAT,
				pre.getString(Constant.CPU_FLOAT, Constant.CPU_FLOAT_DEF));
		scoreListData.add(TEST_DRAW2D,
				pre.getString(Constant.DRAW_2D, Constant.DRAW_2D_DEF));
		scoreListData.add(TEST_DRAW3D,
				pre.getString(Constant.DRAW_3D, Constant.DRAW_3D_DEF));
		scoreListData.add(TEST_IO,
				pre.getString(Constant.IO, Constant.IO_DEF));

		scoreListData.add(TEST_SDCARD_WRITE,
				pre.getString(Constant.SD_WRITE, Constant.SD_WRITE_DEF));
		scoreListData.add(TEST_SDCARD_READ,
				pre.getString(Constant.SD_READ, Constant.SD_READ_DEF));

		scoreListData.add(TEST_TOTAL_SCORE,
				pre.getString(Constant.TOTAL_SCORE, Constant.TOTAL_SCORE_DEF));
		scoreListData.add(TEST_CPU_RATE,
				pre.getString(Constant.CPU_RATE, Constant.CPU_RATE_DEF));
		scoreListData.add(TEST_TIME,
				pre.getString(Constant.TEST_TIME, Constant.TEST_TIME_DEF));
	}

	/**
	 * Called only when a full run completes, so an aborted run never overwrites the stored scores.
	 */
	private void saveScoreListData() {
		SharedPreferences.Editor editor = pre.edit();

		editor.putString(Constant.RAM, scoreListData.get(TEST_RAM));
		editor.putString(Constant.CPU_INT, scoreListData.get(TEST_CPU_INT));
		editor.putString(Constant.CPU_FLOAT, scoreListData.get(TEST_CPU_FLOAT));
		editor.putString(Constant.DRAW_2D, scoreListData.get(TEST_DRAW2D));
		editor.putString(Constant.DRAW_3D, scoreListData.get(TEST_DRAW3D));
		editor.putString(Constant.IO, scoreListData.get(TEST_IO));

		editor.putString(Constant.SD_WRITE, scoreListData.get(TEST_SDCARD_WRITE));
		editor.putString(Constant.SD_READ, scoreListData.get(TEST_SDCARD_READ));

		editor.putString(Constant.TOTAL_SCORE, scoreListData.get(TEST_TOTAL_SCORE));
		editor.putString(Constant.CPU_RATE, scoreListData.get(TEST_CPU_RATE));
		editor.putString(Constant.TEST_TIME, scoreListData.get(TEST_TIME));

		editor.commit();
	}

	/**
	 * Resolves the title string now, so the map holds display text rather than a resource id.
	 */
	private Map<String, Object> createMap(int str_id, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(INFORMATION_STR[0], getResources().getString(str_id));
		map.put(INFORMATION_STR[1], value);
		return map;
	}

	/**
	 * One row per SCORE_TITLE_ID entry, rendered straight from that array and scoreListData by
	 * position; getItem and getItemId return fixed placeholders.
	 */
	private class ScoreAdapter extends BaseAdapter {
		private LayoutInflater li;

		public ScoreAdapter() {
			li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return SCORE_TITLE_ID.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call instead of reusing convertView.
			convertView = li.inflate(R.layout.score_list_item, null);
			ViewHolder v = new ViewHolder();

			v.title = (TextView) convertView.findViewById(R.id.tv_title);
			v.value = (TextView) convertView.findViewById(R.id.tv_value);

			// The total score row is found by comparing resolved strings, so any other title with
			// the same text would be colored the same way.
			if (getResources().getString(SCORE_TITLE_ID[position]).equals(
					getResources().getString(R.string.total_score))) {
				v.title.setTextColor(getResources().getColor(R.color.text));
				v.value.setTextColor(getResources().getColor(R.color.text));
			} else {
				v.title.setTextColor(Color.BLACK);
				v.value.setTextColor(Color.BLACK);
			}

			v.title.setText(SCORE_TITLE_ID[position]);
			v.value.setText(scoreListData.get(position));
			return convertView;
		}
	}

	static class ViewHolder {
		private TextView title;
		private TextView value;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_start_test) {

			try {
				// Shows zeros for every row while the new run is in progress.
				for (int i = 0; i < scoreListData.size(); i++) {
					scoreListData.set(i, "0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (defaultAll.isChecked()) {

				// Eight flags map to test indexes 0 to 7. In custom mode the first checkbox
				// enables RAM, integer CPU and float CPU, and the sdcard checkbox enables both
				// write and read.
				initSettingData(new boolean[] { true, true, true, true, true,
						true, true, true });
			} else if (custom.isChecked()) {
				initSettingData(new boolean[] { romRam.isChecked(),
						romRam.isChecked(), romRam.isChecked(),
						draw2d.isChecked(), draw3d.isChecked(),
						io.isChecked(), sdcard.isChecked(), sdcard.isChecked() });
			}

			// Only the first test is dispatched here; sendMessage chains the rest.
			if (testList.size() > 0) {
				sumScore = 0;
				// start test
				flag = true;
				// Flips from the settings page to the progress page; stopTest flips back.
				mViewFlipper.showNext();

				handler.sendEmptyMessage(testList.get(0));
				testList.remove(0);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.select_test),
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.btn_stop_test) {
			showStopDialog();
		}
	}

	/**
	 * Confirming only clears flag, so the running test ends its loop early and its sendMessage
	 * then posts STOP_TEST.
	 */
	private void showStopDialog() {

		stopDialog = new AlertDialog.Builder(this).create();
		stopDialog.setTitle(R.string.tips);
		stopDialog.setMessage(getResources().getString(R.string.stop_test_sure));
		stopDialog.setButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						flag = false;
					}
				});
		stopDialog.setButton2(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						stopDialog.dismiss();
					}
				});

		stopDialog.show();
	}

	/**
	 * Keeps the two radio buttons exclusive by hand. Choosing default unchecks custom, whose
	 * callback enables the checkboxes before this call disables them, so they end up disabled.
	 * Checkbox changes match neither id and do nothing here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.rb_default) {
			custom.setChecked(!isChecked);
			setCheckBoxState(false);
		} else if (buttonView.getId() == R.id.rb_custom) {
			defaultAll.setChecked(!isChecked);
			setCheckBoxState(true);
		}
	}

	private void setCheckBoxState(boolean state) {
		romRam.setEnabled(state);
		draw2d.setEnabled(state);
		draw3d.setEnabled(state);
		io.setEnabled(state);
		sdcard.setEnabled(state);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Opens a store search; the exception is caught when no app can handle the URI.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_more:
			try {
				Uri uri = Uri
						.parse("market://search?q=pub:\"Sample Publisher\"");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_feedback:
			feedback();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Show feedback dialog.
	 */
	private void feedback() {

		new AlertDialog.Builder(this)
				.setTitle(getText(R.string.feedback))
				.setMessage(getText(R.string.feedback_info))
				.setPositiveButton(getText(R.string.feedback_send),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								feedbackSend();
							}
						})
				.setNegativeButton(getText(R.string.feedback_close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	/**
	 * The body starts with the model, SDK level and release joined by underscores, followed by a
	 * declaration text.
	 */
	private void feedbackSend() {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		Uri uri = Uri.parse("mailto:feedback@mail.example");
		intent.setData(uri);
		intent.putExtra("subject", "System Test");
		StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append(android.os.Build.MODEL).append("_");
		bodyBuffer.append(android.os.Build.VERSION.SDK).append("_");
		bodyBuffer.append(android.os.Build.VERSION.RELEASE);
		bodyBuffer.append("\n");
		bodyBuffer.append(getText(R.string.feedback_declaration));
		intent.putExtra("body", bodyBuffer.toString());
		startActivity(intent);
	}

	/**
	 * For example, in custom mode with only io and sdcard checked, testList becomes [5, 6, 7] and
	 * progress becomes 33. An all-false array leaves testList empty and progress unchanged.
	 */
	private void initSettingData(boolean[] b) {
		testList.clear();
		for (int i = 0; i < b.length; i++) {
			if (b[i]) {
				testList.add(i);
			}
		}

		if (testList.size() > 0) {
			progress = 100 / testList.size();

		}
	}

	/**
	 * Called from worker threads and from the main thread after each test. It advances the bar,
	 * then either posts STOP_TEST when flag was cleared, hands the next queued index to the
	 * handler so that test starts on the main thread, or finishes the run.
	 */
	private void sendMessage() {
		System.gc();
		testBar.setProgress(testBar.getProgress() + progress);
		synchronized (this) {
			if (!flag) {
				handler.sendEmptyMessage(STOP_TEST);
			} else {
				if (testList.size() > 0) {

					int temp = testList.get(0).intValue();
					testList.remove(0);
					handler.sendEmptyMessage(temp);
				} else {
					// to the result
					scoreListData.set(TEST_TOTAL_SCORE,
							String.valueOf(sumScore));
					scoreListData.set(TEST_CPU_RATE,
							InformationUtil.getCpuRate());
					scoreListData.set(TEST_TIME, DateFormat.format(
							"yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
							.toString());
					saveScoreListData();

					handler.sendEmptyMessage(RESULT);
				}
			}
		}
	}

	/**
	 * Writes a 1 KB buffer into an in-memory stream up to 1,000,001 times, resetting it each time.
	 * The score is the square root of writes per millisecond times 10; for example, 1,000,001
	 * writes in 2000 ms gives 500 after integer division, sqrt ≈ 22.36, score 223.
	 */
	private void TestRam() {
		testItem.setText(R.string.ram);
		new Thread() {
			public void run() {
				int j = 0;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				long start = System.currentTimeMillis();
				while (flag && j <= 1000000) {
					try {
						baos.write(b);
						j++;
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						baos.reset();
					}
				}
				long stop = System.currentTimeMillis();

				// Math.max keeps the divisor at least 1 ms.
				int scoreRam = (int) (Math.sqrt(j / Math.max(stop - start, 1)) * 10);
				sumScore = sumScore + scoreRam;
				scoreListData.set(TEST_RAM, String.valueOf(scoreRam));
				sendMessage();
			}
		}.start();
	}

	/**
	 * Runs up to 30,000,001 integer multiply steps. The score is sqrt(steps per ms) times 4; for
	 * example, all steps in 300 ms gives 100,000, sqrt ≈ 316.2, score 1264.
	 */
	private void TestCpuInt() {
		testItem.setText(R.string.cpu_int);
		new Thread() {
			public void run() {
				Looper.prepare();
				int i = 0;
				int j = 0;
				long start = System.currentTimeMillis();
				while (flag && j <= 30000000) {
					i = (i - 1) * (i + 1);
					j++;
				}
				long stop = System.currentTimeMillis();

				int scoreCpuInt = (int) (Math.sqrt(j / Math.max(stop - start, 1)) * 4);
				sumScore = sumScore + scoreCpuInt;
				scoreListData.set(TEST_CPU_INT, String.valueOf(scoreCpuInt));
				sendMessage();

			}
		}.start();
	}

	/**
	 * Runs up to 10,000,001 square roots. For example, all of them in 1000 ms gives 10,000 per ms,
	 * sqrt 100, score 400.
	 */
	private void TestCpuFloat() {
		testItem.setText(R.string.cpu_float);
		new Thread() {
			public void run() {
				double i = 100000.555555555;
				int j = 0;
				long start = System.currentTimeMillis();
				while (flag && j <= 10000000) {
					Math.sqrt(i);
					j++;
				}
				long stop = System.currentTimeMillis();

				int scoreCpuFloat = (int) (Math.sqrt(j / Math.max(stop - start, 1)) * 4);
				sumScore = sumScore + scoreCpuFloat;
				scoreListData.set(TEST_CPU_FLOAT, String.valueOf(scoreCpuFloat));

				sendMessage();
			}
		}.start();
	}

	/**
	 * The score arrives in onActivityResult, keyed by the result code that the drawing activity
	 * sets; isDrawTest keeps onPause from finishing this activity meanwhile.
	 */
	private void TestDraw2d() {
		testItem.setText(R.string.draw_2d);
		isDrawTest = true;
		startActivityForResult(new Intent(this, Test2dActivity.class),
				TEST_DRAW2D);
	}

	private void TestDraw3d() {
		testItem.setText(R.string.draw_3d);
		isDrawTest = true;
		startActivityForResult(new Intent(this, GLSurfaceViewActivity.class),
				TEST_DRAW3D);
	}

	/**
	 * Inserts up to 201 rows, queries the table, then deletes every row and closes the database.
	 * The score is sqrt(rows per second) times 100; for example, 201 rows in 500 ms is 402 per
	 * second, sqrt ≈ 20.05, score 2004.
	 */
	private void TestIO() {
		testItem.setText(R.string.io);
		new Thread() {
			public void run() {
				int j = 0;

				DBOpenHelper helper = new DBOpenHelper(PhonePermance.this);
				ContentValues cv = new ContentValues();
				cv.put(DBOpenHelper.TEST_STRING, TESTIOSTRING);
				cv.put(DBOpenHelper.TEST_STRING, TESTIOFLOAT);
				cv.put(DBOpenHelper.TEST_STRING, TESTIODOUBLE);

				SQLiteDatabase db = helper.getWritableDatabase();
				Cursor cursor = null;
				long start = System.currentTimeMillis();
				try {
					while (flag && j <= 200) {
						db.insert(DBOpenHelper.TABLE_NAME, DBOpenHelper.ID, cv);
						j++;
					}
					cursor = db.query(DBOpenHelper.TABLE_NAME, null, null, null,
							null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					if (cursor != null) {
						cursor.close();
					}
					db.delete(DBOpenHelper.TABLE_NAME, null, null);
					if (db != null) {
						db.close();
					}
				}
				long stop = System.currentTimeMillis();

				int scoreIO = (int) (Math.sqrt(j / ((stop - start) / 1000.0)) * 100);
				sumScore = sumScore + scoreIO;
				scoreListData.set(TEST_IO, String.valueOf(scoreIO));
				sendMessage();
			}
		}.start();
	}

	private void TestWrite() {
		testItem.setText(R.string.sd_write);
		// A negative size takes the no-card branch, 0 to 199 takes the low-space branch, and 200
		// or more runs the test.
		int size = InformationUtil.getSdCardAvai();

		if (size >= 0 && size < 200) {
			// Clearing flag makes the sendMessage below post STOP_TEST, aborting the whole run.
			flag = false;
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle(R.string.tips);
			alert.setMessage(getResources().getString(R.string.less_sdcard));
			alert.setButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.show();
			sendMessage();
		} else if (size >= 200) {
			new Thread() {
				// Writes up to 102,401 one-KB blocks to a temporary file that TestRead reads and
				// then deletes. The rate is whole MB (j / 1024, integer division) per second; for
				// example, 100 MB in 10,000 ms is 10.0, scoring 100.
				public void run() {
					int j = 0;
					byte[] b = new byte[1024];
					File sdCardDir = Environment.getExternalStorageDirectory();

					File saveFile = new File(sdCardDir, "temp-io-rw.txt");
					FileOutputStream outStream = null;
					long start = System.currentTimeMillis();
					try {
						outStream = new FileOutputStream(saveFile);
						while (flag && j <= 1024 * 100) {

							outStream.write(b);
							j++;

						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (outStream != null) {
							try {
								outStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					long stop = System.currentTimeMillis();
					sdWriteRate = String.format(Locale.US, "%.1f",
							(j / 1024) / (Math.max(stop - start, 1) / 1000.0));

					// Formatted in Locale.US and over at least 1 ms, the text always has a '.';
					// otherwise it would be rebuilt from its first character plus ".0".
					if (!sdWriteRate.contains(".")) {
						sdWriteRate = sdWriteRate.substring(0, 1) + ".0";
					}
					float temp = Float.parseFloat(sdWriteRate);
					int scoreSDWrite = 0;
					// Linear up to 20 MB/s, then square-root growth past 200; for example, 40.0
					// gives sqrt(400 − 200) ≈ 14.1 + 200 = 214.
					if (temp <= 20.0f) {
						scoreSDWrite = (int) (temp * 10);
					} else {
						scoreSDWrite = (int) (Math.sqrt(temp * 10 - 200.0f) + 200);
					}

					sumScore = sumScore + scoreSDWrite;
					scoreListData.set(TEST_SDCARD_WRITE, "("
							+ sdWriteRate + "MB/s) " + scoreSDWrite);
					sendMessage();
				}
			}.start();
		} else {
			// Emptying the queue skips the remaining tests while flag stays true, so sendMessage
			// goes straight to the results.
			testList.clear();
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle(R.string.tips);
			alert.setMessage(getResources().getString(R.string.no_sdcard));
			alert.setButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.show();
			sendMessage();

		}
	}

	/**
	 * Reads the file TestWrite left behind in 1 MB chunks and counts them as megabytes, then
	 * deletes the file. If the file is missing, the exception is caught, the count stays 0, and
	 * the score is 0.
	 */
	private void TestRead() {

		testItem.setText(R.string.sd_read);
		new Thread() {
			public void run() {
				int i = 0;

				File sdCardDir = Environment.getExternalStorageDirectory();

				File saveFile = new File(sdCardDir, "temp-io-rw.txt");
				FileInputStream inputStream = null;

				byte[] buff = new byte[1048576];
				long start = System.currentTimeMillis();
				try {
					inputStream = new FileInputStream(saveFile);
					while (flag) {

						int j = inputStream.read(buff, 0, buff.length);

						if (j <= 0)
							break;
						i++;
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {

					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (saveFile != null && saveFile.exists()) {
						if (!saveFile.isDirectory()) {
							saveFile.delete();
						}
					}
				}
				long stop = System.currentTimeMillis();
				sdReadRate = String.format(Locale.US, "%.1f",
						i / (Math.max(stop - start, 1) / 1000.0));

				if (!sdReadRate.contains(".")) {
					sdReadRate = sdReadRate.substring(0, 1) + ".0";
				}
				float temp = Float.parseFloat(sdReadRate);
				int scoreSDRead = 0;

				// Linear up to 30 MB/s, then square-root growth past 300; for example, 100 chunks
				// in 2000 ms is 50.0, giving sqrt(500 − 300) ≈ 14.1 + 300 = 314.
				if (temp <= 30.0f) {
					scoreSDRead = (int) (temp * 10);
				} else {
					scoreSDRead = (int) (Math.sqrt(temp * 10 - 300) + 300);
				}

				sumScore = sumScore + scoreSDRead;
				scoreListData.set(TEST_SDCARD_READ, "(" + sdReadRate
						+ "MB/s) " + scoreSDRead);
				sendMessage();
			}
		}.start();
	}

	/**
	 * Shared by STOP_TEST and RESULT; it resets the progress display and flips back to the
	 * settings page.
	 */
	private void stopTest() {
		flag = false;
		testBar.setProgress(0);
		testItem.setText("");
		mViewFlipper.showPrevious();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first back press shows a hint and the second finishes; every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backCount++;
			if (backCount == 2) {
				finish();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.press_one_exit),
						Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any running test loop. Unless a drawing activity is in front, leaving the screen
		// ends the activity.
		flag = false;
		if (!isDrawTest) {
			finish();
		}
		if (stopDialog != null && stopDialog.isShowing()) {
			stopDialog.dismiss();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adLayout != null) {
			adLayout.onDestroy();
		}
		AdManager.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on the result code set by the draw activities, not on the request code.
		// Constant.STOP_TEST closes this activity as well.
		switch (resultCode) {
		case Constant.STOP_TEST_2D:
			// flag is set again because onPause cleared it when the drawing activity came to the
			// front.
			flag = true;
			isDrawTest = false;
			// sqrt(fps) times 50; for example, 49 fps gives 7 × 50 = 350.
			int score2D = (int) (Math.sqrt(data.getExtras().getInt(Constant.TEST_2D_FPS)) * 50);

			sumScore = sumScore + score2D;
			scoreListData.set(TEST_DRAW2D, String.valueOf(score2D));
			sendMessage();
			break;
		case Constant.STOP_TEST_3D:
			flag = true;
			isDrawTest = false;
			// Linear in fps; for example, 40 fps scores 600.
			int score3D = data.getExtras().getInt(Constant.TEST_3D_FPS) * 15;

			sumScore = sumScore + score3D;
			scoreListData.set(TEST_DRAW3D, String.valueOf(score3D));
			sendMessage();
			break;
		case Constant.STOP_TEST:
			finish();
			break;
		}

	}

	@Override
	public void onTabChanged(String tabId) {
		// Highlights the chosen tab's child by index; the ids and the 0 to 2 order must match
		// those used in initTabhost.
		if (tabId.equals(Constant.LAYOUT_SCORE)) {
			myTabhost.getTabWidget().getChildAt(0).setBackgroundResource(
					R.drawable.tabhost_item_back_on);
			myTabhost.getTabWidget().getChildAt(1).setBackgroundResource(
					R.drawable.tabhost_item_back_off);
			myTabhost.getTabWidget().getChildAt(2).setBackgroundResource(
					R.drawable.tabhost_item_back_off);
		} else if (tabId.equals(Constant.LAYOUT_TEST)) {
			myTabhost.getTabWidget().getChildAt(0).setBackgroundResource(
					R.drawable.tabhost_item_back_off);
			myTabhost.getTabWidget().getChildAt(1).setBackgroundResource(
					R.drawable.tabhost_item_back_on);
			myTabhost.getTabWidget().getChildAt(2).setBackgroundResource(
					R.drawable.tabhost_item_back_off);
		} else if (tabId.equals(Constant.LAYOUT_INFORMATION)) {
			myTabhost.getTabWidget().getChildAt(0).setBackgroundResource(
					R.drawable.tabhost_item_back_off);
			myTabhost.getTabWidget().getChildAt(1).setBackgroundResource(
					R.drawable.tabhost_item_back_off);
			myTabhost.getTabWidget().getChildAt(2).setBackgroundResource(
					R.drawable.tabhost_item_back_on);
		}
	}

}
