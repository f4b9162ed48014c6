/*
 * Static helpers that make blocking HTTP calls with the Apache HttpClient, plus a device
 * connectivity check. Each request helper builds a fresh client through buildHttpClient, resolves
 * its URL through OkClient.serverUrl and counts only status 200 or 206 as success via
 * isResponseAvailable. The POST and GET helpers return the body as bytes, and doPost and doGet
 * decode those bytes as UTF-8; doGetHead reads only Content-Length. On a failing status or an
 * exception inside the try, they return null (0 for doGetHead) and print the stack trace only in
 * debug mode.
 */
package com.belrefen.media.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.network.OkClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class WebUtil {

    private static final String      ENCODING           = "utf-8";
    /**
     * Both timeouts are in milliseconds (30 * 1000 = 30000). A stalled connect or a 30-second gap
     * while reading aborts the call, and the helper returns its failure value.
     */
    private static final int         TIMEOUT_CONNECTION = 30 * 1000;
    private static final int         TIMEOUT_SO         = 30 * 1000;

    /**
     * doPostFile only names this boundary in the Content-Type header, so the caller must already
     * have split the bytes it passes in with the same boundary.
     */
    public static final String MULTIPATR_BOUNDARY = "-----------------GDE7HU56IOR5IO";

    /**
     * A new client per call shares no connections or cookie store with other calls. That is why
     * doGetRaw can treat the store's cookies as those set during its own request.
     */
    public static final DefaultHttpClient buildHttpClient() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_SO);
        return httpClient;
    }

    /**
     * Each map entry becomes one form field, sent URL-encoded as UTF-8. A null map throws before
     * the try block, so that exception reaches the caller instead of becoming a null result.
     */
    public static final byte[] doPostRaw(String strUrl,
            Map<String, String> mapValues) {

        ArrayList<BasicNameValuePair> postValues = new ArrayList<BasicNameValuePair>();
        for (String key : mapValues.keySet()) {
            postValues.add(new BasicNameValuePair(key, mapValues.get(key)));
        }

        byte[] result = null;

        try {
            DefaultHttpClient httpClient = buildHttpClient();
            HttpPost httpPost = new HttpPost(OkClient.serverUrl(strUrl));
            UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
                    postValues, ENCODING);
            httpPost.setEntity(urlEntity);
            HttpResponse reponse = httpClient.execute(httpPost);
            if (isResponseAvailable(reponse)) {
                result = EntityUtils.toByteArray(reponse.getEntity());
            }
        } catch (Exception e) {
            if (AppConfig.IS_DEBUGMODE)
                e.printStackTrace();
        }

        return result;
    }

    /**
     * The data is sent exactly as given, and the reply is decoded with EntityUtils.toString, which
     * follows the response's declared charset rather than ENCODING.
     */
    public static final String doPostFile(String strUrl, byte[] data) {

        String result = null;

        try {
            ByteArrayEntity entity = new ByteArrayEntity(data);
            entity.setContentType("multipart/form-data; boundary="
                    + MULTIPATR_BOUNDARY);
            HttpPost httpPost = new HttpPost(OkClient.serverUrl(strUrl));
            httpPost.setEntity(entity);

            DefaultHttpClient httpClient = buildHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            if (isResponseAvailable(response)) {
                result = EntityUtils.toString(response.getEntity());
            }

        } catch (Exception e) {
            if (AppConfig.IS_DEBUGMODE)
                e.printStackTrace();
        }

        return result;
    }

    /**
     * A null from doPostRaw stays null, and a decoding failure also leaves null because the
     * exception is caught here.
     */
    public static final String doPost(String strUrl,
            Map<String, String> mapValues) {
        String result = null;
        byte[] rawData = doPostRaw(strUrl, mapValues);
        if (rawData != null) {
            try {
                result = new String(rawData, 0, rawData.length, ENCODING);
            } catch (Exception e) {
                if (AppConfig.IS_DEBUGMODE)
                    e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A result of 0 covers a failed request, a status other than 200 or 206, a missing header and
     * an unparsable value. It therefore can't be told apart from a genuinely empty file.
     */
    public final static long doGetHead(String strUrl) {
        long fileLength = 0;

        HttpHead httpHead = new HttpHead(OkClient.serverUrl(strUrl));
        DefaultHttpClient httpClient = buildHttpClient();

        try {
            HttpResponse response = httpClient.execute(httpHead);
            if (isResponseAvailable(response)) {
                Header[] allHead = response.getAllHeaders();
                for (int i = 0; i < allHead.length; i++) {
                    if (AppConfig.IS_DEBUGMODE)
                        System.err.println("FILE HEAD :: "
                                + allHead[i].getName() + " # "
                                + allHead[i].getValue());

                    // The name match is case-sensitive against Content-Length, and the loop stops
                    // at the first match. If parsing throws, fileLength keeps 0.
                    if (allHead[i].getName().equals(HTTP.CONTENT_LEN)) {
                        fileLength = Long.parseLong(allHead[i].getValue());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if (AppConfig.IS_DEBUGMODE)
                e.printStackTrace();
        }

        return fileLength;
    }

    /**
     * listCookie is both input and output: its cookies are sent with the request, and cookies the
     * server sets are appended to it after a 200 or 206 reply.
     */
    public final static byte[] doGetRaw(String strUrl, List<Cookie> listCookie) {

        HttpGet httpGet = buildHttpGet(strUrl, null);

        // Each entry is written as name=value followed by a semicolon, so cookies a=1 and b=2 give
        // the header a=1;b=2;. A null or empty list sends no cookie header.
        if (listCookie != null && listCookie.size() > 0) {
            StringBuilder sbCookie = new StringBuilder();
            for (int i = 0; i < listCookie.size(); i++) {
                sbCookie.append(listCookie.get(i).getName());
                sbCookie.append('=');
                sbCookie.append(listCookie.get(i).getValue());
                sbCookie.append(';');
            }
            if (AppConfig.IS_DEBUGMODE)
                System.err.println("set cookie :: " + listCookie.size());
            httpGet.addHeader("cookie", sbCookie.toString());
        }

        byte[] data = null;
        DefaultHttpClient httpClient = buildHttpClient();

        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (isResponseAvailable(httpResponse)) {
                data = EntityUtils.toByteArray(httpResponse.getEntity());

                // The caller must pass an empty list rather than null to receive cookies. Entries
                // are appended, not replaced, so a cookie the server sets again appears twice and
                // both copies are sent on the next call.
                if (listCookie != null) {
                    List<Cookie> cookies = httpClient.getCookieStore()
                            .getCookies();
                    if (cookies != null && cookies.size() > 0) {
                        listCookie.addAll(cookies);
                        if (AppConfig.IS_DEBUGMODE) {
                            System.err.println("update cookies :: "
                                    + cookies.size());
                            // only cookie names are logged, values stay out of the log
                            StringBuilder sbCookie = new StringBuilder();
                            for (int i = 0; i < listCookie.size(); i++) {
                                sbCookie.append(listCookie.get(i).getName());
                                sbCookie.append(';');
                            }
                            System.err.println("get cookie :: "
                                    + sbCookie.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (AppConfig.IS_DEBUGMODE)
                e.printStackTrace();
        }

        return data;
    }

    /**
     * Decodes doGetRaw's bytes as UTF-8 and keeps its cookie handling unchanged.
     */
    public final static String doGet(String strUrl, List<Cookie> listCookie) {
        String result = null;

        byte[] data = doGetRaw(strUrl, listCookie);
        if (data != null) {
            try {
                result = new String(data, 0, data.length, ENCODING);
            } catch (Exception e) {
                if (AppConfig.IS_DEBUGMODE)
                    e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Only reports that the active network says it is connected; it makes no request, so the
     * server may still be unreachable. With no active network the info is null and the result is
     * false.
     */
    public final static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 206 Partial Content counts as success, so ranged responses are accepted; any other status or
     * a null response gives false.
     */
    public final static boolean isResponseAvailable(HttpResponse response) {
        if (response != null) {
            StatusLine statusLine = response.getStatusLine();
            int responseCode = statusLine.getStatusCode();
            if (responseCode == HttpStatus.SC_OK
                    || responseCode == HttpStatus.SC_PARTIAL_CONTENT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each mapHead entry is added as a request header. doGetRaw passes null, so there it only
     * wraps the resolved URL.
     */
    private static final HttpGet buildHttpGet(String strUrl,
            HashMap<String, String> mapHead) {
        HttpGet httpGet = new HttpGet(OkClient.serverUrl(strUrl));
        if (mapHead != null) {
            Set<String> setKeys = mapHead.keySet();
            for (String strName : setKeys) {
                httpGet.addHeader(strName, mapHead.get(strName));
            }
        }
        return httpGet;
    }
}
