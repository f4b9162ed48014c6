/*
 * Performs one blocking HTTP exchange per call and returns the reply body decoded as UTF-8. When a
 * Network is given, the connection is opened through it; otherwise it takes the default route.
 * Headers are copied as request properties, and a body is written only for POST. Android forbids
 * network calls on the main thread, so callers run this on a worker, as the one-pass code does
 * through its pool.
 */
package com.geetest.onepass.common;

import android.net.Network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP for the one-pass requests, optionally over a given network (the cellular one).
 */
public class HttpUtils {

    /**
     * Applies to connecting and to each read separately, so a slow reply can take longer than 10
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * POSTs body when post is set, else GETs; returns the reply text, or null on any failure.
     */
    public static String post(String url, boolean post, Map<String, String> headers, byte[] body, Network network) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            // Opening through the given network binds the socket to it, e.g. the cellular network
            // while WIFI is the default.
            conn = (HttpURLConnection) (network != null ? network.openConnection(u) : u.openConnection());
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            // A POST with a null body sends no payload; a body passed with GET is not sent.
            if (post && body != null) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            // Status 400 and above reads the error stream, so the body of an error reply comes
            // back as text too, and callers never see the status code.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // The error stream is null when the server sent no body.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The loop ends when read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            DebugLog.e("HttpUtils", url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early null return and exceptions.
                conn.disconnect();
            }
        }
    }
}
