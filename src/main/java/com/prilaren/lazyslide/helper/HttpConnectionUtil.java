/*
 * Sends GET or POST requests through HttpURLConnection and hands the response body to a callback.
 * Both entry points go through connect. It encodes the params with encodeParams, opens the
 * connection, reads the body with readBody and disconnects, all before the callback runs.
 * syncConnect blocks its caller and sends no params. asyncConnect does the same work on a new
 * thread, so its callback runs on that thread.
 */
package com.prilaren.lazyslide.helper;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpConnectionUtil {

    private static final String TAG = "HttpConnectionUtil";

    /**
     * Each constant's name is passed unchanged to setRequestMethod, so every constant must be a
     * valid HTTP method name.
     */
    public enum HttpMethod {
        GET, POST
    }

    public interface HttpConnectionCallback {
        /**
         * Runs on whichever thread ran connect: the caller's thread for syncConnect, the new
         * thread for asyncConnect.
         */
        void execute(String response);
    }

    /**
     * Runs the request on the calling thread.
     */
    public static void syncConnect(String url, HttpMethod method, HttpConnectionCallback callback) {
        // The null params become an empty query in encodeParams, so the URL is used exactly as
        // given.
        connect(url, null, method, callback);
    }

    /**
     * Runs the request on a new thread of its own, not on ThreadManager's executor, whose one
     * thread is held by StatAppService's loop.
     */
    public static void asyncConnect(final String url, final Map<String, String> params,
                                    final HttpMethod method, final HttpConnectionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(url, params, method, callback);
            }
        }).start();
    }

    /**
     * Params are form-encoded in UTF-8, sent as the query for GET and as the body for POST. The
     * callback, when given, gets the UTF-8 body only on HTTP 200; failures are only logged.
     */
    private static void connect(String url, Map<String, String> params, HttpMethod method,
                                HttpConnectionCallback callback) {
        // Stays null unless a 200 body is read; every other path returns before the callback.
        String response = null;
        HttpURLConnection connection = null;
        try {
            String query = encodeParams(params);
            if (method == HttpMethod.GET && query.length() > 0) {
                // Joins with & when the URL already has a query, e.g. a URL ending in ?a=1 with
                // {b=2} ends in ?a=1&b=2; a POST keeps its URL and sends the query as the body
                // instead.
                url = url + (url.contains("?") ? "&" : "?") + query;
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                // Output must be enabled before getOutputStream; the body is written and closed
                // before getResponseCode reads the reply.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }

            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "connect " + url + " failed, response code: " + code);
                return;
            }
            response = readBody(connection.getInputStream());
        } catch (IOException e) {
            Log.e(TAG, "connect " + url + " failed", e);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (callback != null) {
            callback.execute(response);
        }
    }

    /**
     * Returns an empty string for null or empty params; entries are joined with & in the map's
     * iteration order, e.g. {q=a b} gives q=a+b, since URLEncoder writes a space as +.
     */
    private static String encodeParams(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and only then decodes the whole buffer as
     * UTF-8, so a multi-byte character split across chunks still decodes; the stream is closed
     * even when reading fails.
     */
    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
