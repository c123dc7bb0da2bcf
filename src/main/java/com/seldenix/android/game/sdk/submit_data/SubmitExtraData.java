/*
 * Sends extra data for the logged-in user to the server and logs the outcome. The constructor
 * makes sure the submission starts on the main thread, and posts to the module's UI handler when
 * it is called from another thread. The submission runs on a new worker thread. That thread takes
 * a sequence number, builds the request from the current user's token and cp id, and calls the
 * network layer. Each callback frees the sequence number and passes the result to a handler on the
 * main looper, which only logs it.
 */
package com.seldenix.android.game.sdk.submit_data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.seldenix.android.game.ui.listener.DataListener;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.SubmitExtraDataBean;
import com.seldenix.android.game.sdk.network.parameter.SubmitExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;

public class SubmitExtraData {

    private static final String TAG = SubmitExtraData.class.getSimpleName();

    /**
     * Created with the instance, so results from the worker thread are always delivered on the
     * main looper.
     */
    private UIHandler mUiHandler = new UIHandler(this);

    // 上传数据失败
    private static final int FLAG_SUBMIT_FAILED = 1;
    // 上传数据成功
    private static final int FLAG_SUBMIT_SUCCESS = 2;

    /**
     * Static nested handler that forwards each message to its owning instance, which it holds only
     * through the mOwner field.
     */
    private static class UIHandler extends Handler {

        private SubmitExtraData mOwner = null;

        public UIHandler(SubmitExtraData owner) {
            super(Looper.getMainLooper());
            mOwner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mOwner != null) {
                mOwner.handleUIMessage(msg);
            }
        }
    }

    public SubmitExtraData(final Context context, final ExtraDataParameters args) {
        // On the main thread the submission starts at once. On any other thread it is posted and
        // starts later, after the constructor has returned.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            submitExtraData(context, args);
        } else {
            ModuleManager.getUIHandler().post(new Runnable() {

                @Override
                public void run() {
                    submitExtraData(context, args);
                }
            });
        }
    }

    /**
     * Runs on the main thread. For a failure, arg1 carries the error code and obj the message, as
     * onError packs them.
     */
    private void handleUIMessage(Message msg) {
        int code = 0;
        String message = null;
        switch (msg.what) {
            case FLAG_SUBMIT_FAILED:
                code = msg.arg1;
                message = (String) msg.obj;

                Log.e(TAG, "#* submit failed code:" + code + "  msg:" + message);
                break;
            case FLAG_SUBMIT_SUCCESS:
                Log.d(TAG, "#* submit success");
                break;
            default:
                break;
        }
    }

    private void submitExtraData(final Context context, final ExtraDataParameters args) {

        Runnable task = new Runnable() {

            @Override
            public void run() {

                // Each request takes a fresh sequence number and registers it with the value 7.
                // Both callbacks remove it again once the request ends.
                int requestId = SequenceNumber.getInstance().getSequenceNumber();
                SequenceNumber.getInstance().addSequenceNumber(requestId, 7);

                Bundle options = new Bundle();
                // The token and cp id are read when the worker runs, not when the object was
                // built.
                SubmitExtraDataParameters parameters = new SubmitExtraDataParameters(
                        CurrentLoginedUser.getInstance().getToken(), CurrentLoginedUser.getInstance()
                                .getCpId(), args, options);
                NetworkAPI.submitExtraData(context, requestId, parameters, new DataListener<SubmitExtraDataBean>() {

                    @Override
                    public void onError(int requestId, int code, String msg, Bundle options) {
                        Log.e(TAG, "#* II submit_extra_data code:" + code + "    msg:" + msg);
                        SequenceNumber.getInstance().removeSequenceNumber(requestId);
                        mUiHandler.sendMessage(mUiHandler.obtainMessage(FLAG_SUBMIT_FAILED, code, 0, msg));
                    }

                    @Override
                    public void onFinish(int requestId, SubmitExtraDataBean t, Bundle options) {
                        Log.i(TAG, "#* II submit_extra_data code:" + t.getCode());

                        SequenceNumber.getInstance().removeSequenceNumber(requestId);
                        mUiHandler.sendEmptyMessage(FLAG_SUBMIT_SUCCESS);
                    }
                });
            }
        };
        // A plain new thread is started on each call, so every SubmitExtraData instance makes one
        // request of its own.
        new Thread(task).start();
    }
}
