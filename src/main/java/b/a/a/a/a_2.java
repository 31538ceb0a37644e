package b.a.a.a;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Permission check, as ContextCompat.checkSelfPermission.
 */
public class a_2 {

    /**
     * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
