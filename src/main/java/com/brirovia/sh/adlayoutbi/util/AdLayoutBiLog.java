package com.brirovia.sh.adlayoutbi.util;

import android.util.Log;

/**
 * Logs the library's records under the tag AdLayoutBi.
 */
public class AdLayoutBiLog {

    private static final String TAG = "AdLayoutBi";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
