/*
 * Requests a fixed set of three startup permissions for a game activity and routes the system's
 * answer back to a NecessaryPermissionsTarget. getNecessaryPermissionsWithCheck records the target
 * under one request code and reports the permissions already held, then either shows a rationale
 * or asks the system for the rest. onRequestPermissionsResult, which the activity has to forward
 * its result to, looks the target up again by that code and splits the answer into granted, denied
 * and never-ask-again calls. The static sTargets map is the only state the two calls share, and it
 * holds targets weakly, so a target that has been garbage-collected drops the result. The platform
 * request itself is made through reflection on the support-library ActivityCompat.
 */
package com.seldenix.android.game.sdk.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.seldenix.android.game.permission.PermissionUtils;
import com.seldenix.android.game.sdk.permissions.request.NecessaryPermissionsRequest;
import com.seldenix.android.game.sdk.permissions.target.NecessaryPermissionsTarget;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides startup permissions request for games
 */

public class PermissionsDispatcherHelper {

    private static final String TAG = "PermissionsDispatcherHelper";

    /**
     * Maps a request code to its target; a second getNecessaryPermissionsWithCheck call before the
     * first result arrives overwrites the earlier target rather than queuing it.
     */
    private static ConcurrentHashMap<Integer, WeakReference<Object>> sTargets = new ConcurrentHashMap<>();

    private static final int REQUEST_BASE = 0xFF0E;

    /**
     * The only request code that onRequestPermissionsResult acts on; it ignores any other code.
     */
    private static final int REQUEST_NECESSARY = REQUEST_BASE + 1;

    /**
     * Its length sets the target's latch count, so adding an entry here means one more grant,
     * denial or never-ask-again report is needed before the target's done signal fires.
     */
    public static final String[] PERMISSION_NECESSARY = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    private PermissionsDispatcherHelper() {
    }

    /**
     * Checks whether Manifest.permission.WRITE_EXTERNAL_STORAGE and Manifest.permission.READ_EXTERNAL_STORAGE
     * are both granted.
     *
     * @param context
     * @return true to have permissions, false otherwise
     */
    public static boolean checkStoragePermission(Context context) {

        // Stays false unless both checks report PERMISSION_GRANTED; the read check runs only when
        // the write check passes.
        boolean result = false;

        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Check a group of permissions and request those NOT granted
     *
     * @param activity the activity requesting permissions and listening for the callback
     * @param callback the callback
     */
    public static void getNecessaryPermissionsWithCheck(Activity activity, NecessaryPermissionsTarget callback) {

        // Stored before any callback work so onRequestPermissionsResult can find this target; it
        // is held weakly, so the caller must keep its own reference until the result arrives.
        sTargets.put(REQUEST_NECESSARY, new WeakReference<Object>(callback));

        // Has to run before the loop below, because onPermissionGranted counts down the latch
        // created here; the call blocks until that latch exists.
        callback.setDoneSignal(PERMISSION_NECESSARY.length);

        List<String> permissionsList = new LinkedList<>();

        Collections.addAll(permissionsList, PERMISSION_NECESSARY);

        Iterator<String> iterator = permissionsList.iterator();

        while (iterator.hasNext()) {
            String permission = iterator.next();
            // Each permission already held is dropped from the request and counted down at once;
            // for example, if only WRITE_EXTERNAL_STORAGE is held, the latch falls from 3 to 2 and
            // two permissions remain to ask for.
            if (PermissionUtils.hasSelfPermissions(activity, permission)) {
                iterator.remove();
                callback.onPermissionGranted(permission);
            }
        }

        // If all three are already held, the latch has reached zero and neither a request nor a
        // rationale happens.
        if (permissionsList.size() > 0) {

            String[] permissions = permissionsList.toArray(new String[0]);

            // Records the request order so verifyPermissions can pair each entry of the later
            // grant-result array with its permission by index.
            callback.setPermissions(permissions);

            // With a rationale, the request waits for NecessaryPermissionsRequest.proceed or
            // cancel; otherwise the system prompt is requested straight away.
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                callback.showRationale(activity, new NecessaryPermissionsRequest(activity, callback, permissions, REQUEST_NECESSARY));
            } else {
                requestPermissions(activity, permissions, REQUEST_NECESSARY);
            }
        }
    }

    /**
     * Does that the version of this support library include {@link android.support.v4.content.PermissionChecker#checkSelfPermission(Context, String)}
     *
     * @return true if have
     */
    public static boolean hasCheckSelfPermission() {
        // Probes by reflection; a missing class or method, or any runtime exception during the
        // lookup, yields false.
        try {
            Class.forName("android.support.v4.content.PermissionChecker").
                    getMethod("checkSelfPermission", Context.class, String.class);
            return true;
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {
        } catch (RuntimeException e) {

        }

        return false;
    }

    /**
     * The activity receives the callback to process
     *
     * @param activity       the targeted activity processing the event.
     * @param requestCode    The request code passed in
     * @param grantedResults the corresponding entry in the array for each Permission
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantedResults) {
        switch (requestCode) {
            case REQUEST_NECESSARY: {
                NecessaryPermissionsTarget target = null;
                // The weak reference may have been cleared, or nothing may be registered; in
                // either case the result is dropped without any target call.
                WeakReference<Object> reference = sTargets.get(REQUEST_NECESSARY);
                if (reference != null) {
                    Object object = reference.get();
                    if (object instanceof NecessaryPermissionsTarget) {
                        target = (NecessaryPermissionsTarget) object;
                    }
                }
                if (target != null) {
                    List<String> grantedList = new LinkedList<>();
                    List<String> deniedList = new LinkedList<>();
                    //Response logic for handling the authorization result for each permission
                    Map<String, Integer> verifiedMapping = target.verifyPermissions(grantedResults);
                    Iterator<Map.Entry<String, Integer>> entryIterator = verifiedMapping.entrySet().iterator();
                    // Both lists follow HashMap iteration order, not request order.
                    while (entryIterator.hasNext()) {
                        Map.Entry<String, Integer> entry = entryIterator.next();
                        if (entry.getValue() == 0) {
                            deniedList.add(entry.getKey());
                        } else {
                            grantedList.add(entry.getKey());
                        }
                    }
                    if (grantedList.size() > 0) {
                        // All granted permissions go out in one call, which counts the target's
                        // latch down once per permission.
                        target.onPermissionGranted(grantedList.toArray(new String[0]));
                    }
                    if (deniedList.size() > 0) {
                        String[] permissions = deniedList.toArray(new String[0]);

                        // Replaces the saved order with just the denied permissions, so a later
                        // request built from them lines up with its results.
                        target.setPermissions(permissions);

                        // Either branch counts the latch down once per permission; for example,
                        // one permission held earlier, then one granted and one denied here, takes
                        // the latch from 3 to 2 to 1 to 0.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                            target.onNeverAskAgain(permissions);
                        } else {
                            target.onPermissionDenied(permissions);
                        }
                    }
                }
                break;
            }
        }
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        try {
            // Invokes the static ActivityCompat.requestPermissions by reflection with a null
            // receiver; if the class or method is missing or the call throws, the stack trace is
            // printed, no request is made and nothing reaches onRequestPermissionsResult.
            Class.forName("android.support.v4.app.ActivityCompat")
                    .getMethod("requestPermissions", Activity.class, String[].class, int.class)
                    .invoke(null, activity, permissions, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
