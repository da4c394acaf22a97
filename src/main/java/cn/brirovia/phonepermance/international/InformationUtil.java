package cn.brirovia.phonepermance.international;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the device information that the Information tab lists. Where the device does not say, the
 * value is "Unknown", so that filling the list never throws.
 */
public class InformationUtil {

	private static final String UNKNOWN = "Unknown";

	private static final long MB = 1024 * 1024;

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * The "Hardware" line of /proc/cpuinfo, else the board's hardware name.
	 */
	public static String getCpuHardware() {
		String hardware = readCpuInfo("Hardware");
		return hardware != null ? hardware : Build.HARDWARE;
	}

	/**
	 * The "Processor" line of /proc/cpuinfo (ARM), or its "model name" line (x86), else the ABI.
	 */
	public static String getCpuModel() {
		String model = readCpuInfo("Processor");
		if (model == null) {
			model = readCpuInfo("model name");
		}
		return model != null ? model : Build.CPU_ABI;
	}

	/**
	 * The highest frequency of the first CPU, else the "cpu MHz" line of /proc/cpuinfo.
	 */
	public static String getCpuRate() {
		String khz = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		try {
			if (khz != null) {
				return Long.parseLong(khz.trim()) / 1000 + " MHz";
			}
			String mhz = readCpuInfo("cpu MHz");
			if (mhz != null) {
				return Math.round(Double.parseDouble(mhz)) + " MHz";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return UNKNOWN;
	}

	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getROMInfo() {
		return getStorageInfo(Environment.getDataDirectory());
	}

	/**
	 * Total memory from /proc/meminfo, free memory from the activity manager.
	 */
	public static String getRAMInfo(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryInfo(mi);
		String total = UNKNOWN;
		String line = readLine("/proc/meminfo", "MemTotal");
		if (line != null) {
			// e.g. "MemTotal:  3882416 kB"
			total = Long.parseLong(line.replaceAll("\\D", "")) / 1024 + " MB";
		}
		return total + " / " + mi.availMem / MB + " MB free";
	}

	public static String getSdCardInfo() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return UNKNOWN;
		}
		return getStorageInfo(Environment.getExternalStorageDirectory());
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The kernel version, the third word of /proc/version.
	 */
	public static String getVersion() {
		String version = readFirstLine("/proc/version");
		if (version != null) {
			String[] words = version.split("\\s+");
			if (words.length > 2) {
				return words[2];
			}
		}
		return UNKNOWN;
	}

	/**
	 * The number of CPU cores, counted as the cpuN folders under /sys/devices/system/cpu.
	 */
	public static String getKernel() {
		File[] cpus = new File("/sys/devices/system/cpu").listFiles();
		int count = 0;
		if (cpus != null) {
			for (File cpu : cpus) {
				if (cpu.getName().matches("cpu\\d+")) {
					count++;
				}
			}
		}
		return String.valueOf(count > 0 ? count : Runtime.getRuntime().availableProcessors());
	}

	public static String getIMEI(Context context) {
		try {
			String imei = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (imei != null && imei.length() > 0) {
				return imei;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return UNKNOWN;
	}

	/**
	 * Whole MB free on the external storage, or -1 when no card is mounted.
	 */
	@SuppressWarnings("deprecation")
	public static int getSdCardAvai() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (int) ((long) sf.getBlockSize() * sf.getAvailableBlocks() / MB);
	}

	@SuppressWarnings("deprecation")
	private static String getStorageInfo(File dir) {
		StatFs sf = new StatFs(dir.getPath());
		long blockSize = sf.getBlockSize();
		return blockSize * sf.getBlockCount() / MB + " MB / " + blockSize
				* sf.getAvailableBlocks() / MB + " MB free";
	}

	/**
	 * The value after the colon of the first /proc/cpuinfo line that starts with key, or null.
	 */
	private static String readCpuInfo(String key) {
		String line = readLine("/proc/cpuinfo", key);
		if (line == null || line.indexOf(':') < 0) {
			return null;
		}
		String value = line.substring(line.indexOf(':') + 1).trim();
		return value.length() > 0 ? value : null;
	}

	private static String readFirstLine(String path) {
		return readLine(path, "");
	}

	/**
	 * The first line of the file that starts with prefix, or null when there is none or the file
	 * can't be read.
	 */
	private static String readLine(String path, String prefix) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith(prefix)) {
					return line;
				}
			}
		} catch (IOException e) {
			// the device does not offer this file
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
