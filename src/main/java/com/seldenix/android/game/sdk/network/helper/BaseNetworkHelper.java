/*
 * Runs one HTTP request per helper instance and hands the reply to a subclass. The send methods
 * encode the parameters, register the helper in RunningRequests under its sequence number and
 * queue the call on a shared pool. The worker reads the body, calls disposeResponse unless cancel
 * was called, then unregisters the helper. Subclasses turn the body into a T and report through
 * the notify methods, which also stay silent after cancel or when no listener was set.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.seldenix.android.game.ui.listener.DataListener;
import com.seldenix.android.game.util.CodeUtils;
import com.seldenix.android.game.util.JsonChecker;
import com.seldenix.android.game.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the network helpers. A request runs on a worker thread; its reply body goes to
 * disposeResponse there, and the helper reports through notifyDataChanged or
 * notifyErrorHappened, which call the listener on that same thread.
 */
public abstract class BaseNetworkHelper<T> {

    private static final String TAG = "BaseNetworkHelper";

    /**
     * Used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MILLISECONDS = 15000;

    /**
     * Shared counter behind allocateSequenceNumber; the first number it hands out is 1.
     */
    private static final AtomicInteger sSequenceNumber = new AtomicInteger(0);

    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xsdk-network");
            // Daemon threads do not keep the JVM from exiting while a request hangs.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Key in RunningRequests, and the id passed back to the listener on each result.
     */
    private final int mSequenceNumber;
    private Bundle mExtra;
    private DataListener<T> mUiDataListener;
    /**
     * volatile because cancel can come from a thread other than the worker that checks the flag.
     */
    private volatile boolean mCancelled = false;

    /**
     * The context is not kept; only the sequence number is stored.
     */
    public BaseNetworkHelper(Context context, int sequenceNumber) {
        mSequenceNumber = sequenceNumber;
    }

    public static int allocateSequenceNumber() {
        return sSequenceNumber.incrementAndGet();
    }

    public void setExtra(Bundle extra) {
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public void setUiDataListener(DataListener<T> listener) {
        mUiDataListener = listener;
    }

    public void sendGetRequest(String url, Map<String, String> headers, Map<String, String> params) {
        String query = CodeUtils.appendParams(new StringBuilder(), params);
        // The query is joined with & when the address already has one, else with ?. For example,
        // a?x=1 plus y=2 gives a?x=1&y=2, and an empty query leaves the address unchanged.
        send("GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, headers, null);
    }

    public void sendPostRequest(String url, Map<String, String> headers, Map<String, String> params) {
        // POST and PUT send the encoded parameters as a form body instead of in the address.
        send("POST", url, headers, CodeUtils.appendParams(new StringBuilder(), params));
    }

    public void sendPutRequest(String url, Map<String, String> headers, Map<String, String> params) {
        send("PUT", url, headers, CodeUtils.appendParams(new StringBuilder(), params));
    }

    private void send(final String method, final String url, final Map<String, String> headers, final String body) {
        // Registered before the task is queued, so the request can be found and cancelled while it
        // waits or runs.
        RunningRequests.getInstance().put(mSequenceNumber, this);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    // A thrown exception is only logged. The response stays null and still reaches
                    // disposeResponse, so a subclass sees a failure as a missing body.
                    response = request(method, url, headers, body);
                } catch (Exception e) {
                    Log.e(TAG, "#* EE: " + method + " " + url + " failed: " + e);
                }
                // Cancel does not stop the HTTP call itself; it only keeps the reply from being
                // handled.
                if (!mCancelled) {
                    disposeResponse(response);
                }
                // Also runs after a failed or cancelled request, so the entry is removed either
                // way.
                RunningRequests.getInstance().remove(mSequenceNumber, BaseNetworkHelper.this);
            }
        });
    }

    /**
     * The reply body, also for an error status; null when the server can't be reached.
     */
    private static String request(String method, String url, Map<String, String> headers, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLISECONDS);
            connection.setReadTimeout(TIMEOUT_MILLISECONDS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Set only when a body is written; GET sends no body.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Status 400 and above is read from the error stream, so the server's error body still
            // reaches the subclass. That stream can be null, which returns null.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            StreamUtil.close(in);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // disconnect runs on every path, including when writing or reading throws.
            connection.disconnect();
        }
    }

    void cancel() {
        // Only sets the flag. The worker checks it before disposeResponse, and each notify checks
        // it again, so a cancel that arrives during parsing still silences the listener.
        mCancelled = true;
    }

    /**
     * Parses the reply body, null or empty when nothing came back.
     */
    protected abstract void disposeResponse(String responseContent);

    /**
     * The reply as JSON text, or "" when it is not JSON.
     */
    protected String transformResponse(String responseContent) {
        // JSON text comes back trimmed of leading and trailing blanks. Anything else gives an
        // empty string, which a subclass can treat like no content.
        return JsonChecker.isJsonString(responseContent) ? responseContent.trim() : "";
    }

    protected void notifyDataChanged(T t, Bundle extra) {
        // Read once into a local, so the check and the call use the same listener.
        DataListener<T> listener = mUiDataListener;
        if (!mCancelled && listener != null) {
            listener.onFinish(mSequenceNumber, t, extra);
        }
    }

    protected void notifyErrorHappened(int code, String message, Bundle extra) {
        DataListener<T> listener = mUiDataListener;
        if (!mCancelled && listener != null) {
            listener.onError(mSequenceNumber, code, message, extra);
        }
    }

    /**
     * These are the messages a subclass can pass to notifyErrorHappened for an empty, malformed or
     * unparsable reply.
     */
    protected String responseContentEmpty() {
        return "服务器没有返回内容";
    }

    protected String responseContentFormatError() {
        return "服务器返回内容格式错误";
    }

    protected String responseContentParseError() {
        return "服务器返回内容解析错误";
    }
}
