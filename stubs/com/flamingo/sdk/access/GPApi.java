/*
 * Stand-in for the channel's SDK (com.flamingo.sdk.access), a sign-in and billing service
 * that cannot be had here: only the members GuoPanChannelSDK calls.
 * Init accepts any non-empty app id and key; login signs in a user (a new uin on re-login) with
 * a fresh token; buy never takes money and answers unpaid; player info uploads succeed; exit
 * shows its own dialog on the activity given to onCreate. Results are reported at once.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

class GPApi implements IGPApi {
    private final Random random = new Random();
    private Activity activity;
    private boolean initialized;
    private String uin;
    private String token;

    @Override
    public void setLogOpen(boolean open) {
        // the stand-in writes no log
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        // the stand-in has no screens of its own that could log out or switch accounts
    }

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        GPSDKInitResult result = new GPSDKInitResult();
        initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        result.mInitErrCode = initialized ? 0 : 2;
        obsv.onInitFinish(result);
    }

    @Override
    public void login(Context context, IGPUserObsv obsv) {
        signIn(uin == null, obsv);
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        signIn(true, obsv);
    }

    private void signIn(boolean newUser, IGPUserObsv obsv) {
        GPUserResult result = new GPUserResult();
        if (initialized) {
            if (newUser) {
                uin = String.valueOf(10000000 + random.nextInt(90000000));
            }
            token = UUID.randomUUID().toString().replace("-", "");
        }
        result.mErrCode = initialized ? 0 : 1;
        obsv.onFinish(result);
    }

    @Override
    public void logout() {
        uin = null;
        token = null;
    }

    @Override
    public String getLoginUin() {
        return uin;
    }

    @Override
    public String getLoginToken() {
        return token;
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        GPPayResult result = new GPPayResult();
        if (token == null) {
            result.mErrCode = -1;
        } else if (TextUtils.isEmpty(payment.mSerialNumber) || payment.mItemPrice <= 0) {
            result.mErrCode = -2;
        } else {
            result.mErrCode = 2;
        }
        obsv.onPayFinish(result);
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        uploadPlayerInfo(info, obsv);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        obsv.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    @Override
    public void exit(final IGPExitObsv obsv) {
        final GPExitResult result = new GPExitResult();
        if (activity == null || activity.isFinishing()) {
            result.mResultCode = 6;
            obsv.onExitFinish(result);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.mResultCode = 1;
                        obsv.onExitFinish(result);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.mResultCode = 7;
                        obsv.onExitFinish(result);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
