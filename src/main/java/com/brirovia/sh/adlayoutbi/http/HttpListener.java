package com.brirovia.sh.adlayoutbi.http;

/**
 * Starts an upload and hears how it ended.
 */
public interface HttpListener {

    void startHttpConnection(String httpUrl, String jsonStr);

    /**
     * The server took the data.
     *
     * @param jsonStr the data that was sent
     */
    void finishHttpConnection(String jsonStr);

    /**
     * The server refused the data or could not be reached.
     */
    void errorHttpConnection(Exception e);
}
