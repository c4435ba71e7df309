/*
 * Shows a gift chat message. The constructor passes the gift item layout to the base view and
 * looks up the title, content and icon views. setData parses the message's JSON content into a
 * GiftContent and copies its title, text and picture URL into those views.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GiftContent;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.json.BBJsonUtil;
import cn.peldarel.devlib.widget.BBImageView;

public class CommonGiftMessageItemView<T extends BaseMsgData> extends BaseCommonInnerItemView<T> {

    private TextView contentText;
    private TextView titleText;
    private BBImageView iconView;

    public CommonGiftMessageItemView(Context context, boolean hasClick) {
        super(context, R.layout.chat_gift_item_layout);
        contentText = (TextView) view.findViewById(R.id.content);
        titleText = (TextView) view.findViewById(R.id.title);
        iconView = (BBImageView) view.findViewById(R.id.icon);
    }

    @Override
    public void setData(T data) {
        // Skips the work only when the very same data object is set again; an equal but distinct
        // object is parsed again.
        if(this.data == data){
            return;
        }
        super.setData(data);
        GiftContent giftContent = BBJsonUtil.fromJson(data.content, GiftContent.class);
        // When the content doesn't parse, the three views keep whatever they showed before.
        if(giftContent != null){
            contentText.setText(giftContent.content);
            titleText.setText(giftContent.title);
            BBImageLoader.displayImage(iconView, giftContent.gPicUrl);
        }
    }
}
