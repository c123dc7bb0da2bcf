/*
 * Base for a distribution channel: subclasses implement the SDK operations and call the protected
 * result helpers, which turn outcomes into calls on the listener they are given. Login and
 * switch-account successes store the channel's login data in extras before reporting, and logout
 * success clears it, so getExtras returns the data of the last successful login or switch, or
 * empty after logout. Lifecycle hooks are empty defaults a subclass overrides as needed.
 */
package com.common.gamesdk.common.utils_base.parse.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.common.gamesdk.common.utils_base.callback.CallBackListener;

import java.util.HashMap;

/**
 * 渠道基类。账号结果经认证回调交给 ConvergeProject：成功时为 PARAMS_OAUTH_TYPE(事件 100 登录、101 切换、103 登出)
 * 与 PARAMS_OAUTH_URL(渠道登录数据)；失败时为渠道错误码 1501-1510。
 */
public abstract class Channel {
    public static final String PARAMS_OAUTH_TYPE = "PARAMS_OAUTH_TYPE";
    public static final String PARAMS_OAUTH_URL = "PARAMS_OAUTH_URL";

    /**
     * 最近一次渠道登录数据，随下单和角色上报带给后台
     */
    private String extras = "";

    public Channel() {
        // initChannel runs from the base constructor, before the subclass's own field initializers
        // and constructor body, so subclass fields that have initializers are reassigned after it
        // returns.
        initChannel();
    }

    protected abstract void initChannel();

    public abstract boolean isSupport(int type);

    public abstract void init(Context context, HashMap<String, Object> gameParamInfo, CallBackListener accountCallBackListener, CallBackListener initCallBackListener);

    public abstract void login(Context context, HashMap<String, Object> gameParamInfo);

    public abstract void switchAccount(Context context);

    public abstract void logout(Context context);

    public abstract void pay(Context context, HashMap<String, Object> payParamInfo, CallBackListener payCallBackListener);

    public abstract void submitRoleData(Context context, HashMap<String, Object> playerDataInfo, int type);

    public abstract void exit(Context context, CallBackListener exitCallBackListener);

    public abstract void showFloatView(Context context);

    public abstract void dismissFloatView(Context context);

    public String getExtras() {
        return extras;
    }

    //------------------------------------------------------------------------
    // 结果回调
    //------------------------------------------------------------------------
    protected void initOnSuccess(CallBackListener listener) {
        // Success reports a fixed message; the failure helper below uses code 1500 whatever the
        // cause.
        listener.onSuccess("c_init success");
    }

    protected void initOnFail(String msg, CallBackListener listener) {
        listener.onFailure(1500, msg);
    }

    protected void loginOnSuccess(CharSequence data, CallBackListener listener) {
        // data must not be null, since it is turned to text first; the stored text is what
        // getExtras returns afterwards.
        extras = data.toString();
        // The success value is a map of PARAMS_OAUTH_TYPE 100 and PARAMS_OAUTH_URL holding the
        // same text, e.g. {PARAMS_OAUTH_TYPE=100, PARAMS_OAUTH_URL=abc} for data abc.
        listener.onSuccess(oauth(100, extras));
    }

    protected void loginOnFailed(String msg, CallBackListener listener) {
        listener.onFailure(1501, msg);
    }

    protected void switchAccountOnSuccess(CharSequence data, CallBackListener listener) {
        extras = data.toString();
        // Same as login, except the type is 101 and extras are replaced by the new account's data.
        listener.onSuccess(oauth(101, extras));
    }

    protected void switchAccountOnFail(String msg, CallBackListener listener) {
        listener.onFailure(1503, msg);
    }

    protected void logoutOnSuccess(CallBackListener listener) {
        extras = "";
        // Clearing first means getExtras returns empty after logout; the map carries type 103 and
        // a null PARAMS_OAUTH_URL.
        listener.onSuccess(oauth(103, null));
    }

    protected void payOnSuccess(CallBackListener listener) {
        // Success carries null, so the listener learns only that the payment succeeded.
        listener.onSuccess(null);
    }

    protected void payOnFail(int code, String msg, CallBackListener listener) {
        // Payment failures keep the channel's own code instead of a fixed one.
        listener.onFailure(code, msg);
    }

    /** 渠道退出框被关闭 */
    protected void OnCancel(CallBackListener listener) {
        // A closed exit dialog is reported as failure code 510.
        listener.onFailure(510, "exit cancel");
    }

    protected void channelExitSuccess(CallBackListener listener) {
        listener.onSuccess(null);
    }

    /** 渠道没有退出框，由游戏自己弹出 */
    protected void channelNotExitDialog(CallBackListener listener) {
        listener.onFailure(1103, "channel has no exit dialog");
    }

    private HashMap<String, Object> oauth(int type, String loginData) {
        // A HashMap accepts the null login data that logout passes.
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAMS_OAUTH_TYPE, type);
        map.put(PARAMS_OAUTH_URL, loginData);
        return map;
    }

    //------------------------------------------------------------------------
    // 生命周期，渠道按需重写
    //------------------------------------------------------------------------
    public void onAttachedToWindow(Context context) {
    }

    public void attachBaseContext(Context newBase) {
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    public void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
    }

    public void onStart(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public boolean onKeyDown(Context context, int keyCode, KeyEvent event) {
        // Returns false by default, leaving the key event unhandled by the channel.
        return false;
    }

    public void onBackPressed(Context context) {
    }
}
