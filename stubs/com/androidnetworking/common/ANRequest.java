/* Stand-in for Fast Android Networking's ANRequest and its POST builder (library not served here): only what the app calls. */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP POST with a form-urlencoded body, sent with HttpURLConnection on its own daemon thread.
 * The listener is called on the main thread: onResponse with the body for a 2xx status, otherwise
 * onError. A null parameter value is sent as an empty string.
 */
public class ANRequest {
    private static final int TIMEOUT_MILLIS = 60000;

    private final String url;
    private final Map<String, String> bodyParameters;

    ANRequest(PostRequestBuilder builder) {
        this.url = builder.url;
        this.bodyParameters = new LinkedHashMap<String, String>(builder.bodyParameters);
    }

    public void getAsString(final StringRequestListener listener) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                ANError error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setConnectTimeout(TIMEOUT_MILLIS);
                        connection.setReadTimeout(TIMEOUT_MILLIS);
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=UTF-8");
                        byte[] form = encodeForm().getBytes("UTF-8");
                        connection.setFixedLengthStreamingMode(form.length);
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(form);
                        } finally {
                            out.close();
                        }
                        int status = connection.getResponseCode();
                        if (status >= 200 && status < 300) {
                            body = read(connection.getInputStream());
                        } else {
                            error = new ANError(status, read(connection.getErrorStream()),
                                    "responseFromServerError", null);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException | RuntimeException e) {
                    error = new ANError(0, null, "connectionError", e);
                }
                final String response = body;
                final ANError failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onError(failure);
                        } else {
                            listener.onResponse(response);
                        }
                    }
                });
            }
        }, "ANRequest " + url);
        worker.setDaemon(true);
        worker.start();
    }

    private String encodeForm() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> parameter : bodyParameters.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            String value = parameter.getValue() != null ? parameter.getValue() : "";
            form.append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Collects the URL and body parameters of a POST. Tag and priority are accepted and unused. */
    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> bodyParameters = new LinkedHashMap<String, String>();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> parameters) {
            if (parameters != null) {
                bodyParameters.putAll(parameters);
            }
            return this;
        }

        /**
         * The tag is dropped here. Fast Android Networking keeps it so that
         * AndroidNetworking.cancel(tag) can cancel the request, so nothing built by this stub can
         * be cancelled by tag.
         */
        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        /**
         * Priority is ignored here, and every request runs on its own new thread. The library
         * instead orders queued requests by priority on its executor.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
