/*
 * Routes a game's SDK calls to a channel object that is created once from the channel name held in
 * AppCache. Every account, payment and role entry point checks the activity, the initialization
 * flag kept by InitManager and, for most of them, the login state in AccountManager. Each then
 * records the activity in ActivityHolder and hands off to a manager singleton and to the channel.
 * init must succeed before anything else: it runs InitManager setup, then channel init, and only
 * the latter's success sets the flag. Account results travel from the channel's auth callback into
 * AccountManager and back out through the listener given to setAccountCallBackLister. Lifecycle
 * hooks call the base class and then forward to the channel when one exists.
 */
package com.common.gamesdk.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.seldenix.android.game.util.ToastUtil;
import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.common.utils_base.callback.CallBackListener;
import com.common.gamesdk.common.utils_base.parse.channel.Channel;
import com.common.gamesdk.common.utils_base.parse.channel.ChannelFactory;
import com.common.gamesdk.common.utils_base.parse.project.Project;
import com.seldenix.android.game.helper.ActivityHolder;
import com.common.gamesdk.common.utils_base.utils.LogUtils;
import com.common.gamesdk.common.utils_base.utils.StringUtils;
import com.common.gamesdk.common.utils_base.utils.json.GsonUtils;
import com.common.gamesdk.module.account.AccountManager;
import com.common.gamesdk.module.bean.AccountCallBackBean;
import com.common.gamesdk.module.bean.OrderInfoBean;
import com.common.gamesdk.module.bean.PurchaseParams;
import com.common.gamesdk.module.bean.PurchaseResult;
import com.common.gamesdk.module.bean.SubmitRoleParams;
import com.common.gamesdk.module.init.InitManager;
import com.common.gamesdk.module.purchase.PurchaseManager;
import com.common.gamesdk.module.submit.SubmitManager;
import com.common.gamesdk.module.timesync.ServerClock;

import java.util.HashMap;

/**
 * 聚合项目主体，将 SDK 调用转发给渠道实现
 */
public class ConvergeProject extends Project {
    /**
     * Log tag used by every debug, info and error line this class writes.
     */
    private final String TAG = "ConvergeProject";
    /**
     * Chosen once in the constructor and never reassigned; it may be null if the factory returns
     * none, which init reports as a failure and the lifecycle hooks skip.
     */
    private Channel mChannel;
    /**
     * Caller's account listener. It receives both the failure beans built by accountOnFailCallBack
     * and the results relayed from AccountManager, so it has to be set before any account event
     * can occur.
     */
    private CallBackListener apiAccountCallbackListener;

    /**
     * The channel is resolved from the channel name already stored in AppCache, so AppCache must
     * be populated before this object is constructed.
     */
    public ConvergeProject() {
        // 根据配置的渠道名创建渠道对象
        mChannel = ChannelFactory.getInstance().createChannel(AppCache.getInstance().getChannelName());
    }

    /**
     * Logs the call and then defers to the base class. Being synchronized, concurrent calls on one
     * instance run one after another.
     */
    @Override
    protected synchronized void initProject() {
        LogUtils.debug_d(TAG, getClass().getSimpleName() + " has init");
        super.initProject();
    }

    @Override
    public void setDebugLogModel(boolean isDebugLog) {
        LogUtils.setDebugLogModel(isDebugLog);
    }

    /**
     * The flag lives in InitManager rather than in this object, so it reflects the setInitialized
     * calls that init makes in each of its outcomes.
     */
    @Override
    public boolean isHasInited() {
        return InitManager.getInstance().isInitialized();
    }


