/*
 * Connects a channel SDK reached through IGPApi to the shared Channel base class. Each public
 * operation checks local state, calls the matching IGPApi method, and one of the observer fields
 * turns the SDK's numeric result code into the base class's success or failure callbacks. The
 * IGPApi instance arrives asynchronously through the onCreate callback. init reads GP_APPID and
 * GP_APPKEY from the manifest meta-data and passes them to initSdk, and only the init observer's
 * success code sets mIsInitSuc. Login, account switching, logout, payment, role reporting and exit
 * all depend on that flag, and they report to listeners stored in fields by init, pay or exit.
 */
package com.common.gamesdk.channel.guopan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.common.gamesdk.common.utils_base.callback.CallBackListener;
import com.common.gamesdk.common.utils_base.parse.channel.Channel;
import com.common.gamesdk.common.utils_base.utils.LogUtils;
import com.common.gamesdk.common.utils_base.utils.StringUtils;
import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import java.util.HashMap;

/**
 * 描述:果盘
 */

public class GuoPanChannelSDK extends Channel {
    private final static String TAG = "GuoPanChannelSDK";
    /**
     * Null until the callback registered in onCreate assigns it. init, login, pay and the other
     * operations dereference it without a check, so that callback must have run before init is
     * called.
     */
    private IGPApi mIGPApi;

    /**
     * Shared by login, account switching, logout and the SDK's own logout event. It is assigned
     * only in init, so those results go to the listener passed to the most recent init.
     */
    private CallBackListener mAccountCallBackListener;
    private CallBackListener mInitCallBackListener;
    private CallBackListener mExitCallBackListener;
    /**
     * Replaced on every pay call, so mPayObsv reports to whichever listener the latest pay stored.
     */
    private CallBackListener mPayCallBackListener;

    /**
     * Set to true only by mInitObsv on result code 0 and never reset here. Every entry point
     * except init and isSupport checks it first.
     */
    private boolean mIsInitSuc = false;

    @Override
    protected void initChannel() {
        LogUtils.debug_d(TAG, getClass().getSimpleName() + " has init");
    }

    @Override
    public boolean isSupport(int type) {
        // Only 250 and 251 return true. 252, 253 and every other value return false.
        boolean isSupported = false;
        switch (type) {
            case 250:
            case 251:
                isSupported = true;
                break;
            case 252:
            case 253:
                isSupported = false;
                break;
            default:
                isSupported = false;
                break;
        }
        return isSupported;
    }

    @Override
    public void init(Context context, HashMap<String, Object> gameParamInfo, CallBackListener accountCallBackListener, CallBackListener initCallBackListener) {
        // Both listeners are stored before gameSDKInit runs, so the synchronous failure paths
        // inside it already report to this caller.
        mAccountCallBackListener = accountCallBackListener;
        LogUtils.debug_d(TAG, "init");
        mInitCallBackListener = initCallBackListener;
        gameSDKInit(context);
    }

