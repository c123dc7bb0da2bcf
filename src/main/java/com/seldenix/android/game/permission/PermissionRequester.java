/*
 * Relays permission outcomes to a PermissionCallback and skips each one when the listener is null.
 * Subclasses drive a request by calling these protected hooks.
 */
package com.seldenix.android.game.permission;

import android.content.Context;

import com.seldenix.android.game.permission.rationale.RationaleCallback;
import com.seldenix.android.game.util.DynamicResource;

public class PermissionRequester {
    private static final String TAG = "PermissionRequester";

    protected PermissionCallback mListener = null;

    /**
     * Being private, this constructor cannot be used by subclasses, so they must go through the
     * listener constructor.
     */
    @SuppressWarnings("unused")
    private PermissionRequester() {
    }

    public PermissionRequester(PermissionCallback listener) {
        mListener = listener;
    }

    /**
     * Never-ask-again is reported as a plain denial, so the listener cannot tell the two apart.
     */
    protected void onNeverAskAgain(String... permissions) {
        if (mListener != null) {
            mListener.onPermissionDenied(permissions);
        }
    }

    protected void onPermissionDenied(String... permissions) {
        if (mListener != null) {
            mListener.onPermissionDenied(permissions);
        }
    }

    protected void onPermissionGranted(String... permissions) {
        if (mListener != null) {
            mListener.onPermissionGranted(permissions);
        }
    }

    protected void onDoneSignal() {
        if (mListener != null) {
            mListener.onDoneSignal();
        }
    }

    /**
     * The string id for "app_name" is looked up and passed on as the message.
     */
    protected void showRationale(Context context, RationaleCallback callback) {
        int messageId = DynamicResource.string(context, "app_name");
        showRationaleDialog(context, messageId, callback);
    }

    /**
     * This base version ignores messageId and proceeds at once, so no dialog appears and cancel is
     * never called unless a subclass overrides it.
     */
    protected void showRationaleDialog(Context context, int messageId, RationaleCallback callback) {
        callback.proceed();
    }
}