    /**
     * Initializes in two stages: InitManager setup first, with dialogBackKeyCallBackListener so it
     * can raise the exit dialog, then channel init. Only a successful channel init sets the
     * initialized flag. A null activity or a missing channel fails at once with 512. A failure in
     * either stage is reported with 500 and the stage's own message and code appended; for
     * example, channel code 7 with message x becomes "c_init failed msg:x[7]".
     */
    @Override
    public void init(final Activity activity, final CallBackListener callBackListener) {
        LogUtils.debug_d(TAG, "init");
        if (activity == null) {
            callBackListener.onFailure(512, "activity is null");
            return;
        }

        // Stored before the channel check so that later callbacks, such as the exit dialog and
        // auth handling, can fetch the current activity.
        ActivityHolder.getInstance().setActivity(activity);

        if (mChannel == null) {
            callBackListener.onFailure(512, "Channel Object is null");
            // Cleared so that isHasInited reports false while no channel exists.
            InitManager.getInstance().setInitialized(false);
            return;
        }

        // Registered before the already-initialized check, so a repeated init call still rebinds
        // AccountManager to this project's relay listener.
        AccountManager.getInstance().setCallback(projectAccountCallBackListener);

        // A repeated call after success answers "init success" without running either stage again.
        if (isHasInited()) {
            callBackListener.onSuccess("init success");
            return;
        }

        /* 1、SDK 先初始化对SDK相关的一些配置 */
        InitManager.getInstance().init(activity, dialogBackKeyCallBackListener, new CallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // Once setup succeeds, the channel is initialized next. It receives
                // authCallBackListener, so its later login and logout outcomes reach
                // AccountManager. The second argument is passed as null.
                LogUtils.debug_d(TAG, "init success");

                //2、初始化渠道
                mChannel.init(activity, null, authCallBackListener, new CallBackListener() {
                    @Override
                    public void onSuccess(Object o) {
                        LogUtils.debug_d(TAG, mChannel.getClass()
                                .getSimpleName() + " init success");

                        // Set only here, after both stages succeed. Until then, login, pay and the
                        // other guarded calls stop at their initialization check.
                        InitManager.getInstance().setInitialized(true);

                        callBackListener.onSuccess(o);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        LogUtils.debug_e(TAG, mChannel.getClass()
                                .getSimpleName() + " init failed msg:" + msg + "[" + errorCode + "]");

                        InitManager.getInstance().setInitialized(false);

                        callBackListener.onFailure(500, "c_init failed msg:" + msg + "[" + errorCode + "]");
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.debug_e(TAG, "init failed msg:" + msg + "[" + errorCode + "]");
                // A setup failure leaves the initialized flag untouched and never starts channel
                // init.
                callBackListener.onFailure(500, "init failed msg:" + msg + "[" + errorCode + "]");
            }
        });
    }

    /**
     * Both accountOnFailCallBack and the relay of AccountManager results call this listener
     * directly, so it has to be set before login, switchAccount, logout or channel auth events
     * happen.
     */
    @Override
    public void setAccountCallBackLister(CallBackListener callBackListener) {
        this.apiAccountCallbackListener = callBackListener;
    }

    /**
     * Hands login to the channel. The outcome comes back later through authCallBackListener rather
     * than through a return value. A null activity is reported as event 100 with error 512 through
     * the account listener, while a missing init only shows a toast and reports nothing.
     */
    @Override
    public void login(Activity activity, HashMap<String, Object> loginParams) {
        LogUtils.debug_d(TAG, "login");
        if (activity == null) {
            accountOnFailCallBack(100,
                    512, "activity is null");
            return;
        }
        if (!InitManager.getInstance().isInitialized()) {
            ToastUtil.getInstance().show(activity, "please init first");
            return;
        }
        ActivityHolder.getInstance().setActivity(activity);

        mChannel.login(activity, loginParams);
    }

    /**
     * Wraps an event code, error code and message in an AccountCallBackBean and delivers it
     * through onSuccess, not onFailure, so receivers tell failures apart by the bean's error code.
     * For example, login with a null activity yields event 100, error 512 and "activity is null".
     */
    private void accountOnFailCallBack(int event, int errorCode, String msg) {
        AccountCallBackBean accountCallBackBean = new AccountCallBackBean();
        accountCallBackBean.setEvent(event);
        accountCallBackBean.setErrorCode(errorCode);
        accountCallBackBean.setMsg(msg);
        apiAccountCallbackListener.onSuccess(accountCallBackBean);
    }

    /* 选做 实现 开放选项，通过 isSupport()方法查询是否支持 */
    @Override
    public void switchAccount(Activity activity) {
        // Checks run in the order activity, initialization, login, and each failure ends the call,
        // with event 101 on the reported ones. The switch reaches the channel only when it reports
        // support for code 250. Otherwise debug mode shows a toast and non-debug mode only logs.
        LogUtils.debug_d(TAG, "switchAccount");
        if (activity == null) {
            accountOnFailCallBack(101,
                    512, "activity is null");
            return;
        }
        if (!InitManager.getInstance().isInitialized()) {
            ToastUtil.getInstance().show(activity, "please init first");
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            accountOnFailCallBack(101,
                    1100, "account has not login");
            return;
        }
        ActivityHolder.getInstance().setActivity(activity);

        if (isSupport(250)) {
            mChannel.switchAccount(activity);
        } else if (LogUtils.getDebugLogModel()) {
            ToastUtil.getInstance().show(activity, "not support switch_account function");
        } else {
            LogUtils.i(TAG, "not support switch_account function");
        }
    }

    /**
     * Checks initialization and login before the activity, so with a null activity those two
     * failures take precedence. Reported failures use event 103, and delegation is gated on
     * support code 251.
     */
    @Override
    public void logout(Activity activity) {
        LogUtils.debug_d(TAG, "logout");
        if (!InitManager.getInstance().isInitialized()) {
            ToastUtil.getInstance().show(activity, "please init first");
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            accountOnFailCallBack(103,
                    1100, "account has not login");
            return;
        }
        if (activity == null) {
            accountOnFailCallBack(103,
                    512, "activity is null");
            return;
        }
        ActivityHolder.getInstance().setActivity(activity);
        if (isSupport(251)) {
            mChannel.logout(activity);
        } else if (LogUtils.getDebugLogModel()) {
            ToastUtil.getInstance().show(activity, "not support logout function");
        } else {
            LogUtils.i(TAG, "not support logout function");
        }
    }


    /**
     * Payment runs in two stages: PurchaseManager creates an order, then the channel is asked to
     * pay it. The caller's listener can receive onSuccess twice, first with PurchaseResult(1,
     * orderId) and then with PurchaseResult(2, null), or it can receive a failure from either
     * stage. Order-creation failures are always reported as 1101, while channel failures keep the
     * channel's code.
     */
    @Override
    public void pay(final Activity activity, final HashMap<String, Object> mapPurchaseParams, final CallBackListener callBackListener) {
        LogUtils.debug_d(TAG, "pay");
        if (activity == null) {
            callBackListener.onFailure(512, "activity is null");
            return;
        }
        if (!InitManager.getInstance().isInitialized()) {
            ToastUtil.getInstance().show(activity, "please init first");
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            callBackListener.onFailure(1100, "account has not login");
            return;
        }
        ActivityHolder.getInstance().setActivity(activity);

        // Concatenating with an empty string turns each value into text, so an Integer amount 6
        // becomes "6", and a missing key becomes the four-letter text "null".
        final String amount = "" + mapPurchaseParams.get("amount");
        final String productId = "" + mapPurchaseParams.get("productId");
        final String productName = "" + mapPurchaseParams.get("productName");
        final String productDesc = "" + mapPurchaseParams.get("productDesc");
        final String roleId = "" + mapPurchaseParams.get("roleId");
        final String roleName = "" + mapPurchaseParams.get("roleName");
        final String roleLevel = "" + mapPurchaseParams.get("roleLevel");
        final String rolePower = "" + mapPurchaseParams.get("rolePower");
        final String serverId = "" + mapPurchaseParams.get("serverId");
        final String serverName = "" +
                mapPurchaseParams.get("serverName");
        final String cpOrder = "" + mapPurchaseParams.get("cpOrder");
        final String extension = "" + mapPurchaseParams.get("extension");

        String roleUnionId = "";
        // Union fields are optional: an absent key or an empty value leaves an empty string. A
        // present value is cast to String before the emptiness check, so it must be a String.
        if (mapPurchaseParams.containsKey("roleUnionId")) {
            if (StringUtils.isEmpty((String) mapPurchaseParams.get("roleUnionId"))) {
                roleUnionId = "";
            } else {
                roleUnionId = "" + mapPurchaseParams.get("roleUnionId");
            }
        }

        String roleUnionName = "";
        if (mapPurchaseParams.containsKey("roleUnionName")) {
            if (StringUtils.isEmpty((String) mapPurchaseParams.get("roleUnionName"))) {
                roleUnionName = "";
            } else {
                roleUnionName = "" + mapPurchaseParams.get("roleUnionName");
            }
        }

        PurchaseParams purchaseParams = new PurchaseParams();
        purchaseParams.setAmount(amount);
        purchaseParams.setProductId(productId);
        purchaseParams.setProductName(productName);
        purchaseParams.setProductDesc(productDesc);
        purchaseParams.setPlayerId(roleId);
        purchaseParams.setPlayerName(roleName);
        purchaseParams.setPlayerLevel(roleLevel);
        purchaseParams.setPlayerPower(rolePower);
        purchaseParams.setServerId(serverId);
        purchaseParams.setServerName(serverName);
        purchaseParams.setCpOrder(cpOrder);
        purchaseParams.setCpExtension(extension);
        purchaseParams.setUnionId(roleUnionId);
        purchaseParams.setUnionName(roleUnionName);
        // Reaching this point requires a successful init, which only happens with a non-null
        // channel, so mChannel can be dereferenced here.
        purchaseParams.setExtras(mChannel.getExtras());

        // Required fields are checked together once the bean is built. rolePower, extension and
        // the union fields are not among them. Any empty field fails with 512 before an order is
        // requested.
        if (StringUtils.isEmpty(purchaseParams.getAmount(), purchaseParams.getProductId(), purchaseParams.getProductName(),
                purchaseParams.getProductDesc(), purchaseParams.getPlayerId(), purchaseParams.getPlayerName(),
                purchaseParams.getPlayerLevel(), purchaseParams.getServerId(), purchaseParams.getServerName(),
                purchaseParams.getCpOrder())) {
            callBackListener.onFailure(512, "please check pay required parameters");
            return;
        }

        PurchaseManager.getInstance().pay(activity, purchaseParams, new CallBackListener() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.debug_d(TAG, object);

                // Order creation yields a JSON string. order_no is read from it, and the extend
                // object is reserialized to JSON for the channel.
                String orderJson = (String) object;
                OrderInfoBean orderInfoBean = GsonUtils.getInstance().fromJson(orderJson, OrderInfoBean.class);
                String orderID = orderInfoBean.getOrder_no();
                String extend = GsonUtils.getInstance().toJson(orderInfoBean.getExtend());

                // PurchaseResult 1: create orderID success
                PurchaseResult result = new PurchaseResult(1, orderID);
                // The order id reaches the caller before channel payment starts, so the game
                // learns it even if the channel stage fails later.
                callBackListener.onSuccess(result);

                // The caller's own map is modified: order_no and extend are added and the same map
                // is passed to the channel, so the channel sees the original keys plus these two.
                mapPurchaseParams.put("order_no", orderID);
                mapPurchaseParams.put("extend", extend);
                mChannel.pay(activity, mapPurchaseParams, new CallBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // PurchaseResult 2: channel pay success
                        PurchaseResult result = new PurchaseResult(2, null);
                        callBackListener.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        LogUtils.debug_e(TAG, "c_pay failed msg:" + msg + "[" + errorCode + "]");
                        // The channel's error code passes through unchanged, unlike order-creation
                        // failures, which are remapped to 1101.
                        callBackListener.onFailure(errorCode, "c_pay failed msg:" + msg + "[" + errorCode + "]");
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.debug_e(TAG, "create orderID failed msg:" + msg + "[" + errorCode + "]");
                callBackListener.onFailure(1101, "create orderID failed msg:" + msg + "[" + errorCode + "]");
            }
        });
    }

