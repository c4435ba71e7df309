/*
 * Binds a text message: its content, a text colour chosen by sender side, a bubble's own colour
 * when one applies, and for two message types the text of an attached question instead.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.BubbleData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.dressup.BubbleManager;

public class BaseTextContentView<T extends BaseMsgData> extends BaseView<T> {

    protected TextView contentView = null;

    public BaseTextContentView(Context context) {
        super(context, R.layout.chat_text_item);
        contentView = (TextView) view.findViewById(R.id.content);
    }

   @Override
   public void setData(T data) {
       super.setData(data);

       contentView.setText(data.content);
       contentView.setTextColor(((BaseMsgData) this.data).isSelf() ?
               context.getResources().getColor(R.color.nearby_user) :
               context.getResources().getColor(R.color.white));
       // A message sent with a bubble takes that bubble's text colour for its side, fully opaque.
       BubbleData bubble = BubbleManager.getInstance().getBubble(data.bubbleId);
       if (bubble != null && bubble.bubbleType != 0) {
           // Masking keeps the RGB bits and forces alpha to 0xFF, so a style colour of 0x00336699
           // becomes 0xFF336699.
           contentView.setTextColor((int) ((data.isSelf() ? BubbleManager.getInstance().getSelfBubbleStyle(data.bubbleId)
                   : BubbleManager.getInstance().getOtherBubbleStyle(data.bubbleId)).textColor & 0xFFFFFF | 0xFF000000));
       }
       int type = data.mType;
       // For types 21 and 115 the question text replaces the content set above; without a question
       // the plain content stays.
       if ( (type == 21 || type == 115)
               && data.mQuestion != null ) {
           contentView.setText(data.mQuestion.content);
       }
    }

}
