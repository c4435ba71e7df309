/*
 * Callbacks taking a tab position, on selection and on reselection.
 */
package cn.peldarel.adk.core.widget;

public interface OnTabSelectListener{

    void onTabSelected(int position);

    void onTabReselected(int position);
}
