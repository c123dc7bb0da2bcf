/*
 * A process-wide uncaught-exception hook. init installs the single instance as the default handler
 * and remembers the previous one. On a crash, uncaughtException formats the thread name and stack
 * trace and starts a crash upload. It then blocks the dying thread for up to five seconds, waiting
 * for either callback, and finally passes the exception on to the remembered handler.
 */
package com.seldenix.android.game.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.CrashUploadBean;
import com.seldenix.android.game.sdk.network.parameter.CrashUploadParameters;
import com.seldenix.android.game.ui.listener.DataListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 异常捕获
 *
 * An uncaught exception is uploaded to the crash endpoint, then handed to the handler that was
 * there before.
 */
public class CrashHandlerUtil implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandlerUtil.class.getSimpleName();

    private static final long UPLOAD_WAIT_SECONDS = 5;

    private Context mContext = null;

    private Thread.UncaughtExceptionHandler mDefaultHandler = null;

    private CrashHandlerUtil() {
    }

    private static class CrashHandlerUtilHolder {
        private static final CrashHandlerUtil instance = new CrashHandlerUtil();
    }

    public static CrashHandlerUtil getInstance() {
        return CrashHandlerUtilHolder.instance;
    }

    public void init(Context context) {
        // The application context is kept, so the handler holds no Activity alive and stays usable
        // after screens close.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // With this check, calling init twice does not make this handler its own predecessor,
        // which would make it call itself again and again on a crash.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        writer.append("thread: ").append(thread.getName()).append('\n');
        ex.printStackTrace(new PrintWriter(writer));
        // Either callback counts it down, so success and failure both release the wait.
        final CountDownLatch uploaded = new CountDownLatch(1);
        // Any exception from building or starting the upload, and an interrupt during the wait, is
        // logged, and the crash still reaches the previous handler.
        try {
            int requestId = SequenceNumber.getInstance().getSequenceNumber();
            NetworkAPI.crashUpload(mContext, requestId, new CrashUploadParameters(writer.toString(), null),
                    new DataListener<CrashUploadBean>() {

                        @Override
                        public void onFinish(int requestId, CrashUploadBean t, Bundle options) {
                            uploaded.countDown();
                        }

                        @Override
                        public void onError(int requestId, int code, String msg, Bundle options) {
                            Log.e(TAG, "#* EE: crash upload code:" + code + " msg:" + msg);
                            uploaded.countDown();
                        }
                    });
            // the upload runs on its own thread; the process may end once the handler returns
            uploaded.await(UPLOAD_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "#* EE: crash upload failed", e);
        }
        // With no previous handler, the method simply returns after the upload attempt.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
