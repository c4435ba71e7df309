/*
 * Shows a red-packet grab notice in one fixed layout, whichever side is requested. The message
 * JSON is parsed into RedContent, and the text from the last occurrence of the red_coin string to
 * the end is coloured. The wrapper carries type 114 and the bound message for the click listener.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.RedContent;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;
import cn.peldarel.devlib.json.BBJsonUtil;

public class PersonalRedGrabItemView extends BaseChatItemView {

    /**
     * Field initializers run after the super constructor has set view, so these lookups find the
     * inflated children.
     */
    private TextView contentView = (TextView) view.findViewById(R.id.content);

    private View contentWrap =  view.findViewById(R.id.content_wrap);

    public PersonalRedGrabItemView(Context context, boolean right) {
        super(context, R.layout.red_grab_msg_layout);
        contentWrap.setTag(R.id.tag_type, 114);
    }

    @Override
    protected void onBindContent(BaseMsgData data) {
        super.onBindContent(data);
        RedContent content = BBJsonUtil.fromJson(data.content, RedContent.class);
        SpannableString spannableString= new SpannableString(content.content);
        String subString = context.getResources().getString(R.string.red_coin);
        // For content "abc XY" with subString "XY", start is 4 and the span covers indexes 4 to 6,
        // which is the end of the text.
        int start = content.content.lastIndexOf(subString);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.fliter_selected)), start,
                content.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
        contentWrap.setTag(R.id.tag_data, data);
        
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        super.setClickListener(onClickListener);
        // The super call runs first, and the listener attached is the inherited clickListener
        // field, not the parameter directly.
        contentWrap.setOnClickListener(clickListener);
    }
}
