/*
 * Binds a text message into one TextView. It sets the content, then picks a text color: from the
 * sender's or receiver's bubble style when a bubble with a nonzero type is found, otherwise a
 * fixed color chosen by sender. It then changes the icon, padding or text by message type. The
 * constructor caches the view and its original drawable padding so each bind can undo what an
 * earlier bind set.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.BubbleData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.dressup.BubbleManager;

public class CommonTextContentItemView<T extends BaseMsgData> extends BaseCommonInnerItemView<T> {

    protected TextView contentText = null;
    /**
     * Padding the layout gave the text view, read once so bindData can restore it after type 51
     * widens it.
     */
    private int defaultDrawablePadding;


    public CommonTextContentItemView(Context context) {
        super(context, R.layout.group_text_item);
        contentText = (TextView) rootView.findViewById(R.id.context_text);
        defaultDrawablePadding = contentText.getCompoundDrawablePadding();
    }

    @Override
    public void bindData(T data) {
        super.bindData(data);
        // Set before the bubble and type handling: types 21, 111, 114 and 115 may replace it, and
        // type 12 always does.
        contentText.setText(data.content);
        BubbleData bubbleData=null;
        // With an empty bubbleId, bubbleData stays null and the default color branch below runs.
        if (StringHelper.isNotEmpty(data.bubbleId)){
            bubbleData=BubbleManager.getInstance().getBubble(data.bubbleId);
        }
        //处理气泡文字颜色
        if (bubbleData!=null&&bubbleData.bubbleType!=0&&data.isSelf()){
            // Forces full opacity whatever alpha the style holds, e.g. 0x00336699 becomes
            // 0xFF336699. The cast keeps the low 32 bits.
            int color= (int) (BubbleManager.getInstance().getSelfBubbleStyle(data.bubbleId).textColor&0xFFFFFF|0xFF000000);
            contentText.setTextColor(color);

        }else if (bubbleData!=null&&bubbleData.bubbleType!=0&&!data.isSelf()){
            // Same opacity masking as above, but using the style for messages from others.
            int color= (int) (BubbleManager.getInstance().getOtherBubbleStyle(data.bubbleId).textColor&0xFFFFFF|0xFF000000);
            contentText.setTextColor(color);
        } else {
            // Used when no bubble is found or its type is 0: nearby_user for own messages, white
            // for others.
            contentText.setTextColor(data.isSelf() ? context.getResources().getColor(R.color.nearby_user) : context.getResources().getColor(R.color.white));
        }
        // Runs after the bubble color and content are set, so these types override them. Type 12
        // always shows purple_dark and the fixed string.
        contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Clearing icons and padding first stops an icon or wider gap from an earlier bind from
        // remaining on a reused view.
        contentText.setCompoundDrawablePadding(defaultDrawablePadding);
        // Types not listed keep the text and color set above, with no icon.
        switch (data.mType) {
            case 12:
                contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chat_call_grey, 0, 0, 0);
                contentText.setTextColor(context.getResources().getColor(R.color.purple_dark));
                contentText.setText(R.string.phone_call_fail);
                break;
            case 13:
                contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chat_call_grey, 0, 0, 0);
                contentText.setText(data.content);
                break;
            case 21:
            case 111:
            case 114:
            case 115:
                // Without a question, the text stays as data.content.
                if(data.mQuestion!=null){
                    contentText.setText(data.mQuestion.content);
                }
                break;
            case 51:
                if(data.isSelf()){
                    contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_liaotianqipao_me, 0);
                }else{
                    contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_liaotianqipao, 0, 0, 0);
                }
                contentText.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.default_gap_20));
                contentText.setText(data.content);
                break;
        }


    }
}
