// Stand-in for the Android support library's ActivityCompat, which no registry here serves:
// runtime permissions are requested from the platform, which has them from API 23 on.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 nothing happens, unlike the support library, which still reports results.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
