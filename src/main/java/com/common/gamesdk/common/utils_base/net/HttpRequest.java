/*
 * Sends one form-encoded request per execute on a new thread and reports back on the main looper.
 * The Builder collects method, URL, params and callback; request merges the params with app_id,
 * game_id and channel_id from AppCache, sends them as a query for GET or a body for POST, and
 * unwraps the JSON envelope. Only HTTP 200 with envelope code 0 reaches onSuccess, with data as
 * JSON text; every other outcome, exceptions included, reaches onFailure.
 */
package com.common.gamesdk.common.utils_base.net;

import android.os.Handler;
import android.os.Looper;

import com.common.gamesdk.common.base.config.UtilsConfig;
import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.common.utils_base.net.callback.RequestCallback;
import com.common.gamesdk.common.utils_base.net.impl.bean.ResponseResult;
import com.common.gamesdk.common.utils_base.utils.LogUtils;
import com.common.gamesdk.common.utils_base.utils.json.GsonUtils;
import com.google.gson.JsonElement;
import com.seldenix.android.game.util.CodeUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单请求：在子线程发送，结果回到主线程。每个请求都带上 app_id、game_id、channel_id。
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private final String method;
    private final String url;
    private final Map<String, String> params;
    private final RequestCallback callback;

    private HttpRequest(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.params = builder.params;
        this.callback = builder.callback;
    }

    public void execute() {
        // Each execute starts its own thread, so calling it twice sends the request twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                request();
            }
        }).start();
    }

    private void request() {
        try {
            String form = encodeParams();
            // Any method other than GET, in any letter case, is sent as POST: method("put") posts.
            boolean isGet = "GET".equalsIgnoreCase(method);
            // For GET the form is appended after a question mark; for POST the URL is used as
            // given.
            HttpURLConnection conn = (HttpURLConnection) new URL(isGet ? url + "?" + form : url).openConnection();
            // Connecting and reading each give up after 10 seconds, which ends in onFailure with
            // code -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(isGet ? "GET" : "POST");
            conn.setRequestProperty("User-Agent", UtilsConfig.getUA());
            if (!isGet) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // The HTTP status becomes the failure code, e.g. 404 with message http 404.
                fail(status, "http " + status);
                return;
            }
            // The body is read as UTF-8 text and parsed into the envelope, with data kept as a raw
            // JsonElement.
            ResponseResult<JsonElement> result = GsonUtils.getInstance().fromJsonResponse(read(conn.getInputStream()), JsonElement.class);
            // A null parse result is reported as code -1, empty response.
            if (result == null) {
                fail(-1, "empty response");
            } else if (result.getCode() != 0) {
                fail(result.getCode(), result.getMsg());
            } else {
                // Missing data succeeds with an empty string; otherwise data arrives as its JSON
                // text, e.g. {"uid":1}.
                succeed(result.getData() == null ? "" : result.getData().toString());
            }
        } catch (Exception e) {
            LogUtils.debug_e(TAG, url + " " + e);
            // Any exception becomes code -1 with the exception's text; the URL goes only to the
            // debug log.
            fail(-1, e.toString());
        }
    }

    private String encodeParams() {
        Map<String, String> all = new HashMap<>();
        all.put("app_id", "" + AppCache.getInstance().getAppId());
        all.put("game_id", "" + AppCache.getInstance().getGameId());
        all.put("channel_id", AppCache.getInstance().getChannelId());
        if (params != null) {
            // Caller params are added after the three common ones, so a caller key such as game_id
            // replaces the AppCache value.
            all.putAll(params);
        }
        // HashMap order is unspecified, so parameter order in the form may vary between requests.
        return CodeUtils.appendParams(new StringBuilder(), all);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int size;
        // read returns -1 at end of stream, which stops the loop.
        while ((size = in.read(buffer)) > 0) {
            out.write(buffer, 0, size);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private void succeed(final String data) {
        // Posting to the main looper puts every callback on the main thread, whatever thread ran
        // the request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    private void fail(final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message);
            }
        });
    }

    public static class Builder {
        private String method = "GET";
        private String url;
        private Map<String, String> params;
        private RequestCallback callback;

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder callback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
