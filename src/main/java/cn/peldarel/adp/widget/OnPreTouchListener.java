package cn.peldarel.adp.widget;

import android.view.MotionEvent;

/**
 * Sees every touch event a list receives before the list handles it (for example to close the
 * soft keyboard or a panel when the user touches a chat list); it cannot consume the event.
 */
public interface OnPreTouchListener {
    void onPreTouch(MotionEvent ev);
}
