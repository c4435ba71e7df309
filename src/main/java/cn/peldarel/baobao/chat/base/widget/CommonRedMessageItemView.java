/*
 * Shows the text field parsed from a message's JSON content.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.RedContent;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.json.BBJsonUtil;

public class CommonRedMessageItemView<T extends BaseMsgData> extends BaseCommonInnerItemView<T> {

    private TextView contentView = null;

    public CommonRedMessageItemView(Context context) {
        super(context, R.layout.red_envelope_item_layout);
        contentView = (TextView) view.findViewById(R.id.content);
    }

    @Override
    public void setData(T data) {
        // Rebinding the same instance is skipped, so an unchanged message is not parsed again.
        if (this.data == data) {
            return;
        }
        super.setData(data);
        RedContent content = BBJsonUtil.fromJson(data.content, RedContent.class);
        // Unparseable JSON or a null text leaves the previous text in place.
        if(content != null){
            if(content.content != null){
                contentView.setText(content.content);
            }
        }
    }

}
