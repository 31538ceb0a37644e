package android.support.v4.app;

import android.app.Activity;

/**
 * Permission request, as ActivityCompat.requestPermissions; the result reaches the activity's
 * onRequestPermissionsResult with requestCode.
 */
public class a_2 {

    public static void b(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
