/*
 * Sizes a ListView to the full height of all its items by measuring each one at the list's width,
 * and reads the screen width in pixels from a context.
 */
package cn.peldarel.devlib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.peldarel.devlib.DevLibInterface;

public class ViewHelper {

    public static int setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        // An unmeasured list has width 0, so it is first measured exactly at screen width; a
        // height spec of 0 means UNSPECIFIED.
        if(listView.getMeasuredWidth() == 0)
        {
            listView.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(DevLibInterface.getApplication()), View.MeasureSpec.EXACTLY), 0);
        }
        int totalHeight = 0;
        if(listAdapter.getCount() > 0)
        {
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // Passing a null convertView makes the adapter build a new view for each item, so
                // every item is measured as it would first appear.
                View listItem = listAdapter.getView(i, null, listView);
                // An UNSPECIFIED height spec lets each item report its full natural height at the
                // list's exact width.
                listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getMeasuredWidth(), View.MeasureSpec.EXACTLY), 0);// 计算子项View的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }

        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        int newHeight = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1)+ listView.getPaddingTop()+listView.getPaddingBottom());
        // Example: 3 items of 100 px, a divider of 2 px and 10 px padding top and bottom give 300
        // + 4 + 20 = 324. With no items, max keeps the divider term at 0, leaving only the
        // padding.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Without layout params the height is only returned and not applied to the view.
        if(params != null) {
            params.height = newHeight;
            listView.setLayoutParams(params);
        }
        return newHeight;
    }

    /**
     * Uses the current display metrics, so the value follows the present orientation.
     */
    public static int getScreenWidth(Context context){
        //屏幕宽度（像素）
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
