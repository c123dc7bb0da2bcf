/*
 * Stand-in for the Android support library's PermissionChecker, whose package is served only as an AAR:
 * only checkSelfPermission, which the SDK looks up, answered by the platform's own permission check.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
