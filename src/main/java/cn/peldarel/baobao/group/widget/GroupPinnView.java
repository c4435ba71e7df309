/*
 * Inflates a pinned-entry layout whose title and hint text views are looked up once in the
 * constructor, then writes text into them through two setters.
 */
package cn.peldarel.baobao.group.widget;

import android.content.Context;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.baobao.chat.R;

public class GroupPinnView extends BaseView {

    private TextView titleView = null;
    private TextView hintView = null;

    public GroupPinnView(Context context) {
        super(context, R.layout.group_pinn_layout);

        titleView = (TextView) view.findViewById(R.id.text);
        hintView = (TextView) view.findViewById(R.id.hint);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
    }

}