    /**
     * Skips every state check, so exit can run before init. With no channel, the listener is never
     * called.
     */
    @Override
    public void exit(Activity activity, CallBackListener callBackListener) {
        LogUtils.debug_d(TAG, "exit");
        ActivityHolder.getInstance().setActivity(activity);
        if (mChannel != null) {
            mChannel.exit(activity, callBackListener);
        }
    }

    /**
     * Validates role data, reports it to the backend through SubmitManager, and then forwards the
     * caller's raw map to the channel. dataType 1 skips the backend report but still reaches the
     * channel. On success the caller receives ServerClock's current server time, not a result from
     * the report.
     */
    @Override
    public void submitRoleData(final Activity activity, HashMap<String, Object> mapSubmitRoleParams, final CallBackListener callBackListener) {
        LogUtils.debug_d(TAG, "submitRoleData");
        if (activity == null) {
            callBackListener.onFailure(512, "activity is null");
            return;
        }
        if (!InitManager.getInstance().isInitialized()) {
            ToastUtil.getInstance().show(activity, "please init first");
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            callBackListener.onFailure(1100, "account has not login");
            return;
        }
        ActivityHolder.getInstance().setActivity(activity);

        // dataType must be present as an Integer; the unboxing cast throws NullPointerException on
        // a missing key.
        final int dataType = (int) mapSubmitRoleParams.get("dataType");
        final String roleId = "" + mapSubmitRoleParams.get("roleId");
        final String roleName = "" + mapSubmitRoleParams.get("roleName");
        final String roleLevel = "" + mapSubmitRoleParams.get("roleLevel");
        final String rolePower = "" + mapSubmitRoleParams.get("rolePower");
        final String serverId = "" + mapSubmitRoleParams.get("serverId");
        final String serverName = "" + mapSubmitRoleParams.get("serverName");

        String roleVipLevel = "";
        if (mapSubmitRoleParams.containsKey("roleVipLevel")) {
            if (StringUtils.isEmpty((String) mapSubmitRoleParams.get("roleVipLevel"))) {
                roleVipLevel = "";
            } else {
                roleVipLevel = "" + mapSubmitRoleParams.get("roleVipLevel");
            }
        }

        // Optional numeric fields default to 0. A present balance must be boxed as Float and a
        // create time as Long, because the casts throw ClassCastException for, say, a Double
        // balance or an Integer time.
        float roleBalance = 0f;
        if (mapSubmitRoleParams.containsKey("roleBalance")) {
            roleBalance = (float) mapSubmitRoleParams.get("roleBalance");
        }

        long roleCreateTime = 0;
        if (mapSubmitRoleParams.containsKey("roleCreateTime")) {
            roleCreateTime = (long) mapSubmitRoleParams.get("roleCreateTime");
        }

        String roleUnionId = "";
        if (mapSubmitRoleParams.containsKey("roleUnionId")) {
            if (StringUtils.isEmpty((String) mapSubmitRoleParams.get("roleUnionId"))) {
                roleUnionId = "";
            } else {
                roleUnionId = "" + mapSubmitRoleParams.get("roleUnionId");
            }
        }

        String roleUnionName = "";
        if (mapSubmitRoleParams.containsKey("roleUnionName")) {
            if (StringUtils.isEmpty((String) mapSubmitRoleParams.get("roleUnionName"))) {
                roleUnionName = "";
            } else {
                roleUnionName = "" + mapSubmitRoleParams.get("roleUnionName");
            }
        }

        SubmitRoleParams submitRoleParams = new SubmitRoleParams();
        submitRoleParams.setRoleId(roleId);
        submitRoleParams.setRoleName(roleName);
        submitRoleParams.setRoleLevel(roleLevel);
        submitRoleParams.setRolePower(rolePower);
        submitRoleParams.setServerId(serverId);
        submitRoleParams.setServerName(serverName);
        submitRoleParams.setVipLevel(roleVipLevel);
        submitRoleParams.setBalance(roleBalance);
        submitRoleParams.setCreateTime(roleCreateTime);
        submitRoleParams.setGuildId(roleUnionId);
        submitRoleParams.setGuildName(roleUnionName);
        submitRoleParams.setExtras(mChannel.getExtras());

        // The accepted range is 1 to 7 inclusive. A value such as 0 or 8 fails with 512 before
        // anything is sent.
        if (dataType < 1 || dataType > 7) {
            callBackListener.onFailure(512, "dataType incorrect");
            return;
        }

        // For dataType 1 only the server fields are required, and empty role fields in the bean
        // are replaced with fixed placeholder texts.
        if (dataType == 1) {
            if (StringUtils.isEmpty(submitRoleParams.getServerId(), submitRoleParams.getServerName())) {
                callBackListener.onFailure(512, "serverId or serverName is null");
                return;
            }
            if (TextUtils.isEmpty(roleId)) {
                submitRoleParams.setRoleId("zq_playerId");
            }
            if (TextUtils.isEmpty(roleName)) {
                submitRoleParams.setRoleName("zq_playerName");
            }
            if (TextUtils.isEmpty(roleLevel)) {
                submitRoleParams.setRoleLevel("zq_playerLevel");
            }
        } else {
            // Every other dataType requires role id, name, level and both server fields.
            if (StringUtils.isEmpty(submitRoleParams.getRoleId(), submitRoleParams.getRoleName(), submitRoleParams.getRoleLevel(),
                    submitRoleParams.getServerId(), submitRoleParams.getServerName())) {
                callBackListener.onFailure(512, "please check submit role data required parameters");
                return;
            }
        }

        // dataType 为 1 时只转发给渠道，不上报
        if (dataType != 1) {
            // The report runs through a callback. The channel call after this block does not wait
            // for it, so the channel receives the data whatever the report's outcome.
            SubmitManager.getInstance().submitRoleData(activity, submitRoleParams, new CallBackListener() {
                @Override
                public void onSuccess(Object o) {
                    LogUtils.debug_d(TAG, "submitRoleData success dataType:" + dataType +
                            " submit time:" + ServerClock.getInstance()
                            .getCurrentServerTime());
                    callBackListener.onSuccess(ServerClock.getInstance().getCurrentServerTime());
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    LogUtils.debug_e(TAG, "submitRoleData failed dataType:" + dataType +
                            "  msg:" + msg + "[" + errorCode + "]");
                    // Report failures are remapped to 500, with the original message and code
                    // appended.
                    callBackListener.onFailure(500,
                            "submitRoleData failed msg:" + msg + "[" + errorCode + "]");
                }
            });
        }
        // The channel gets the caller's map as passed in, not the validated bean, plus the
        // dataType.
        mChannel.submitRoleData(activity, mapSubmitRoleParams, dataType);
    }

