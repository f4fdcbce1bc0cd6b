/*
 * A small stand-in for NoHttp's RequestQueue, written for this project: it runs each request on its
 * own worker threads over HttpURLConnection (10 s timeouts) and delivers the listener's callbacks on
 * the main thread. A non-2xx response counts as failed. After cancelAll or stop, the requests
 * already added deliver nothing more, and a stopped queue takes no new requests.
 */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs added requests on a pool of three daemon threads. Each job posts onStart, then onSucceed or
 * onFailed, then a finish step that drops the request from the pending list. The post helper
 * checks stopped and canceled only when a callback reaches the main thread, so a cancel also
 * silences callbacks already queued before it. A canceled request's worker still runs its
 * connection to completion.
 */
public class RequestQueue {

    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "NoHttp");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The requests not finished yet; like stopped, only touched on the main thread. */
    private final List<Request<?>> requests = new ArrayList<>();
    private boolean stopped;

    RequestQueue() {
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (stopped) {
            return;
        }
        requests.add(request);
        executor.execute(() -> {
            post(request, () -> listener.onStart(what));
            String url = request.url;
            String params = request.params.toString();
            if (request.method == RequestMethod.GET && params.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + params;
            }
            long start = System.currentTimeMillis();
            int code = -1;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod(request.method.name());
                if (request.method == RequestMethod.POST) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(params.getBytes("utf-8"));
                    out.close();
                }
                code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code + " from " + url);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                Response<T> response = new Response<>(request.parse(body.toByteArray(), connection.getContentType()),
                        new Headers(code), System.currentTimeMillis() - start);
                post(request, () -> listener.onSucceed(what, response));
            } catch (Exception e) {
                int failedCode = code;
                long millis = System.currentTimeMillis() - start;
                String failedUrl = url;
                post(request, () -> listener.onFailed(what, failedUrl, null, e, failedCode, millis));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            post(request, () -> {
                requests.remove(request);
                listener.onFinish(what);
            });
        });
    }

    public void cancelAll() {
        for (Request<?> request : requests) {
            request.canceled = true;
        }
        requests.clear();
    }

    public void stop() {
        stopped = true;
        executor.shutdownNow();
    }

    private void post(Request<?> request, Runnable callback) {
        handler.post(() -> {
            if (!stopped && !request.canceled) {
                callback.run();
            }
        });
    }
}
