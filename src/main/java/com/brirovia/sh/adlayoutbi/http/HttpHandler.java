/*
 * Sends one JSON body by POST and reports the outcome to an HttpListener; run blocks on the
 * network, so it has to run off the Android main thread.
 */
package com.brirovia.sh.adlayoutbi.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON string to the analytics server and tells the listener how it went.
 */
public class HttpHandler implements Runnable {

    private String mUrl;
    private String mJson;
    private HttpListener mListener;

    public HttpHandler(String url, String json, HttpListener listener) {
        mUrl = url;
        mJson = json;
        mListener = listener;
    }

    /**
     * Any 2xx status counts as success and hands the sent JSON back; any other status becomes an
     * IOException such as "HTTP 500", and any thrown exception, a bad URL included, goes to
     * errorHttpConnection. The listener must not be null.
     */
    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(mJson.getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                mListener.finishHttpConnection(mJson);
            } else {
                mListener.errorHttpConnection(new IOException("HTTP " + code));
            }
        } catch (Exception e) {
            mListener.errorHttpConnection(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
