/*
 * Shows an evaluation prompt with a title and two buttons whose texts come from the bound
 * message's evaluation data. Both buttons go to the shared click listener, told apart by tag types
 * 110 and 111, and carry the message under R.id.tag_data.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;

public class DareEvaluateContentItemView extends BaseChatItemView<BaseMsgData> {

    private TextView noteView = null;
    private Button negativeButton;
    private Button positiveButton;

    public DareEvaluateContentItemView(Context context, boolean isLeft) {
        super(context, R.layout.chat_dare_evaluate_item);
        noteView = (TextView) view.findViewById(R.id.chatmsg_item_note);
        negativeButton = (Button) view.findViewById(R.id.negative_button);
        positiveButton = (Button) view.findViewById(R.id.positive_button);
        negativeButton.setTag(R.id.tag_type, 110);
        positiveButton.setTag(R.id.tag_type, 111);
    }

    @Override
    protected void onBindContent(BaseMsgData data) {
        super.onBindContent(data);
        // The views are filled from data2, not the argument. When it is null the method returns
        // and the buttons keep their previous texts and tags.
        if (data2 == null) {
            return;
        }
        negativeButton.setTag(R.id.tag_data, data2);
        positiveButton.setTag(R.id.tag_data, data2);
        BaseMsgData.DareEvaluateData dareData = data2.getEvaluateData();
        noteView.setText(dareData.title);
        negativeButton.setText(dareData.caiButtonText);
        positiveButton.setText(dareData.zanButtonText);
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        super.setClickListener(onClickListener);
        negativeButton.setOnClickListener(onClickListener);
        positiveButton.setOnClickListener(onClickListener);
    }
}
