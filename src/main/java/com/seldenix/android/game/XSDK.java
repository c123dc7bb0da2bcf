/*
 * Static entry point that the game calls for SDK actions and Activity lifecycle events; each
 * method forwards to the ModuleManager singleton, and this class keeps no state of its own.
 * initialize is meant to run first: it sets up the crash handler on the Activity and then calls
 * ModuleManager.initialize, and isInitialized reports ModuleManager's own flag. initialize, login,
 * logout, pay, submitExtraData, switchAccount and uninitialize throw ParametersException on a null
 * Activity. The lifecycle forwards, receiver registration and the channel, game and version
 * getters pass their arguments on without checks, and the assistor pair goes through
 * toggleAssistor.
 */
package com.seldenix.android.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.seldenix.android.game.base.annotation.KeepIt;
import com.seldenix.android.game.open.exception.ParametersException;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.InitializeParameters;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.util.CrashHandlerUtil;

/**
 * SDK操作的类，实现SDK全部操作的二次封装
 */
public class XSDK {
    /**
     * Log tag, the simple class name of XSDK.
     */
    private static final String TAG = XSDK.class.getSimpleName();

    /**
     * 初始化
     *
     * @param activity 初始化的Activity
     * @param args     初始化的参数
     * @throws ParametersException
     */
    public static void initialize(Activity activity, InitializeParameters args) throws ParametersException {
        Log.i(TAG, "#* II: initialize");
        // The check runs after the log line, so the call is logged even when it then fails with
        // ParametersException.
        if (activity == null) {
            throw new ParametersException("activity is null!");
        }
        //初始化异常捕获类
        CrashHandlerUtil.getInstance().init(activity);
        // The crash handler is initialized before the modules, so it is already in place when
        // module initialization runs; args is not checked here, unlike in submitExtraData.
        ModuleManager.getInstance().initialize(activity, args);
    }

    /**
     * 登录游戏
     *
     * @param activity 发动游戏登录的Activity
     * @param args     游戏登录的参数
     * @throws ParametersException
     */
    public static void login(Activity activity, LoginParameters args) throws ParametersException {
        if (activity == null) {
            throw new ParametersException("activity is null!");
        }
        // Only the Activity is checked, so a null args reaches ModuleManager.login unchanged.
        ModuleManager.getInstance().login(activity, args);
    }


    public static void logout(Activity activity) throws ParametersException {
        if (activity == null) {
            throw new ParametersException("activity is null!");
        }
        // This entry point always passes false and true as the two flags of ModuleManager.logout,
        // so callers of XSDK cannot vary them.
        ModuleManager.getInstance().logout(activity, false, true);

    }

    /**
     * 支付
     *
     * @param activity 发起支付的Activity
     * @param args     支付的参数
     * @throws ParametersException
     */
    public static void pay(Activity activity, PaymentParameters args) throws ParametersException {
        if (activity == null) {
            throw new ParametersException("activity is null!");
        }
        // As with login, a null args is forwarded to ModuleManager.pay without a check.
        ModuleManager.getInstance().pay(activity, args);
    }

    /**
     * 提交额外的角色信息
     *
     * @param activity 调起提交额外信息的Activity
     * @param args     额外角色信息的参数
     * @throws ParametersException
     */
    public static void submitExtraData(Activity activity, ExtraDataParameters args) throws ParametersException {
        if (activity == null) {
            throw new ParametersException("activity is null！");
        }
        // submitExtraData is the only method here that also rejects a null args before forwarding.
        if (args == null) {
            throw new ParametersException("args is null！");
        }
        ModuleManager.getInstance().submitExtraData(activity, args);
    }

    /**
     * 切换账号
     *
     * @param activity 调起切换账号的Activity
     * @param args     登录游戏的参数
     * @throws ParametersException
     */
    public static void switchAccount(Activity activity, LoginParameters args) throws ParametersException {
        if (activity == null) {
            throw new ParametersException("activity is null!");
        }
        // The third argument is always false here; the login parameters are forwarded as given.
        ModuleManager.getInstance().switchAccount(activity, args, false);
    }


    /**
     * 反初始化
     *
     * @param activity 发起反初始化的Activity
     * @throws ParametersException
     */
    public static void uninitialize(Activity activity) throws ParametersException {
        if (activity == null) {
            throw new ParametersException("activity is null！");
        }
        // uninitialize forwards to ModuleManager with the same null-Activity guard as the other
        // account calls.
        ModuleManager.getInstance().uninitialize(activity);
    }


    /**
     * 返回SDK是否初始化完成
     *
     * @return true:已经初始化完成 false:尚未初始化完成
     */
    public static boolean isInitialized() {
        // Calls a static method on ModuleManager, so the answer does not go through getInstance.
        return ModuleManager.isInitialized();
    }

    /**
     * 注册SDK事件接收器
     *
     * @param receiver 事件接收器
     */
    public static void registerSDKEventReceiver(SDKEventReceiver receiver) {
        // The receiver is forwarded without a null check; unregisterSDKEventReceiver mirrors this
        // call.
        ModuleManager.getInstance().registerSDKEventReceiver(receiver);
    }

