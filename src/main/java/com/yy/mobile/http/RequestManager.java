/*
 * Runs GET requests on a shared cached pool of daemon threads. Each request appends the encoded
 * parameters to the URL and reads the body as UTF-8 on success, then posts either the body or a
 * RequestError to the main looper. Statuses outside 200–299, connect and read failures, and
 * exceptions while building the URL all reach the error listener. The connection is disconnected
 * before a response is posted.
 */
package com.yy.mobile.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GET client: requests run on a background pool, listeners are called on the main thread.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    /**
     * Applied to connect and to read separately, so a slow request can take about 30 seconds
     * before it fails.
     */
    private static final int TIMEOUT_MS = 15000;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "RequestManager");
        // Daemon threads do not keep the JVM alive when only they remain.
        t.setDaemon(true);
        return t;
    });

    public static RequestManager instance() {
        return INSTANCE;
    }

    public void submitStringQueryRequest(String url, RequestParam param, ResponseListener<String> listener,
                                         ResponseErrorListener errorListener) {
        submitStringQueryRequest(url, param, listener, errorListener, false);
    }

    /** useCaches is handed to the connection's own cache switch. */
    public void submitStringQueryRequest(String url, RequestParam param, final ResponseListener<String> listener,
                                         final ResponseErrorListener errorListener, final boolean useCaches) {
        executor.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(withQuery(url, param)).openConnection();
                conn.setUseCaches(useCaches);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                try {
                    int status = conn.getResponseCode();
                    // Any other status, such as 404 or 304, becomes an IOException and so goes to
                    // the error listener.
                    if (status < 200 || status > 299) {
                        throw new IOException("HTTP " + status + " for " + url);
                    }
                    final String body = read(conn.getInputStream());
                    new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(body));
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                // Catching every Exception, including a malformed URL or an encoding failure,
                // makes the listener hear of it instead of the failure ending on the pool thread.
                final RequestError error = new RequestError(e.getMessage(), e);
                new Handler(Looper.getMainLooper()).post(() -> errorListener.onErrorResponse(error));
            }
        });
    }

    private static String withQuery(String url, RequestParam param) throws IOException {
        if (param == null || param.getUrlParams().isEmpty()) {
            return url;
        }
        // The separator depends on whether the URL already has a query: "a?x=1" with {k: "v"}
        // becomes "a?x=1&k=v", while "a" becomes "a?k=v".
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        for (Map.Entry<String, String> e : param.getUrlParams().entrySet()) {
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        // Drops the '&' left after the last pair.
        return sb.substring(0, sb.length() - 1);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads 8 KB at a time until read returns -1 at end of stream.
            for (int n; (n = is.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
