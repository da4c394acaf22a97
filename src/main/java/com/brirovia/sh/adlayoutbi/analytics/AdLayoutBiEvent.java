/*
 * Collects app-usage and ad analytics events as JSON objects, buffers them in memory, stores them
 * as one JSON array string under "all_data" in SharedPreferences, and uploads that array to a
 * server. Host code calls onResume, onPause and onDestroy from the activity lifecycle, and calls
 * the ad and abEvent methods when those events happen; each builder adds a {type, body, optional
 * header} object to mDataList. onPause and onDestroy merge the buffer into the stored array under
 * mLock and may start an upload. The upload runs on a new thread through HttpHandler and reports
 * back to mHttpListener: success removes exactly the sent entries, and failure keeps them for a
 * later try unless the store has grown past 100 KB. A session id is a key prefix followed by its
 * creation time in milliseconds, and the session expires after ten minutes.
 */
package com.brirovia.sh.adlayoutbi.analytics;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.brirovia.sh.adlayoutbi.bean.DeviceInfoBean;
import com.brirovia.sh.adlayoutbi.http.HttpHandler;
import com.brirovia.sh.adlayoutbi.http.HttpListener;
import com.brirovia.sh.adlayoutbi.util.AdLayoutBiLog;
import com.brirovia.sh.adlayoutbi.util.GetDeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存网络状况、广告点击行为、Session、安装信息
 *
 */
public class AdLayoutBiEvent {

    /**
     * Shared formatters, built once in the static block, used for the onResume stamps and for the
     * Date-based ad and abtest events.
     */
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat timeFormat;

    /**
     * Mode used by most getSharedPreferences calls; whichever helper runs first creates the cached
     * mPreferences for all the others.
     */
    private static final int MODE = Context.MODE_PRIVATE;
    /**
     * Guards mDataList and the read-modify-write of the stored "all_data" string, both in
     * lifecycle calls and in HTTP callbacks that run on the upload thread.
     */
    private static final Object mLock = new Object();

    private static SharedPreferences mPreferences;
    /**
     * Set by onResume; the HTTP callbacks and the four-string TransformObjectToJson read it, so
     * before the first onResume they see null.
     */
    private static Context mContext;
    private static DeviceInfoBean mDeviceInfoBean;

    /**
     * Session key: mAppKey followed by the creation time in ms, e.g. "K" + "1700000000000";
     * isSessionOutdate parses the part after the prefix back into that time. It is null until a
     * session starts, and onDestroy resets it to null.
     */
    private static String mSessionId;

    /**
     * Prefix of mSessionId; isSessionOutdate strips exactly its length, so it must be the same
     * value that built the current id.
     */
    private static String mAppKey;
    /**
     * Stamp of the latest onResume, used as the start time of the appclick and firstlaunch
     * records.
     */
    private static String mLaunchDate;
    private static String mLaunchTime;
    /**
     * Start of the current session record; it moves forward each time a createsession record is
     * written.
     */
    private static String mLaunchSessionDate;
    private static String mLaunchStringTime;

    /**
     * Pending events not yet in preferences; emptied after every merge into storage.
     */
    private static ArrayList<JSONObject> mDataList = new ArrayList<JSONObject>();

    /**
     * False until onResume finds a usable SDK key; while it is false, onPause and onDestroy do
     * nothing, but the ad and abtest methods still buffer events.
     */
    private static boolean isRecordData = false;

    static {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("HH:mm:ss");
    }

