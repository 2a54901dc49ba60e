/*
 * The constructor builds and attaches the tint view once, hidden, and setStatusBarTintEnabled only
 * toggles its visibility. An instance must therefore exist before toggling, and each new instance
 * adds one more view to the decor.
 */
package www.wm.com.houralarmclock.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Tints the area behind the translucent status bar: a view of the status bar's height at the top of the window. */
public class SystemBarHelper {
    private View statusBarTintView;

    public SystemBarHelper(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The height comes from the framework's status_bar_height dimension; if that resource is
        // not found the id is 0 and the view gets height 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        statusBarTintView = new View(activity);
        statusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        // ARGB colour: alpha 0x99, which is 153 of 255 or about 60%, over black.
        statusBarTintView.setBackgroundColor(0x99000000);
        statusBarTintView.setVisibility(View.GONE);
        // Added last, so it draws above the window content; MainActivityTest finds it as the
        // decor's last child.
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
