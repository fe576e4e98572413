/*
 * Sends form POSTs to the aggregating server on one worker thread and returns the body to the
 * caller on the main thread. Because the executor has one thread, requests run one at a time in
 * the order they were made. Their callbacks are then posted to the main looper in that same order.
 */
package com.gartavia.utils;

import android.os.Handler;
import android.os.Looper;

import com.gartavia.callback.JuHeWebResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POSTs to the aggregating server on one worker thread; the answer (null on any failure or a
 * status other than 200) is handed back on the main thread.
 */
public class JuHeWebAction {
    private static JuHeWebAction webAction;
    /**
     * Single thread: a slow request delays every request queued after it, each waiting up to 15 s
     * to connect and 15 s to read.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static JuHeWebAction getInstance() {
        if (webAction == null) {
            webAction = new JuHeWebAction();
        }
        return webAction;
    }

    public void doJuHePostAction(String url, String body, JuHeWebResult result) {
        executor.execute(() -> {
            String answer = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // A status other than 200 leaves answer null without reading the body, just as an
                // exception does.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        in.transferTo(bytes);
                        answer = bytes.toString("UTF-8");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The lambda needs an effectively final copy of answer. Every path reaches this line,
            // so result is always called exactly once.
            String delivered = answer;
            main.post(() -> result.resultJuHe(delivered));
        });
    }
}