    private static HttpListener mHttpListener = new HttpListener() {

        @Override
        public void startHttpConnection(String httpUrl, String jsonStr) {
            // The request runs on its own thread, so a caller holding mLock does not keep it
            // during the network call; the callbacks below take the lock again.
            HttpHandler httpHandler = new HttpHandler(httpUrl, jsonStr, this);
            new Thread(httpHandler).start();
        }

        @Override
        public void finishHttpConnection(String jsonStr) {
            synchronized (mLock) {
                // Passing the sent text lets only those entries be removed, so events stored while
                // the request was in flight are kept.
                AdLayoutBiEvent.clearSentData(mContext, jsonStr);
            }
        }

        @Override
        public void errorHttpConnection(Exception e) {
            synchronized (mLock) {
                // Flushes the buffer first, so the stored array then holds every unsent event.
                int dataSize = saveAllDataToPreferences(mContext);
                clearMemoryData();
                // If the stored text exceeds 102400 bytes (100 * 1024) after a failure, the whole
                // store is emptied rather than left to grow.
                if (dataSize > 100 * 1024) {
                    AdLayoutBiEvent.clearData(mContext, "all_data");
                    Log.w("AdLayoutBi", "Failed to send");
                    Log.i("AdLayoutBi", "所有数据已清空");
                }
            }
        }

    };

    /**
     * Starts recording for the foreground activity: it loads device info, stamps the launch time,
     * starts or checks the session, and buffers an install event on the very first run only.
     */
    public static void onResume(Context context) {
        isRecordData = true;
        mContext = context;

        mDeviceInfoBean = GetDeviceInfo.initDeviceInfo(context, "1.0");

        String sdkKey = mDeviceInfoBean.getSdkKey();
        // An "unknown" key turns recording off until a later onResume succeeds, and nothing
        // further is set up.
        if (sdkKey.equals("unknown")) {
            isRecordData = false;
            return;
        }

        Date date = new Date();
        mLaunchDate = dateFormat.format(date);
        mLaunchTime = timeFormat.format(date);
        // 检测session是否过期，没有就新建
        if (mSessionId == null || mSessionId.equals("")) {
            mSessionId = generateSessionId(mDeviceInfoBean, context);
            mLaunchSessionDate = mLaunchDate;
            mLaunchStringTime = mLaunchTime;
        } else {
            // An existing id is kept unless it is ten minutes old or more; mLaunchSessionDate is
            // not reset here, so the session record keeps its earlier start.
            isSessionOutdate(context);
        }

        // 是否安装app
        boolean isInstallApp = saveDataToPreferences(context, "install_app", false, true);
        // saveDataToPreferences reads "install_app" with default true and stores false when it was
        // true, so this is true only when the flag is absent or still true, e.g. on the first run
        // after install.
        if (isInstallApp) {
            saveInstallInfo(mDeviceInfoBean);
        }
    }

    /**
     * 每次调用都记录启动时间和停止时间，其中包括 session的停止时间和开始启动。
     * 将记录的信息缓存在手机中，当缓存的数据量超过10K的时候，发送至服务器并清空。当调用 onDestroy时也会发送缓存的数据。
     *
     * @param context the context
     */
    public static void onPause(Context context) {
        // Skips everything when onResume did not enable recording.
        if (!isRecordData) {
            return;
        }

        // 检测session是否过期，过期就重新创建一个
        isSessionOutdate(context);

        // 第一次打开APP
        if (isOpenedApp(context)) {
            // "first_launch" starts true and onDestroy sets it back to true, so a firstlaunch
            // record is buffered on the first onPause after install and after each onDestroy.
            saveFirstLaunchInfo(context, mDeviceInfoBean);
        }

        // 记录Activity日志
        saveEveryActivityInfo(context);

        synchronized (mLock) {
            int dataSize = saveAllDataToPreferences(context);
            // Uploads only once the stored text exceeds 10240 bytes (10 * 1024); smaller batches
            // stay in preferences until a later pause or onDestroy.
            if (dataSize > 10 * 1024) {
                sendAllDataToServer(context);
            }
            // The buffer is emptied whether or not the merge committed.
            clearMemoryData();
        }
    }

    /**
     * 清除缓存的数据
     */
    private static void clearMemoryData() {
        if (!mDataList.isEmpty()) {
            mDataList.clear();
        }
    }

