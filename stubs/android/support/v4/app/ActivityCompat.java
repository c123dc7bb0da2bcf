/*
 * Stand-in for the Android support library's ActivityCompat, whose package is served only as an AAR:
 * only requestPermissions, which the SDK calls, handed to the platform's own permission request.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
