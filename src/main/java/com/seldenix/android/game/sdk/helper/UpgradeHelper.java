/*
 * Checks with the server for a newer build and lets the user choose whether to get it.
 * getLastApkInfo sends the request and judges the reply. The outcome is then posted to the main
 * thread, where showUpgradeDialog builds the dialog, or a toast says nothing is newer. Only one
 * instance exists, created on first use through the holder class.
 */
package com.seldenix.android.game.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.UpgradeBean;
import com.seldenix.android.game.sdk.network.parameter.UpgradeParameters;
import com.seldenix.android.game.sdk.ui.CustomDialog;
import com.seldenix.android.game.ui.listener.DataListener;
import com.seldenix.android.game.util.ToastUtil;

/**
 * 版本检查
 *
 * A newer version than ConfigWrapper's version code is offered in a CustomDialog whose confirm
 * opens its download address.
 */
public class UpgradeHelper {

    private static final String TAG = UpgradeHelper.class.getSimpleName();

    private UpgradeHelper() {
    }

    private static class UpgradeHelperHolder {
        private static final UpgradeHelper instance = new UpgradeHelper();
    }

    public static UpgradeHelper getInstance() {
        return UpgradeHelperHolder.instance;
    }

    /**
     * This is the quiet check: only a newer version shows anything, and up-to-date results and
     * errors are only logged.
     */
    public void getLastApkInfo(Context context) {
        getLastApkInfo(context, false);
    }

    /**
     * @param tellLatest also tell the user when there is nothing newer, or the check failed
     */
    public void getLastApkInfo(final Context context, final boolean tellLatest) {
        int requestId = SequenceNumber.getInstance().getSequenceNumber();
        NetworkAPI.upgradeApk(context, requestId, new UpgradeParameters(null), new DataListener<UpgradeBean>() {

            @Override
            public void onFinish(int requestId, final UpgradeBean t, Bundle options) {
                // Both conditions must hold, so an entry with a higher code but no download
                // address counts as not newer. For example, with installed 12, a reply of 13 with
                // an address shows the dialog, while 12, or 13 with an empty address, does not.
                final boolean newer = t.getCode() > ConfigWrapper.getInstance().getVersionCode()
                        && !TextUtils.isEmpty(t.getDownloadUrl());
                // The dialog and the toast are UI work, so they run from the main thread's queue
                // through ModuleManager's handler.
                ModuleManager.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (newer) {
                            showUpgradeDialog(context, t);
                        } else if (tellLatest) {
                            ToastUtil.getInstance().show(context, "已是最新版本");
                        }
                    }
                });
            }

            @Override
            public void onError(int requestId, int code, final String msg, Bundle options) {
                Log.e(TAG, "#* EE: upgrade check code:" + code + " msg:" + msg);
                // Errors reach the user only on a check the user asked for, and the server's
                // message is shown as given.
                if (tellLatest) {
                    ModuleManager.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance().show(context, msg);
                        }
                    });
                }
            }
        });
    }

    private void showUpgradeDialog(final Context context, final UpgradeBean bean) {
        // A finishing activity's window is going away, so the offer is dropped. A context that is
        // not an Activity skips this check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A one-element array lets the listener, which is built before the dialog exists, reach
        // the dialog later. A captured local would have to be final and already assigned.
        final CustomDialog[] dialog = new CustomDialog[1];
        // For example, name 2.1 with content "fixes" gives the name line, a line break, then
        // "fixes". Empty content leaves only the name line.
        String message = "发现新版本 " + bean.getName() + (TextUtils.isEmpty(bean.getContent()) ? "" : "\n" + bean.getContent());
        dialog[0] = CustomDialog.createCustomDialog(context, message, "以后再说", "立即更新",
                new CustomDialog.CustomDialogListener() {

                    @Override
                    public void onCancel() {
                        dialog[0].dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        dialog[0].dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getDownloadUrl()));
                        // Starting an activity from a context that is not an Activity, such as an
                        // application context, needs a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // When no app can open the address, startActivity throws. The exception is
                        // printed, and the dialog is already dismissed.
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        dialog[0].show();
    }
}
