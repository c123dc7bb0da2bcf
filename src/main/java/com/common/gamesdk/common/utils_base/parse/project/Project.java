/*
 * Abstract base for a project implementation. Subclasses supply the SDK operations: setup,
 * account, payment, exit, role data, float view, extension calls and ID lookups. The activity and
 * lifecycle callbacks have empty defaults that a subclass overrides only as needed. ProjectManager
 * creates these objects by class name with newInstance, so a subclass needs a public no-argument
 * constructor.
 */
package com.common.gamesdk.common.utils_base.parse.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.common.gamesdk.common.utils_base.callback.CallBackListener;

import java.util.HashMap;

/**
 * 项目基类：BaseSdkAPI 的调用都转给它
 */
public abstract class Project {

    /**
     * The constructor calls initProject before the subclass constructor body and field
     * initializers run, so an override still sees the subclass's fields at their default values.
     */
    public Project() {
        initProject();
    }

    /**
     * Empty by default; a subclass overrides it for setup it needs at construction.
     */
    protected synchronized void initProject() {
    }

    public abstract void setDebugLogModel(boolean isDebugLog);

    public abstract boolean isHasInited();

    public abstract void init(Activity activity, CallBackListener callBackListener);

    public abstract void setAccountCallBackLister(CallBackListener callBackListener);

    public abstract void login(Activity activity, HashMap<String, Object> loginParams);

    public abstract void switchAccount(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, HashMap<String, Object> mapPurchaseParams, CallBackListener callBackListener);

    public abstract void exit(Activity activity, CallBackListener callBackListener);

    public abstract void submitRoleData(Activity activity, HashMap<String, Object> mapSubmitRoleParams, CallBackListener callBackListener);

    public abstract void showFloatView(Activity activity);

    public abstract void dismissFloatView(Activity activity);

    public abstract boolean isFunctionSupported(int funcType);

    public abstract void extendFunction(Activity activity, int functionCode, Object param, CallBackListener callback);

    public abstract String getChannelID();

    public abstract String getAppID(Activity activity);

    public abstract String getGameID(Activity activity);

    //------------------------------------------------------------------------
    // 生命周期
    //------------------------------------------------------------------------
    public void onAttachedToWindow(Activity activity) {
    }

    /**
     * This is the only hook given a plain Context rather than an Activity; the default does
     * nothing.
     */
    public void attachBaseContext(Context newBase) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * The default returns false, reporting the key as not handled by the project.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    public void onBackPressed(Activity activity) {
    }
}
