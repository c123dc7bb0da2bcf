/*
 * Carries a permission request that waits while a rationale is shown: proceed asks the system for
 * the saved permissions under the saved request code, and cancel reports them all to the target as
 * denied.
 */
package com.seldenix.android.game.sdk.permissions.request;

import android.app.Activity;

import com.seldenix.android.game.permission.rationale.RationaleCallback;
import com.seldenix.android.game.sdk.permissions.PermissionsDispatcherHelper;
import com.seldenix.android.game.sdk.permissions.target.NecessaryPermissionsTarget;

import java.lang.ref.WeakReference;

public class NecessaryPermissionsRequest implements RationaleCallback {
    /**
     * The activity and the target are held weakly, so a pending rationale keeps neither alive;
     * once the needed object has been collected, proceed or cancel returns without acting.
     */
    private final WeakReference<Activity> weakActivity;
    private final WeakReference<NecessaryPermissionsTarget> weakTarget;
    private final String[] mPermissions;
    private final int mRequestCode;

    public NecessaryPermissionsRequest(Activity activity, NecessaryPermissionsTarget target, String[] permissions, int requestCode) {
        weakActivity = new WeakReference<>(activity);
        weakTarget = new WeakReference<>(target);
        // Cloned so later changes to the caller's array do not alter what is requested.
        mPermissions = permissions.clone();
        mRequestCode = requestCode;
    }

    @Override
    public void cancel() {
        NecessaryPermissionsTarget target = weakTarget.get();
        if (target == null) {
            return;
        }
        // Counts the latch down once for each permission that was to be requested.
        target.onPermissionDenied(mPermissions);
    }

    @Override
    public void proceed() {
        Activity activity = weakActivity.get();
        if (activity == null) {
            return;
        }
        PermissionsDispatcherHelper.requestPermissions(activity, mPermissions, mRequestCode);
    }
}