    private void gameSDKInit(Context context) {
        // After a successful init, further init calls skip everything. The newly passed init
        // listener then receives no callback at all.
        if (!this.mIsInitSuc) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = ((Activity) context).getApplication()
                        .getPackageManager()
                        .getApplicationInfo(
                                ((Activity) context).getApplication()
                                        .getPackageName(),
                                PackageManager.GET_META_DATA);
                // String.valueOf turns each meta-data value into text, so a missing entry is checked
                // before it becomes "null". The context must be an Activity, because only
                // NameNotFoundException is caught here.
                String gpAppId = String.valueOf(appInfo.metaData.get("GP_APPID"));
                String gpAppKey = String.valueOf(appInfo.metaData.get("GP_APPKEY"));
                // Rejects an entry that is missing as well as one whose text is empty. Either key
                // failing reports an init failure without ever calling initSdk.
                if (appInfo.metaData.get("GP_APPID") == null || gpAppId.length() == 0 || appInfo.metaData.get("GP_APPKEY") == null || gpAppKey.length() == 0) {
                    initOnFail("请检查sdk参数", mInitCallBackListener);
                    return;
                }
                // The outcome is delivered later to mInitObsv, not returned here.
                mIGPApi.initSdk(context, gpAppId, gpAppKey, this.mInitObsv);
            } catch (PackageManager.NameNotFoundException e) {
                initOnFail("请检查sdk参数", mInitCallBackListener);
                e.printStackTrace();
            }
        }
    }

    private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult result) {
            LogUtils.debug_d(TAG, "GPSDKInitResult mInitErrCode: " + result.mInitErrCode);
            // The token itself is not written to the log
            LogUtils.debug_d(TAG, "loginToken" + (mIGPApi.getLoginToken() != null ? "******" : "null"));
            // Only codes 0 to 3 are handled. Any other code is neither logged nor passed to a
            // listener, so the caller gets no init callback.
            switch (result.mInitErrCode) {
                case 0:
                    LogUtils.debug_i("初始化回调:初始化成功");
                    mIsInitSuc = true;
                    initOnSuccess(mInitCallBackListener);
                    break;
                case 1:
                    LogUtils.debug_i("初始化回调:初始化网络错误");
                    initOnFail("初始化回调:初始化网络错误", mInitCallBackListener);
                    break;
                case 2:
                    LogUtils.debug_i("初始化回调:初始化配置错误");
                    initOnFail("初始化回调:初始化配置错误", mInitCallBackListener);
                    break;
                case 3:
                    LogUtils.debug_i("初始化回调:游戏需要更新");
                    initOnFail("初始化回调:游戏需要更新", mInitCallBackListener);
                    break;
            }
        }
    };

    @Override
    public void login(final Context context, HashMap<String, Object> gameParamInfo) {
        LogUtils.debug_d(TAG, "login");
        // Before init succeeds, login fails at once instead of waiting for init.
        if (mIsInitSuc) {
            mIGPApi.login(context, this.mUserObsv);
            return;
        }
        loginOnFailed("请在初始化成功后再调用登录", mAccountCallBackListener);

    }

    @Override
    public void switchAccount(Context context) {
        LogUtils.debug_d(TAG, "switchAccount");
        if (mIsInitSuc) {
            // reLogin gets its own observer so that its outcome is reported through the
            // switch-account callbacks rather than the login ones.
            mIGPApi.reLogin(context, this.mReLoginUserObsv);
            return;
        }
        switchAccountOnFail("请在初始化成功后再调用切换登录", mAccountCallBackListener);
    }

    @Override
    public void logout(Context context) {
        LogUtils.debug_d(TAG, "logout");
        // Before init succeeds, logout does nothing and no callback fires.
        if (mIsInitSuc) {
            mIGPApi.logout();
            this.logoutOnSuccess(mAccountCallBackListener);
            // Right after reporting the logout, a new login starts through mUserObsv. Its success
            // or failure reaches the account listener without the game calling login.
            this.mIGPApi.login(context, this.mUserObsv);
        }
    }

    @Override
    public void pay(Context context, HashMap<String, Object> payParamInfo, CallBackListener payCallBackListener) {
        LogUtils.debug_d(TAG, "pay");

        // Stored before the init check so that even the not-initialized failure reaches this
        // caller.
        this.mPayCallBackListener = payCallBackListener;

        if (!this.mIsInitSuc) {
            payOnFail(1511, "初始化未完成", mPayCallBackListener);
            return;
        }

        try {
            GPSDKGamePayment payParams = new GPSDKGamePayment();
            payParams.mPaymentDes = ((String) payParamInfo.get("productDesc"));
            // If productName is present, its text is used, or "" when it is empty. If the key is
            // absent, the item name falls back to productDesc.
            payParams.mItemName = (payParamInfo.containsKey("productName") ? (StringUtils.isEmpty(((String) payParamInfo.get("productName"))) ? "" : "" + payParamInfo.get("productName")) : payParams.mPaymentDes);
            // amount is given in fen
            payParams.mItemPrice = ((float) ((Integer) payParamInfo.get("amount") / 100.0D));
            payParams.mItemCount = 1;
            payParams.mCurrentActivity = ((Activity) context);
            payParams.mSerialNumber = ((String) payParamInfo.get("order_no"));
            // The same present-or-empty rule as productName applies, but an absent productId
            // becomes "1".
            payParams.mItemId = (payParamInfo.containsKey("productId") ? (StringUtils.isEmpty(((String) payParamInfo.get("productId"))) ? "" : "" + payParamInfo.get("productId")) : "1");
            payParams.mReserved = ((String) payParamInfo.get("extend"));
            payParams.mPlayerId = ((String) payParamInfo.get("roleId"));
            payParams.mPlayerNickName = ((String) payParamInfo.get("roleName"));
            payParams.mServerId = ((String) payParamInfo.get("serverId"));
            payParams.mServerName = ((String) payParamInfo.get("serverName"));
            payParams.mRate = 10.0F;
            LogUtils.debug_i(TAG, payParams.mReserved);
            // The purchase result is delivered asynchronously to mPayObsv.
            mIGPApi.buy(payParams, this.mPayObsv);
        } catch (Exception e) {
            e.printStackTrace();
            payOnFail(1511, "参数错误:" + e, mPayCallBackListener);
        }
    }

    @Override
    public void submitRoleData(Context context, HashMap<String, Object> playerDataInfo, int type) {
        LogUtils.debug_d(TAG, "submitRoleData");
        // Before init succeeds, role data is silently dropped and no callback exists for this
        // call.
        if (mIsInitSuc) {
            try {
                GPSDKPlayerInfo info = new GPSDKPlayerInfo();
                // Types 1, 2, 3 and 6 map to 100, 5 to 101, 4 to 102 and 7 to 103. Any other type
                // leaves mType untouched by this switch.
                switch (type) {
                    case 1:
                        info.mType = 100;
                        break;
                    case 2:
                        info.mType = 100;
                        break;
                    case 3:
                        info.mType = 100;
                        break;
                    case 4:
                        info.mType = 102;
                        break;
                    case 5:
                        info.mType = 101;
                        break;
                    case 6:
                        info.mType = 100;
                        break;
                    case 7:
                        info.mType = 103;
                        break;
                }
                info.mGameLevel = ((String) playerDataInfo.get("roleLevel"));
                info.mPlayerId = ((String) playerDataInfo.get("roleId"));
                info.mPlayerNickName = ((String) playerDataInfo.get("roleName"));
                info.mServerId = ((String) playerDataInfo.get("serverId"));
                info.mServerName = ((String) playerDataInfo.get("serverName"));
                // When roleBalance is present, it must be a Float object. An Integer or Double
                // throws ClassCastException, the catch below swallows it, and nothing is uploaded.
                info.mBalance = (playerDataInfo.containsKey("roleBalance") ? ((Float) playerDataInfo.get("roleBalance")).floatValue() : 0.0F);
                // Present and non-empty values are used as text, present but empty gives "", and
                // an absent key gives "0".
                info.mGameVipLevel = (playerDataInfo.containsKey("roleVipLevel") ? (StringUtils.isEmpty(((String) playerDataInfo.get("roleVipLevel"))) ? "" : "" + playerDataInfo.get("roleVipLevel")) : "0");
                info.mPartyName = (playerDataInfo.containsKey("roleUnionName") ? (StringUtils.isEmpty(((String) playerDataInfo.get("roleUnionName"))) ? "" : "" + playerDataInfo.get("roleUnionName")) : "");
                LogUtils.debug_i(TAG, "上报的信息为:" + info.mGameLevel + ";" + info.mPlayerId + ";" + info.mPlayerNickName + ";" + info.mServerId + ";" + info.mServerName);
                // Only type 4 goes through createPlayerInfo. Every other type, including unmapped
                // ones, goes through uploadPlayerInfo.
                if (type == 4) {
                    mIGPApi.createPlayerInfo(info, this.mGPUploadPlayerInfoObsv);
                } else {
                    mIGPApi.uploadPlayerInfo(info, this.mGPUploadPlayerInfoObsv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private IGPUserObsv mUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult result) {
            // On code 0, the result string is built as "uid=<uin>&token=<token>", for example uin
            // 123 and token abc give "uid=123&token=abc". Code 1 reports failure, and other codes
            // report nothing.
            switch (result.mErrCode) {
                case 0:
                    LogUtils.debug_i(TAG, "登录回调:登录成功");
                    LogUtils.debug_i(TAG, "loginResponse access_token:" + (mIGPApi.getLoginToken() != null ? "******" : "null"));
                    StringBuilder data = new StringBuilder();
                    data.append("uid=").append(mIGPApi.getLoginUin()).append("&token=").append(mIGPApi.getLoginToken());
                    loginOnSuccess(data, mAccountCallBackListener);
                    break;
                case 1:
                    LogUtils.debug_i(TAG, "登录回调:登录失败");
                    loginOnFailed("登录失败", mAccountCallBackListener);
                    break;
            }
        }
    };

    private IGPUserObsv mReLoginUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult result) {
            // Same handling as mUserObsv, but routed to the switch-account success and failure
            // callbacks.
            switch (result.mErrCode) {
                case 0:
                    LogUtils.debug_i(TAG, "切换登录回调:切换登录成功");
                    LogUtils.debug_i(TAG, "loginResponse access_token:" + (mIGPApi.getLoginToken() != null ? "******" : "null"));
                    StringBuilder data = new StringBuilder();
                    data.append("uid=").append(mIGPApi.getLoginUin()).append("&token=").append(mIGPApi.getLoginToken());
                    switchAccountOnSuccess(data, mAccountCallBackListener);
                    break;
                case 1:
                    LogUtils.debug_i(TAG, "切换登录回调:切换登录失败");
                    switchAccountOnFail("切换登录失败", mAccountCallBackListener);
                    break;
            }
        }
    };

    /**
     * Registered in the onCreate callback. A logout started from inside the SDK is reported on the
     * account listener, while the SDK's switch-account event is ignored.
     */
    private IGPSDKInnerEventObserver mInnerEventObsv = new IGPSDKInnerEventObserver() {
        @Override
        public void onSdkLogout() {
            LogUtils.debug_i(TAG, "sdk登出回调:登录成功");
            logoutOnSuccess(mAccountCallBackListener);
        }

        @Override
        public void onSdkSwitchAccount() {

        }
    };

    private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(GPUploadPlayerInfoResult result) {
            // Both outcomes are only logged. No listener is informed of the upload result.
            if (result.mResultCode == 0) {
                LogUtils.debug_i(TAG, "上报数据回调:成功");
            } else {
                LogUtils.debug_i("上报数据回调:失败");
            }
        }
    };

    private IGPExitObsv mExitObsv = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult result) {
            // Code 7 (dialog closed) reports a cancel, 1 reports that the game should exit, and 6
            // (dialog failed) calls channelNotExitDialog. Any other code leaves the exit listener
            // without a callback.
            switch (result.mResultCode) {
                case 7:
                    LogUtils.debug_i("退出回调:调用关闭退出弹框");
                    OnCancel(mExitCallBackListener);
                    break;
                case 1:
                    LogUtils.debug_i("退出回调:调用退出游戏，请执行退出逻辑");
                    channelExitSuccess(mExitCallBackListener);
                    break;
                case 6:
                    LogUtils.debug_i("退出回调:调用退出弹框失败");
                    channelNotExitDialog(mExitCallBackListener);
                    break;
            }
        }
    };

    private IGPPayObsv mPayObsv = new IGPPayObsv() {
        @Override
        public void onPayFinish(GPPayResult result) {
            // A null result returns without notifying the pay listener.
            if (result == null) {
                return;
            }
            // Codes 0 and 7 report success, and 4 (user cancelled) reports 1512. Code 6 (still
            // polling) only logs and leaves the listener waiting. Every other code, known or
            // unknown, reports 1511 with the code appended.
            switch (result.mErrCode) {
                case 1000:
                    LogUtils.debug_i("支付回调:其他错误");
                    payOnFail(1511, "其他错误:" + result.mErrCode, mPayCallBackListener);
                    break;
                case 2:
                    LogUtils.debug_i("支付回调:余额不足");
                    payOnFail(1511, "余额不足:" + result.mErrCode, mPayCallBackListener);
                    break;
                case 1:
                    LogUtils.debug_i("支付回调:用户被限制");
                    payOnFail(1511, "用户被限制:" + result.mErrCode, mPayCallBackListener);
                    break;
                case 9:
                    LogUtils.debug_i("支付回调:登录态失效");
                    payOnFail(1511, "登录态失效:" + result.mErrCode, mPayCallBackListener);
                    break;
                case 8:
                    LogUtils.debug_i("支付回调:后台购买超时");
                    payOnFail(1511, "后台购买超时:" + result.mErrCode, mPayCallBackListener);
                    break;
                case 5:
                    LogUtils.debug_i("支付回调:服务器错误");
                    payOnFail(1511, "服务器错误:" + result.mErrCode, mPayCallBackListener);
                    break;
                case 6:
                    LogUtils.debug_i("支付回调:后台正在轮循购买");
                    break;
                case 7:
                    LogUtils.debug_i("支付回调:后台购买成功");
                    payOnSuccess(mPayCallBackListener);
                    break;
                case -2:
                    LogUtils.debug_i("支付回调:参数错误");
                    payOnFail(1511, "参数错误:" + result.mErrCode, mPayCallBackListener);
                    break;
                case -1:
                    LogUtils.debug_i("支付回调:无登陆");
                    payOnFail(1511, "无登陆:" + result.mErrCode, mPayCallBackListener);
                    break;
                case 0:
                    payOnSuccess(mPayCallBackListener);
                    LogUtils.debug_i("支付回调:购买成功");
                    break;
                case 4:
                    LogUtils.debug_i("支付回调:用户取消");
                    payOnFail(1512, "用户取消", mPayCallBackListener);
                    break;
                case 3:
                    LogUtils.debug_i("支付回调:该订单已经完成");
                    payOnFail(1511, "该订单已经完成:" + result.mErrCode, mPayCallBackListener);
                    break;
                default:
                    LogUtils.debug_i("支付回调:未知错误 " + result.toString());
                    payOnFail(1511, "未知错误:" + result.mErrCode, mPayCallBackListener);
                    break;
            }
        }
    };

    @Override
    public void exit(Context context, CallBackListener exitCallBackListener) {
        LogUtils.debug_d(TAG, "exit");
        mExitCallBackListener = exitCallBackListener;
        // Before init succeeds, the listener is stored but no exit callback is ever produced.
        if (mIsInitSuc) {
            mIGPApi.exit(mExitObsv);
        }
    }

    @Override
    public void showFloatView(Context context) {
    }

    @Override
    public void dismissFloatView(Context context) {
    }

    @Override
    public void onCreate(final Context context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
        // The api is handed over in a callback that may run after onCreate returns. The context
        // must be an Activity because of the cast on the SDK's onCreate.
        GPApiFactory.getGPApiForMarshmellow(context, new Callback() {
            @Override
            public void onCallBack(IGPApi api) {
                mIGPApi = api;
                mIGPApi.setLogOpen(false);
                mIGPApi.onCreate((Activity) context);
                // Registered here because this callback is the first point where the api exists.
                mIGPApi.setSDKInnerEventObserver(mInnerEventObsv);
            }
        });
    }

    /**
     * This and the following lifecycle hooks only forward to the base class. IGPApi itself is
     * given only onCreate.
     */
    @Override
    public void onStart(Context context) {
        super.onStart(context);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
    }

    @Override
    public boolean onKeyDown(Context context, int keyCode, KeyEvent event) {
        return super.onKeyDown(context, keyCode, event);
    }

    /**
     * Left empty, so the base implementation is not called for back presses.
     */
    @Override
    public void onBackPressed(Context context) {
    }
}