    /**
     * Does nothing, silently, before init or login, unlike the account methods, which toast or
     * report. Showing the view is gated on support code 252.
     */
    @Override
    public void showFloatView(Activity activity) {
        LogUtils.debug_d(TAG, "showFloatView");
        if (!InitManager.getInstance().isInitialized()) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        ActivityHolder.getInstance().setActivity(activity);

        if (isSupport(252)) {
            mChannel.showFloatView(activity);
        } else if (LogUtils.getDebugLogModel()) {
            ToastUtil.getInstance().show(activity, "not support show_float_window function");
        } else {
            LogUtils.i(TAG, "not support show_float_window function");
        }
    }

    /**
     * Requires initialization but not login, so the view can still be dismissed after logout.
     * Dismissal is gated on support code 253.
     */
    @Override
    public void dismissFloatView(Activity activity) {
        LogUtils.debug_d(TAG, "dismissFloatView");
        if (!InitManager.getInstance().isInitialized()) {
            return;
        }
        ActivityHolder.getInstance().setActivity(activity);
        if (isSupport(253)) {
            mChannel.dismissFloatView(activity);
        } else if (LogUtils.getDebugLogModel()) {
            ToastUtil.getInstance().show(activity, "not support dismiss_float_window function");
        } else {
            LogUtils.i(TAG, "not support dismiss_float_window function");
        }
    }


