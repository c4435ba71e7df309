package cn.peldarel.adp;

import android.app.Activity;
import android.view.Window;

/**
 * Window setup shared by every screen, applied from the base activity's onCreate before any
 * content view is set: screens draw their own title bars, so the window title is dropped.
 */
public class CompatibleUtil {

    public static void setupActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (RuntimeException e) {
            // Thrown once content has been added; the window then keeps its decor as it is.
        }
    }
}
