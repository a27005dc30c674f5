/*
 * Sends POST requests with HttpURLConnection: open sets the timeouts and headers and writes the
 * whole body, and read collects the status code and the body as UTF-8. execute does this on the
 * caller's thread with optional query parameters, while enqueue runs it on a new thread and
 * reports through the callback on that same thread.
 */
package com.calbedor.tasdk.tracking.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 基于HttpURLConnection的POST请求：execute同步，enqueue在新线程中执行并回调
 */
public class HttpClient {
    /**
     * Applies to connecting and to reading separately, 15 seconds each.
     */
    private static final int TIMEOUT = 15 * 1000;

    public interface HttpCallback {
        void onFailure(Exception e);

        void onResponse(HttpURLConnection conn, HttpResponse response);
    }

    /**
     * 异步POST，headers可为null
     */
    public void enqueue(final String url, final Map<String, String> headers, final HttpRequest request, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                HttpResponse response;
                try {
                    // Any failure while connecting, writing or reading goes to onFailure, and an
                    // opened connection is closed first.
                    conn = open(url, headers, request);
                    response = read(conn);
                } catch (Exception e) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    callback.onFailure(e);
                    return;
                }
                try {
                    // The connection is closed right after onResponse returns, even if it throws,
                    // so the callback must be done with conn before it returns.
                    callback.onResponse(conn, response);
                } finally {
                    conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * 同步POST，params作为查询参数拼到url后
     */
    public HttpResponse execute(String url, Map<String, String> params, HttpRequest request) throws Exception {
        StringBuilder fullUrl = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            // Example: a url ending in p?a=1 with params {b=2} becomes p?a=1&b=2, and without a
            // question mark it would be p?b=2. Keys and values are passed through
            // HttpRequest.encode.
            fullUrl.append(url.contains("?") ? '&' : '?');
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    fullUrl.append('&');
                }
                first = false;
                fullUrl.append(HttpRequest.encode(entry.getKey())).append('=').append(HttpRequest.encode(entry.getValue()));
            }
        }
        HttpURLConnection conn = open(fullUrl.toString(), null, request);
        try {
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url, Map<String, String> headers, HttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Content type is set first, so a Content-Type entry in headers replaces it.
        conn.setRequestProperty("Content-Type", request.getContentType());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // Writing the body here means the request is already sent when read asks for the response
        // code.
        OutputStream out = conn.getOutputStream();
        try {
            out.write(request.getBody());
        } finally {
            out.close();
        }
        return conn;
    }

    private HttpResponse read(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // A status of 400 or above reads the error stream, which can be null, and then the body is
        // empty. In either case the code is returned, not thrown.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
        }
        return new HttpResponse(code, new String(bos.toByteArray(), StandardCharsets.UTF_8));
    }
}
