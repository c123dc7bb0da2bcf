/*
 * Extends PermissionRequester with a countdown that calls onDoneSignal once every startup
 * permission has been settled. setDoneSignal must be called first with the number of permissions.
 * After that, each grant, denial or never-ask-again report counts down once per permission before
 * passing to the parent class. setPermissions records the request order so verifyPermissions can
 * turn the system's result array into a per-permission map.
 */
package com.seldenix.android.game.sdk.permissions.target;

import android.content.Context;

import com.seldenix.android.game.permission.PermissionCallback;
import com.seldenix.android.game.permission.PermissionRequester;
import com.seldenix.android.game.permission.PermissionUtils;
import com.seldenix.android.game.permission.rationale.RationaleCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class NecessaryPermissionsTarget extends PermissionRequester {
    private static final String TAG = "NecessaryPermissionsTarget";

    private CountDownLatch mDoneSignal;
    private String[] mPermissions;

    public NecessaryPermissionsTarget(PermissionCallback callback) {
        super(callback);
    }

    @Override
    public void onNeverAskAgain(String... permissions) {

    	for (int i = 0, len = permissions.length; i < len; i++) {

    		// Counts down once per permission; counting past zero has no effect on a
    		// CountDownLatch.
    		mDoneSignal.countDown();
    	}
    	
        super.onNeverAskAgain(permissions);
    }

    @Override
    public void onPermissionDenied(String... permissions) {
    	
    		for (int i = 0, len = permissions.length; i < len; i++) {
    			
    			mDoneSignal.countDown();
    		}
    	
    	super.onPermissionDenied(permissions);
    }

    @Override
    public void onPermissionGranted(String... permissions) {
    	
		for (int i = 0, len = permissions.length; i < len; i++) {

			mDoneSignal.countDown();
		}
    	
    	super.onPermissionGranted(permissions);
    }

    public void setDoneSignal(final int count) {
        // Lets the caller wait until the worker thread has assigned mDoneSignal, so report methods
        // called right after this returns find the latch already set.
        final CountDownLatch latchAssigned = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NecessaryPermissionsTarget.this.mDoneSignal = new CountDownLatch(count);
                    latchAssigned.countDown();
                    // Blocks this background thread until the count reaches zero, so onDoneSignal
                    // runs here and not on the caller's thread; with a count of 3, three
                    // single-permission reports release it.
                    NecessaryPermissionsTarget.this.mDoneSignal.await();
                    if (NecessaryPermissionsTarget.this.mDoneSignal.getCount() == 0) {
                        onDoneSignal();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        try {
            latchAssigned.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setPermissions(String[] permissions) {
        // Cloned so the order verifyPermissions relies on cannot be changed through the caller's
        // array.
        mPermissions = permissions.clone();
    }

    @Override
    public void showRationale(Context context, RationaleCallback callback) {
        super.showRationale(context, callback);
    }

    @Override
    protected void showRationaleDialog(Context context, int messageId, final RationaleCallback callback) {
        super.showRationaleDialog(context, messageId, callback);
    }

    public Map<String, Integer> verifyPermissions(int[] grantResults) {
        Map<String, Integer> map = new HashMap<>();
        // Pairs grantResults[i] with mPermissions[i], so mPermissions must be set and at least as
        // long as grantResults; duplicate permission names would collapse into one map entry.
        for (int i = 0; i < grantResults.length; i++) {
            map.put(mPermissions[i], (PermissionUtils.verifyPermissions(grantResults[i])) ? 1 : 0);
        }
        return map;
    }
}
