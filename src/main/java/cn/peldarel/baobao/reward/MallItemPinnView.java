/*
 * Inflates the coin item title layout through BaseView and keeps its title TextView, so setTitle
 * can replace the header text at any time after construction.
 */
package cn.peldarel.baobao.reward;

import android.content.Context;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.baobao.profile.R;

public class MallItemPinnView extends BaseView{

    private TextView titleView = null;

    public MallItemPinnView(Context context) {
        super(context, R.layout.coin_item_title_layout);
        titleView = (TextView) view.findViewById(R.id.title);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
}
