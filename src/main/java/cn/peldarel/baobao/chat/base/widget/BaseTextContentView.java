package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.baobao.chat.R;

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
       // Own messages and others' messages use different text colours.
       contentView.setTextColor(((BaseMsgData) this.data).isSelf() ?
               context.getResources().getColor(R.color.nearby_user) :
               context.getResources().getColor(R.color.white));
       // For these two types the question text replaces content when a question is present.
       // Otherwise the plain content set above stays.
       int type = data.mType;
       if ( (type == 21 || type == 115)
               && data.mQuestion != null ) {
           contentView.setText(data.mQuestion.content);
       }
    }

}
