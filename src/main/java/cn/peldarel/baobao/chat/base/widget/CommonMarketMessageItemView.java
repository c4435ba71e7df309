/*
 * Binds marketing-style messages. Family messages of type 111 and other messages of type 47 show
 * the text parsed from their JSON content, and type 48 shows the message's lucky string.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.data.MarketingContent;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.json.BBJsonUtil;

public class CommonMarketMessageItemView<T extends BaseMsgData> extends BaseCommonInnerItemView<T> {
    private TextView contentView = null;

    public CommonMarketMessageItemView(Context context) {
        super(context,R.layout.personal_market_msg_left);
        contentView = (TextView) view.findViewById(R.id.content);
    }

    @Override
    public void setData(T data) {
        super.setData(data);

        // Stops when the base bind left no stored data.
        if (this.data == null) {
            return;
        }
        if (data instanceof FamilyMsgData) {
            if (((BaseMsgData)this.data).mType == 111) {
                MarketingContent content = BBJsonUtil.fromJson(data.content, MarketingContent.class);
                // If parsing fails or the text is empty, the text from the row's earlier binding
                // stays in place.
                if (content != null && StringHelper.isNotEmpty(content.text)) {
                    contentView.setText(content.text);
                }
            }

        } else {
            // Any other type leaves the text unchanged.
            switch (((BaseMsgData)this.data).mType) {
                case 47:
                    MarketingContent content = BBJsonUtil.fromJson(data.content, MarketingContent.class);
                    if (content != null && StringHelper.isNotEmpty(content.text)) {
                        contentView.setText(content.text);
                    }
                    break;
                case 48:
                    contentView.setText(data.getLuckyString());
                    break;
            }
        }
    }

}