    /**
     * Exposes the channel's support query. The same codes gate switchAccount (250), logout (251),
     * showFloatView (252) and dismissFloatView (253).
     */
    @Override
    public boolean isFunctionSupported(int funcType) {
        return isSupport(funcType);
    }

    @Override
    public void extendFunction(Activity activity, int functionCode, Object param, CallBackListener callback) {
        LogUtils.debug_d(TAG, "extendFunction");
    }

    /**
     * Every support check asks the channel directly and so depends on mChannel being non-null.
     */
    private boolean isSupport(int funcType) {
        return mChannel.isSupport(funcType);
    }

    /**
     * These identifiers come straight from AppCache, and the activity parameters of the two
     * methods below are not consulted.
     */
    @Override
    public String getChannelID() {
        return AppCache.getInstance().getChannelId();
    }

    @Override
    public String getAppID(Activity activity) {
        return AppCache.getInstance().getAppId();
    }

    @Override
    public String getGameID(Activity activity) {
        return AppCache.getInstance().getGameId();
    }

    // 收到渠道退出通知时弹出退出游戏对话框
    private CallBackListener dialogBackKeyCallBackListener = new CallBackListener() {
        // Receives action strings from InitManager, which was given this listener during init.
        @Override
        public void onSuccess(Object o) {
            // 显示退出游戏界面
            String action = (String) o;
            // Only "call_channel_exit" opens the dialog; any other action is ignored. The dialog
            // is built on the activity last stored in ActivityHolder.
            if ("call_channel_exit".equals(action)) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHolder.getInstance().getActivity());
                builder.setTitle("退出游戏");
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the process immediately with status 0, so no further lifecycle
                        // hooks reach the channel.
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("返回游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }

        // Failures reported through this listener are ignored.
        @Override
        public void onFailure(int errorCode, String msg) {
        }
    };

    // 渠道账户回调，转发给接入方
    private CallBackListener projectAccountCallBackListener = new CallBackListener() {
        @Override
        public void onSuccess(Object object) {
            // AccountManager is expected to pass an AccountCallBackBean, which is relayed
            // unchanged to the caller's account listener.
            AccountCallBackBean accountCallBackBean = (AccountCallBackBean) object;
            handleAccount(accountCallBackBean);
        }

        public void handleAccount(AccountCallBackBean accountCallBackBean) {
            apiAccountCallbackListener.onSuccess(accountCallBackBean);
        }

        @Override
        public void onFailure(int errorCode, String msg) {
        }
    };

    // 渠道认证回调
    private CallBackListener authCallBackListener = new CallBackListener() {
        @Override
        public void onSuccess(Object object) {
            // The channel's auth payload must be a map carrying an Integer oauth type and a String
            // URL under the Channel key constants; the unboxing cast throws NullPointerException
            // if the type is missing.
            HashMap<String, Object> map = (HashMap<String, Object>) object;
            handleAuth(map);
        }

        public void handleAuth(HashMap<String, Object> loginAuthData) {
            LogUtils.debug_d(TAG, mChannel.getClass()
                    .getSimpleName() + " loginAuthData = " + loginAuthData.toString());
            int oauthCode = (int) loginAuthData.get(Channel.PARAMS_OAUTH_TYPE);
            String oauthUrl = (String) loginAuthData.get(Channel.PARAMS_OAUTH_URL);
            // Types 100, 101 and 104 start AccountManager.login with the URL, and 103 and 105
            // start logout. Any other type is dropped without a callback. These are the same event
            // codes used for account failures elsewhere in this class.
            switch (oauthCode) {
                case 100:
                case 101:
                case 104:
                    AccountManager.getInstance().login(oauthCode, ActivityHolder.getInstance().getActivity(), oauthUrl);
                    break;
                case 103:
                case 105:
                    AccountManager.getInstance().logout(oauthCode, ActivityHolder.getInstance().getActivity());
                    break;
            }
        }

        // Auth failures reach the caller as failure beans through accountOnFailCallBack, not
        // through an onFailure call.
        @Override
        public void onFailure(int errorCode, String msg) {
            LogUtils.debug_e(TAG, mChannel.getClass()
                    .getSimpleName() + " msg:" + msg + "[" + errorCode + "]");
            // Channel errors 1501 to 1510 map in pairs onto the events 100, 101, 103, 104 and 105,
            // with odd codes giving error 500 and even ones 510; for example, 1504 becomes event
            // 101 with error 510. Codes outside that range are only logged.
            switch (errorCode) {
                case 1501:
                    accountOnFailCallBack(100, 500, msg);
                    break;
                case 1502:
                    accountOnFailCallBack(100, 510, msg);
                    break;
                case 1503:
                    accountOnFailCallBack(101, 500, msg);
                    break;
                case 1504:
                    accountOnFailCallBack(101, 510, msg);
                    break;
                case 1505:
                    accountOnFailCallBack(103, 500, msg);
                    break;
                case 1506:
                    accountOnFailCallBack(103, 510, msg);
                    break;
                case 1507:
                    accountOnFailCallBack(104, 500, msg);
                    break;
                case 1508:
                    accountOnFailCallBack(104, 510, msg);
                    break;
                case 1509:
                    accountOnFailCallBack(105, 500, msg);
                    break;
                case 1510:
                    accountOnFailCallBack(105, 510, msg);
                    break;
            }
        }
    };

    /**
     * Each lifecycle hook from here on calls the base class first and then the channel, skipping
     * the channel when none was created.
     */
    @Override
    public void onAttachedToWindow(Activity activity) {
        LogUtils.debug_d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow(activity);
        if (mChannel != null) {
            mChannel.onAttachedToWindow(activity);
        }
    }

    /**
     * Receives a Context rather than an Activity and forwards it the same way, which lets the
     * channel wrap the base context as well.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        LogUtils.debug_d(TAG, "attachBaseContext");
        super.attachBaseContext(newBase);
        if (mChannel != null) {
            mChannel.attachBaseContext(newBase);
        }
    }

    /**
     * Unlike the account methods, these hooks do not check the initialized flag, so the channel
     * sees lifecycle events even before init.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtils.debug_d(TAG, "onCreate");
        super.onCreate(activity, savedInstanceState);
        if (mChannel != null) {
            mChannel.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        LogUtils.debug_d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(activity, outState);
        if (mChannel != null) {
            mChannel.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        LogUtils.debug_d(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(activity, savedInstanceState);
        if (mChannel != null) {
            mChannel.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        LogUtils.debug_d(TAG, "onStart");
        super.onStart(activity);
        if (mChannel != null) {
            mChannel.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        LogUtils.debug_d(TAG, "onResume");
        super.onResume(activity);
        if (mChannel != null) {
            mChannel.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        LogUtils.debug_d(TAG, "onPause");
        super.onPause(activity);
        if (mChannel != null) {
            mChannel.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        LogUtils.debug_d(TAG, "onStop");
        super.onStop(activity);
        if (mChannel != null) {
            mChannel.onStop(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtils.debug_d(TAG, "onRestart");
        super.onRestart(activity);
        if (mChannel != null) {
            mChannel.onRestart(activity);
        }
    }

    /**
     * Forwarded like the other hooks; this class itself releases nothing here.
     */
    @Override
    public void onDestroy(Activity activity) {
        LogUtils.debug_d(TAG, "onDestroy");
        super.onDestroy(activity);
        if (mChannel != null) {
            mChannel.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.debug_d(TAG, "onActivityResult");
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (mChannel != null) {
            mChannel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.debug_d(TAG, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (mChannel != null) {
            mChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogUtils.debug_d(TAG, "onNewIntent");
        super.onNewIntent(activity, intent);
        if (mChannel != null) {
            mChannel.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtils.debug_d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(activity, newConfig);
        if (mChannel != null) {
            mChannel.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * Unlike the other hooks, the base class is not called. The result is the channel's answer, or
     * false when there is no channel.
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        LogUtils.debug_d(TAG, "onKeyDown");
        boolean isProcessing = false;
        if (mChannel != null) {
            isProcessing = mChannel.onKeyDown(activity, keyCode, event);
        }
        return isProcessing;
    }

    /**
     * The base class runs before the channel, as in the other hooks; any exit prompt on back press
     * is left to them.
     */
    @Override
    public void onBackPressed(Activity activity) {
        LogUtils.debug_d(TAG, "onBackPressed");
        super.onBackPressed(activity);
        if (mChannel != null) {
            mChannel.onBackPressed(activity);
        }
    }
}
