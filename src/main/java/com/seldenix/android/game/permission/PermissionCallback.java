package com.seldenix.android.game.permission;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {

    void onPermissionGranted(String... permissions);

    void onPermissionDenied(String... permissions);

    /**
     * Every permission asked for has been answered.
     */
    void onDoneSignal();
}