    /**
     * 往列表内添加数据
     *
     * @param jsonObject
     */
    private static void addDataToMemory(JSONObject jsonObject) {
        // Uses the same lock as the code that drains the list, so an add cannot interleave with
        // saveAllDataToPreferences iterating it or with clearMemoryData.
        synchronized (mLock) {
            mDataList.add(jsonObject);
        }
    }

    /**
     * Called before your main Activity finishes.
     * <p/>
     * Saves the session information and sends all cached data to the server.
     *
     * @param context the context
     */
    public static void onDestroy(Context context) {
        if (!isRecordData) {
            return;
        }

        // 重置第一次打开APP的状态
        changeData(context, "first_launch", true);

        // 保存session信息
        saveSessionInfo(mDeviceInfoBean, context);

        // 将缓存的数据发送至服务器
        synchronized (mLock) {
            // Unlike onPause, this uploads regardless of size; the createsession record just
            // buffered is merged first so it is sent too.
            saveAllDataToPreferences(context);
            sendAllDataToServer(context);
            clearMemoryData();
        }

        // 置空
        if (mSessionId != null) {
            // With the id cleared, the next onResume creates a new session and resets the session
            // start stamp.
            mSessionId = null;
        }
    }

    /**
     * 将广告点击信息缓存在内存中。
     *
     * @param launchDate     广告开始加载日期
     * @param launchTime     广告开始加载时间
     * @param terminateDate  第一次广告点击日期
     * @param terminateTime  第一次广告点击时间
     */
    public static void adClick(String launchDate,String launchTime,
                                      String terminateDate,String terminateTime) {

        // Strings are stored as given. As in every builder here, a JSONException nulls the object,
        // so the finally block buffers only fully built events.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "adclick");

            JSONObject body = new JSONObject();
            String[] dateAndTime = new String[]{launchDate,launchTime,terminateDate,terminateTime};
            TransformObjectToJson(body, dateAndTime);

            jsonObject.put("body", body);
        } catch (JSONException e) {
            jsonObject = null;
        } finally {
            if (jsonObject != null) {
                addDataToMemory(jsonObject);
            }
        }
    }
    /**
     * Same shape as the four-string adClick, but with type "adlaunch".
     */
    public static void adLaunch(String launchDate,String launchTime,
                              String terminateDate,String terminateTime) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "adlaunch");

            JSONObject body = new JSONObject();
            String[] dateAndTime = new String[]{launchDate,launchTime,terminateDate,terminateTime};
            TransformObjectToJson(body, dateAndTime);
            jsonObject.put("body", body);
        } catch (JSONException e) {
            jsonObject = null;
        } finally {
            if (jsonObject != null) {
                addDataToMemory(jsonObject);
            }
        }
    }


    /**
     * Builds an "adlaunch" event from a Date using the shared formatters, tagged with the current
     * mSessionId; the activity is supplied by the caller, not looked up.
     */
    public static void adLaunch(Date date, int launchResult, String adId, String adType, int step,String activity) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "adlaunch");

            JSONObject body = new JSONObject();
            body.put("launch_date", dateFormat.format(date));
            body.put("launch_time", timeFormat.format(date));
            body.put("launch_result",launchResult);
            body.put("adid", adId);
            body.put("step", step);
            body.put("ad_type", adType);
            body.put("activity", activity);
            body.put("session_id", mSessionId);
            jsonObject.put("body", body);
            AdLayoutBiLog.i("adLaucher:"+jsonObject.toString());
        } catch (JSONException e) {
            jsonObject = null;
        } finally {
            if (jsonObject != null) {
                addDataToMemory(jsonObject);
            }
        }
    }

    /**
     * Like the Date-based adLaunch, but records the clicked URL instead of a launch result.
     */
    public static void adClick(Date launchDate,String clickUrl, String adId, String adType,
                               int step,String activity) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "adclick");

            JSONObject body = new JSONObject();
            body.put("launch_date", dateFormat.format(launchDate));
            body.put("launch_time", timeFormat.format(launchDate));
            body.put("url",clickUrl);
            body.put("adid", adId);
            body.put("ad_type", adType);
            body.put("activity",activity);
            body.put("step",step);
            body.put("session_id",mSessionId);
            jsonObject.put("body", body);
            AdLayoutBiLog.i("adClick:"+jsonObject.toString());
        } catch (JSONException e) {
            jsonObject = null;
        } finally {
            if (jsonObject != null) {
                addDataToMemory(jsonObject);
            }
        }
    }

    /**
     * Records an "abtest" event naming the page shown, with the caller's activity and the current
     * session.
     */
    public static void abEvent(Date launchDate,String currentPageName,String activity){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "abtest");

            JSONObject body = new JSONObject();
            body.put("launch_date", dateFormat.format(launchDate));
            body.put("launch_time", timeFormat.format(launchDate));
            body.put("pg_name", currentPageName);
            body.put("activity",activity);
            body.put("session_id", mSessionId);
            jsonObject.put("body", body);
            AdLayoutBiLog.i("abtest:"+jsonObject.toString());
        } catch (JSONException e) {
            jsonObject = null;
        } finally {
            if (jsonObject != null) {
                addDataToMemory(jsonObject);
            }
        }
    }

    /**
     * Expects at least four strings, in the order launch date, launch time, terminate date,
     * terminate time; session_id and activity are added only when known, so events built before
     * onResume lack them.
     */
    private static void TransformObjectToJson(JSONObject body, String[] dateAndTime) throws JSONException {
        body.put("launch_date", dateAndTime[0]);
        body.put("launch_time", dateAndTime[1]);
        body.put("terminate_date", dateAndTime[2]);
        body.put("terminate_time", dateAndTime[3]);

        if (mSessionId != null) {
            body.put("session_id", mSessionId);
        }

        if (mContext != null) {
            String activity = getActivityName(mContext);
            body.put("activity", activity);
        }
    }

    /**
     * 将Session信息存放于内存中。
     *
     * @param deviceInfoBean 用户相关的设备信息
     * @param context        上下文
     */
    private static void saveSessionInfo(DeviceInfoBean deviceInfoBean,
                                        Context context) {
        String dateStrings;
        String timeStrings;

        Date date = new Date();
        dateStrings = dateFormat.format(date);
        timeStrings = timeFormat.format(date);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "createsession");

            JSONObject body = new JSONObject();
            // The record spans from the previous session boundary to now.
            body.put("launch_date", mLaunchSessionDate);
            body.put("launch_time", mLaunchStringTime);
            body.put("terminate_date", dateStrings);
            body.put("terminate_time", timeStrings);
            body.put("session_id", mSessionId);
            body.put("activity", getActivityName(context));
            jsonObject.put("body", body);

            JSONObject header = new JSONObject();
            // The device header comes from deviceInfoBean, which onResume filled.
            TransformObjectToJson(header, deviceInfoBean);

            jsonObject.put("header", header);

            // Moving the start to now makes the next createsession record begin where this one
            // ended, e.g. 10:00:00 to 10:12:00, then 10:12:00 onward.
            mLaunchSessionDate = dateStrings;
            mLaunchStringTime = timeStrings;
        } catch (JSONException e) {
            jsonObject = null;
        } finally {
            if (jsonObject != null) {
                addDataToMemory(jsonObject);
            }
        }
    }

    /**
     * 从SharedPreferences中读取数据并发送至服务器。
     *
     * @param context
     */
    private static void sendAllDataToServer(Context context) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences("AdLayoutBi", MODE);
        }
        // Sends the whole stored array text, or "" when nothing is stored.
        String dataStrings = mPreferences.getString("all_data", "");
        AdLayoutBiLog.i("发送的数据:" + dataStrings);

        mHttpListener.startHttpConnection("https://analytics.example/ubl/log",
                dataStrings);
    }

    /**
     * 清除SharedPreferences中的数据。
     *
     * @param context       the context
     * @param sharedPreKeys the shared pre keys
     */
    private static void clearData(Context context, String sharedPreKeys) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences("AdLayoutBi", MODE);
        }
        Editor editor = mPreferences.edit();
        // Writes an empty string instead of removing the key; every reader treats "" as "no data".
        editor.putString(sharedPreKeys, "");
        editor.commit();
    }

    /**
     * 从SharedPreferences中删除已发送的数据，发送期间新存入的数据保留。
     *
     * @param context     the context
     * @param sentStrings 已发送的数据
     */
    private static void clearSentData(Context context, String sentStrings) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences("AdLayoutBi", MODE);
        }
        String all_data = mPreferences.getString("all_data", "");
        // If either text fails to parse, storage is left unchanged and those entries stay queued.
        try {
            JSONArray sentArray = new JSONArray(sentStrings);
            ArrayList<String> sentList = new ArrayList<String>();
            for (int i = 0; i < sentArray.length(); i++) {
                sentList.add(sentArray.getString(i));
            }
            // An empty store parses as an empty array.
            JSONArray allArray = new JSONArray(all_data.equals("") ? "[]" : all_data);
            JSONArray jsonArray = new JSONArray();
            // Entries are matched by their string form, and each sent entry cancels one stored
            // copy. With stored [A, B, A, C] and sent [A, B], the result is [A, C].
            for (int i = 0; i < allArray.length(); i++) {
                // 每条已发送的数据只删除一次
                if (!sentList.remove(allArray.getString(i))) {
                    jsonArray.put(allArray.get(i));
                }
            }
            Editor editor = mPreferences.edit();
            // An empty result is stored as "", keeping the empty-store convention.
            editor.putString("all_data", jsonArray.length() == 0 ? "" : jsonArray.toString());
            editor.commit();
        } catch (JSONException e) {
            // 数据无法解析时保持不变
        }
    }

    /**
     * 修改SharedPreferences中的数据
     *
     * @param context       the context
     * @param sharedPreKeys the shared pre keys
     * @param value         将SharedPreferences的状态置为该值
     */
    private static void changeData(Context context, String sharedPreKeys, boolean value) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences("AdLayoutBi", MODE);
        }
        Editor editor = mPreferences.edit();
        // commit writes synchronously, so the flag is already stored when this returns.
        editor.putBoolean(sharedPreKeys, value);
        editor.commit();
    }

    /**
     * 存储首次安装的相关信息至内存中缓存起来。
     *
     * @param deviceInfoBean 设备相关的信息
     */
    private static void saveInstallInfo(DeviceInfoBean deviceInfoBean) {
        String dateStrings;
        String timeStrings;

        // Uses local formatters here rather than the shared static ones.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateStrings = dateFormat.format(new Date());

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        timeStrings = timeFormat.format(new Date());
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            // An install event carries only a launch stamp in its body, plus the full device
            // header.
            jsonObject.put("type", "install");

            JSONObject body = new JSONObject();
            body.put("launch_date", dateStrings);
            body.put("launch_time", timeStrings);
            jsonObject.put("body", body);

            JSONObject header = new JSONObject();
            TransformObjectToJson(header, deviceInfoBean);

            jsonObject.put("header", header);
            AdLayoutBiLog.i(jsonObject.toString());
        } catch (JSONException e) {
            jsonObject = null;
        } finally {
            if (jsonObject != null) {
                addDataToMemory(jsonObject);
            }
        }
    }

    /**
     * 存储第一次启动的日志信息。
     *
     * @param context
     * @param deviceInfoBean 第一次启动设备的状态
     */
    private static void saveFirstLaunchInfo(Context context, DeviceInfoBean deviceInfoBean) {
        String dateStrings;
        String timeStrings;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateStrings = dateFormat.format(new Date());

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        timeStrings = timeFormat.format(new Date());
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "firstlaunch");

            JSONObject body = new JSONObject();
            // The record spans from the onResume stamp to now.
            body.put("launch_date", mLaunchDate);
            body.put("launch_time", mLaunchTime);
            body.put("terminate_date", dateStrings);
            body.put("terminate_time", timeStrings);
            body.put("session_id", mSessionId);
            body.put("activity", getActivityName(context));
            jsonObject.put("body", body);

            JSONObject header = new JSONObject();
            TransformObjectToJson(header, deviceInfoBean);
            jsonObject.put("header", header);

            AdLayoutBiLog.i("firstlaunch:"+jsonObject.toString());
        } catch (JSONException e) {
            jsonObject = null;
        } finally {
            if (jsonObject != null) {
                addDataToMemory(jsonObject);
            }
        }
    }

    /**
     * 记录每个Activity启动的信息。
     *
     * @param context 记录用户当前打开的Activity
     */
    private static void saveEveryActivityInfo(Context context) {
        String dateStrings;
        String timeStrings;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateStrings = dateFormat.format(new Date());

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        timeStrings = timeFormat.format(new Date());
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            // One appclick per activity visit, from its onResume stamp to this onPause, tagged
            // with the top activity name.
            jsonObject.put("type", "appclick");

            JSONObject body = new JSONObject();
            body.put("launch_date", mLaunchDate);
            body.put("launch_time", mLaunchTime);
            body.put("terminate_date", dateStrings);
            body.put("terminate_time", timeStrings);
            body.put("session_id", mSessionId);
            body.put("activity", getActivityName(context));
            jsonObject.put("body", body);
            AdLayoutBiLog.i("appclick:"+jsonObject.toString());
        } catch (JSONException e) {
            jsonObject = null;
        } finally {
            if (jsonObject != null) {
                addDataToMemory(jsonObject);
            }
        }
    }

    /**
     * Copies every device field into the header under fixed keys, with "os" always set to
     * "Android".
     */
    private static void TransformObjectToJson(JSONObject header, DeviceInfoBean deviceInfoBean) throws JSONException {
        header.put("os", "Android");
        header.put("cpu", deviceInfoBean.getCpuName());
        header.put("appkey", deviceInfoBean.getSdkKey());
        header.put("sdk_version", deviceInfoBean.getVersion());
        header.put("app_version", deviceInfoBean.getAppVersion());
        header.put("device_id", deviceInfoBean.getDeviceId());
        header.put("resolution", deviceInfoBean.getResolution());
        header.put("access", deviceInfoBean.getAccess());
        header.put("country", deviceInfoBean.getCountry());
        header.put("os_version", deviceInfoBean.getOsVersion());
        header.put("version_code", deviceInfoBean.getVersionCode());
        header.put("device_model", deviceInfoBean.getDeviceModel());
        header.put("timezone", deviceInfoBean.getTimezone());
        header.put("sdk_type", deviceInfoBean.getSdkType());
        header.put("carrier", deviceInfoBean.getCarrier());
        header.put("language", deviceInfoBean.getLanguage());
        header.put("channel", deviceInfoBean.getChannel());
        header.put("lat", deviceInfoBean.getLat());
        header.put("lng", deviceInfoBean.getLng());
    }

    /**
     * 检测session的更新状态，一个session时间为10分钟
     *
     * @param context the context
     */
    private static void isSessionOutdate(Context context) {
        // Creates an id when none exists, so the parse below has a time part to read.
        if (mSessionId == null || mSessionId.equals("")) {
            mSessionId = generateSessionId(mDeviceInfoBean, context);
        }
        AdLayoutBiLog.i("session id的值:"+mSessionId);
        // For id "K1700000000000" and mAppKey "K", this yields "1700000000000".
        String latestTime = mSessionId.substring(mAppKey.length());

        long currentTimeInMillis = System.currentTimeMillis();
        // Example: an id made at 1000000 ms and checked at 1600000 ms gives 600000 = 10 * 60 *
        // 1000, so the session is closed and a new id is made.
        if (currentTimeInMillis - Long.valueOf(latestTime) >= 10 * 60 * 1000) {
            // The old session is written before its id is replaced, so the createsession record
            // carries the expiring id.
            saveSessionInfo(mDeviceInfoBean, context);
            mSessionId = generateSessionId(mDeviceInfoBean, context);

            AdLayoutBiLog.i("Session的值:"+ mSessionId);
        }
    }

    /**
     * 将数据写入SharedPreferences中。
     *
     * @param context       the context
     * @return 已保存数据的字节数
     */
    private static int saveAllDataToPreferences(Context context) {
        int sizeData = 0;
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences(
                    "AdLayoutBi",
                    Context.MODE_APPEND);
        }
        // The existing stored array gets every buffered event appended, in order.
        String all_data = mPreferences.getString("all_data", "");
        Editor editor = mPreferences.edit();

        JSONArray jsonArray = null;
        try {
            if (all_data == null || all_data.equals("")) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(all_data);
            }

            // Nothing is written when the buffer is empty, but the size of the existing stored
            // text is still returned.
            if (mDataList.size() > 0) {
                for (JSONObject jsonObject : mDataList) {
                    jsonArray.put(jsonObject);
                }
                AdLayoutBiLog.i("存储的数据:"+jsonArray.toString());
                editor.putString("all_data", jsonArray.toString());
            }

            // Size is the byte length of the JSON text in the platform default charset; the 10 KB
            // and 100 KB checks compare against it.
            sizeData = jsonArray.toString().getBytes().length;
        } catch (JSONException e) {
            // When the stored text does not parse, nothing is committed and 0 is returned.
            jsonArray = null;
            Log.w("AdLayoutBi", "保存数据失败!");
        } finally {
            if (jsonArray != null) {
                editor.commit();
            }
        }
        return sizeData;
    }

    /**
     * 保存数据至SharedPreferences
     *
     * @param context        上下文
     * @param key            SharedPreferences中的主键
     * @param value          更改值
     * @param defaultsParams 默认初始值
     */
    private static boolean saveDataToPreferences(Context context, String key,
                                                     boolean value, boolean defaultsParams) {
        boolean isSave;

        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences("AdLayoutBi", MODE);
        }
        // With ("install_app", false, true), the first call finds no key, returns true and stores
        // false; later calls read false, write nothing, and return false.
        isSave = mPreferences.getBoolean(key, defaultsParams);
        if (isSave) {
            Editor editor = mPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }

        return isSave;
    }

    /**
     * 是否第一次打开App。
     *
     * @param context 上下文
     * @return 第一次打开App则返回true，其他返回false
     */
    private static boolean isOpenedApp(Context context) {
        boolean isOpened = true;
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences("AdLayoutBi", MODE);
        }
        // Same one-shot pattern: the first read after the flag is true returns true and flips it
        // to false.
        isOpened = mPreferences.getBoolean("first_launch", true);
        if (isOpened) {
            Editor editor = mPreferences.edit();
            editor.putBoolean("first_launch", false);
            editor.commit();
        }
        return isOpened;
    }

    /**
     * 获取当前Activity的名字。
     *
     * @param context 上下文
     * @return activity名字
     */
    private static String getActivityName(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top activity of the first running task that ActivityManager reports.
        ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
        return topActivity.getClassName();

    }

    /**
     * 初始化Session中的设备ID，用于检测session是否过期。
     *
     * @param deviceInfoBean 设备信息
     * @param context        上下文
     * @return session id
     */
    private static String generateSessionId(DeviceInfoBean deviceInfoBean, Context context) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences("AdLayoutBi", MODE);
        }
        // The prefix comes from the stored "device_id", or, when that is empty, from
        // GetDeviceInfo.getPublisherId with "ADLAYOUTBI_KEY".
        mAppKey = mPreferences.getString("device_id", "");
        if (mAppKey == null || mAppKey.equals("")) {
            mAppKey = GetDeviceInfo.getPublisherId("ADLAYOUTBI_KEY", context);
        }
        // Appending the current milliseconds makes the id end with its creation time, which
        // isSessionOutdate reads back.
        return mAppKey + System.currentTimeMillis();
    }

}