    /**
     * 反注册SDK事件接收器
     *
     * @param receiver 事件接收器
     */
    public static void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        ModuleManager.getInstance().unregisterSDKEventReceiver(receiver);
    }


    /**
     * 监听Activity的onCreate事件
     * <p>
     * 游戏的所有有效Activity的onCreate事件所属的方法中都应该调用此方法
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * 监听Activity的onNewIntent事件
     * <p>
     * 游戏的所有有效Activity的onNewIntent事件所属的方法中都应该调用此方法
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        // Unlike most account calls, the lifecycle forwards do not check the Activity for null.
        ModuleManager.getInstance().onNewIntent(activity, intent);
    }

    /**
     * 监听Activity的onStart事件
     * <p>
     * 游戏的所有有效Activity的onStart事件所属的方法中都应该调用此方法
     */
    public static void onStart(Activity activity) {
    }

    /**
     * 监听Activity的onRestart事件
     * <p>
     * 游戏的所有有效Activity的onRestart事件所属的方法中都应该调用此方法
     */
    public static void onRestart(Activity activity) {
    }

    /**
     * 监听Activity的onResume事件
     * <p>
     * 游戏的所有有效Activity的onResume事件所属的方法中都应该调用此方法
     */
    public static void onResume(Activity activity) {
        // onResume and onPause both reach ModuleManager; onStart, onRestart and onStop do nothing.
        ModuleManager.getInstance().onResume(activity);
    }

    /**
     * 监听Activity的onPause事件
     * <p>
     * 游戏的所有有效Activity的onPause事件所属的方法中都应该调用此方法
     */
    public static void onPause(Activity activity) {
        ModuleManager.getInstance().onPause(activity);
    }

    /**
     * 监听Activity的onStop事件
     * <p>
     * 游戏的所有有效Activity的onStop事件所属的方法中都应该调用此方法
     */
    public static void onStop(Activity activity) {
    }


    /**
     * 监听Activity的onDestroy事件
     * <p>
     * 游戏的所有有效Activity的onDestroy事件所属的方法中都应该调用此方法
     */
    public static void onDestroy(Activity activity) {
        // onDestroy only calls destroyAssistor for this Activity; no other ModuleManager teardown
        // happens here.
        ModuleManager.getInstance().destroyAssistor(activity);
    }

    /**
     * 监听Activity的onActivityResult事件
     * <p>
     * 游戏的所有有效Activity的onActivityResult事件所属的方法中都应该调用此方法
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }


    /**
     * 监听Activity的onRequestPermissionsResult事件
     * <p>
     * 游戏的所有有效Activity的onRequestPermissionsResult事件所属的方法中都应该调用此方法
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed through unchanged, including the arrays as received.
        ModuleManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    /**
     * 监听Activity的onBackPressed事件
     * <p>
     * 游戏的所有有效Activity的onBackPressed事件所属的方法中都应该调用此方法
     */
    public static void onBackPressed(Activity activity) {

    }


    /**
     * 监听Activity的onKeyDown事件
     * <p>
     * 游戏的所有有效Activity的onKeyDown事件所属的方法中都应该调用此方法
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Always returns false, so the key event is never reported as consumed and the Activity's
        // own handling continues.
        return false;
    }

    //---------------------辅助工具------------------------------------------------------
    private static void toggleAssistor(Activity activity, boolean show) {
        // Reads the current visibility first, so show only acts when the assistor is hidden and
        // hide only when it is visible.
        if (show) {
            if (!ModuleManager.getInstance().isAssistorVisible()) {
                // showAssistor always receives the fixed argument 1.
                ModuleManager.getInstance().showAssistor(1);
            }
        } else {
            if (ModuleManager.getInstance().isAssistorVisible()) {
                ModuleManager.getInstance().hideAssistor();
            }
        }
    }

    /**
     * 显示SDK工具助手
     */
    @KeepIt
    public static void showAssistor(Activity activity) {
        // Public wrapper for toggleAssistor with show set to true.
        toggleAssistor(activity, true);
    }

    /**
     * 隐藏SDK工具助手
     */
    @KeepIt
    public static void hideAssistor(Activity activity) {
        // Public wrapper for toggleAssistor with show set to false.
        toggleAssistor(activity, false);
    }

    //---------------------二次封装------------------------------------------------------
    /**
     * 获取运营平台ID
     *
     * @return int类型的运营平台ID
     */
    @KeepIt
    public static int channelId() {
        // Returns whatever ModuleManager reports as the channel ID, with no fallback here.
        return ModuleManager.getInstance().getChannelId();
    }

    /**
     * 获取运营平台游戏ID
     *
     * @return int类型的运营平台游戏ID
     */
    @KeepIt
    public static int gameId() {
        // Returns ModuleManager's game ID unchanged.
        return ModuleManager.getInstance().getGameId();
    }

    /**
     * 获取版本号
     */
    @KeepIt
    public static int versionCode() {
        // versionCode and versionName are static on ModuleManager and need no instance.
        return ModuleManager.versionCode();
    }

    /**
     * 获取版本号name
     */
    @KeepIt
    public static String versionName() {
        return ModuleManager.versionName();
    }

}
