package cn.peldarel.adp.lib.util;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Fades a view in or out. A view already shown (or hidden) is left alone, so repeated calls do not
 * restart the fade; showing a view that is fading out cancels the fade-out.
 */
public class BdAnimUtils {
    private static final long DURATION = 300;

    public static void showView(View view) {
        if (view == null) {
            return;
        }
        boolean fadingOut = HIDING.contains(view);
        if (view.getVisibility() == View.VISIBLE && !fadingOut) {
            return;
        }
        view.animate().cancel();
        HIDING.remove(view);
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(DURATION).start();
    }

    /**
     * The view turns GONE when the fade ends; until then it is still VISIBLE but marked as
     * hiding, so a second hide does nothing.
     */
    public static void hideView(final View view) {
        if (view == null || view.getVisibility() != View.VISIBLE || HIDING.contains(view)) {
            return;
        }
        HIDING.add(view);
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                HIDING.remove(view);
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }).start();
    }

    /** Views whose fade-out is running; weak so a dropped view is not kept. */
    private static final Set<View> HIDING = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
}
