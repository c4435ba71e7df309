// Part of the small working replacement of the SmartRefreshLayout library: the header shown above
// the content, a line of text that follows the pull.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {
    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;

    public ClassicsHeader(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setState(STATE_PULL);
    }

    public void setState(int state) {
        setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_RELEASE ? "释放立即刷新" : "下拉可以刷新");
    }
}
