/*
 * Runs form POSTs and file downloads off the main thread and reports each outcome on the main
 * looper through a listener. All work shares one single-thread executor, so requests and downloads
 * run one at a time, in the order they were submitted. A slow download therefore delays every
 * later request. Only an HTTP 200 response counts as success; any other status or an IOException
 * goes to onFailure. Success and failure are told apart by whether an error message was set.
 */
package com.lp.lpsdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests and downloads on a background thread and hands the results back on the main
 * looper.
 */
public class Downloader {
    /**
     * Milliseconds, used for both the connect and the read timeout in open.
     */
    private static final int TIMEOUT = 10000;
    private static Downloader instance;

    /**
     * A single thread keeps the calls in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface RequestListener {
        /**
         * codes are the varargs given to request, passed back unchanged so the caller can tag the
         * reply.
         */
        void onSuccess(int requestType, String body, String... codes);

        void onFailure(int requestType, String message);
    }

    public interface DownloadListener {
        void onSuccess(File file);

        void onFailure(String message);
    }

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /**
     * POSTs the request's params as a UTF-8 form.
     */
    public void request(final HttpRequest request, final RequestListener listener, final String... codes) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final int type = request.getRequestType();
                String body;
                String error;
                try {
                    // Order follows HashMap iteration and is not fixed. For example, {a="x y",
                    // b=null} becomes "a=x+y&b=" or "b=&a=x+y". Spaces are encoded as '+', and a
                    // null value is sent as an empty value.
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = open(request.getUrl());
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    int status = connection.getResponseCode();
                    // Only 200 reads the body; every other status, including other 2xx codes,
                    // becomes the message "HTTP <status>".
                    if (status == HttpURLConnection.HTTP_OK) {
                        body = readAll(connection.getInputStream());
                        error = null;
                    } else {
                        body = null;
                        error = "HTTP " + status;
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    body = null;
                    error = e.toString();
                }
                final String result = body;
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null message means success; the body can still be empty.
                        if (message == null) {
                            listener.onSuccess(type, result, codes);
                        } else {
                            listener.onFailure(type, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * GETs url into filePath.
     */
    public void download(final String url, final String filePath, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The File object is passed to onSuccess, and it is built before the request so it
                // is ready whatever the outcome.
                File file = new File(filePath);
                String error = null;
                try {
                    HttpURLConnection connection = open(url);
                    int status = connection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        // Missing parent folders are created only after a 200 response, so a
                        // failed request creates no folders.
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                        in.close();
                    } else {
                        error = "HTTP " + status;
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    error = e.toString();
                }
                final File result = file;
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Both timeouts are applied to every connection; a timeout surfaces as an IOException and
     * becomes an onFailure.
     */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    /**
     * Reads to end of stream and decodes the whole body as UTF-8, so multi-byte characters split
     * across buffer reads come out whole.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
