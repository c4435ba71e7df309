/*
 * Callback contract for post widgets reporting state changes, tool actions and mode changes.
 */
package cn.peldarel.adk.post.widget;

public interface OnPostStateChangeListener {
    public void onStateChanged(int state);

    public void onToolAction(String action);

    public void onModeChanged(int mode);
}
