package com.brirovia.sh.adlayoutbi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.brirovia.sh.adlayoutbi.bean.DeviceInfoBean;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the device record from the device and the host app's manifest.
 */
public class GetDeviceInfo {

    private static final String UNKNOWN = "unknown";

    /**
     * Fills a device record; what the device does not say reads "unknown". The device id is also
     * kept under "device_id" in the AdLayoutBi preferences, where session ids are built from it.
     *
     * @param context    the host app's context
     * @param sdkVersion this library's version
     */
    public static DeviceInfoBean initDeviceInfo(Context context, String sdkVersion) {
        DeviceInfoBean bean = new DeviceInfoBean();
        bean.setSdkKey(getPublisherId("ADLAYOUTBI_KEY", context));
        bean.setVersion(sdkVersion);
        bean.setCpuName(orUnknown(getCpuName()));
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            bean.setAppVersion(orUnknown(info.versionName));
            bean.setVersionCode(String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        bean.setDeviceId(orUnknown(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID)));
        context.getSharedPreferences("AdLayoutBi", Context.MODE_PRIVATE).edit()
                .putString("device_id", bean.getDeviceId()).commit();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        bean.setResolution(dm.widthPixels + "x" + dm.heightPixels);
        try {
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null) {
                bean.setAccess(orUnknown(info.getTypeName()));
            }
        } catch (SecurityException e) {
            // the host app may not hold ACCESS_NETWORK_STATE
        }
        bean.setCountry(orUnknown(Locale.getDefault().getCountry()));
        bean.setLanguage(orUnknown(Locale.getDefault().getLanguage()));
        bean.setTimezone(TimeZone.getDefault().getID());
        bean.setOsVersion(Build.VERSION.RELEASE);
        bean.setDeviceModel(Build.MODEL);
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            bean.setCarrier(orUnknown(tm.getNetworkOperatorName()));
        }
        return bean;
    }

    /**
     * The value of a meta-data entry of the host app's manifest, or "unknown" when there is none.
     */
    public static String getPublisherId(String key, Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(key) != null) {
                return ai.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return UNKNOWN;
    }

    /**
     * The "Processor" (ARM) or "model name" (x86) line of /proc/cpuinfo.
     */
    private static String getCpuName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Processor") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // the device does not offer /proc/cpuinfo
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing left to read
                }
            }
        }
        return null;
    }

    private static String orUnknown(String value) {
        return value == null || value.length() == 0 ? UNKNOWN : value;
    }
}
