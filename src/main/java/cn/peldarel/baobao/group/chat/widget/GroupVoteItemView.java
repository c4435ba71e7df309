/*
 * Shows a group kick-out vote prompt with agree and disagree buttons wired to one shared listener.
 * Each bind tags both buttons with the message and with distinct type values so the listener can
 * tell them apart. It also fills the prompt with the group message's nickname and uses readStatus
 * bits to choose between the buttons and a result label.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;

public class GroupVoteItemView extends BaseChatItemView {

    private TextView messageText = null;
    private TextView resultText = null;
    private Button agreeButton = null;
    private Button disagreeButton = null;

    public GroupVoteItemView(Context context, boolean isRight) {
        super(context, R.layout.group_kick_out_item);

        messageText = (TextView) view.findViewById(R.id.text);
        agreeButton = (Button) view.findViewById(R.id.pos_button);
        disagreeButton = (Button) view.findViewById(R.id.neg_button);
        resultText = (TextView) view.findViewById(R.id.has_dec);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        super.setClickListener(listener);
        agreeButton.setOnClickListener(listener);
        disagreeButton.setOnClickListener(listener);
    }

    @Override
    protected void onBindContent(BaseMsgData data) {
        super.onBindContent(data);

        agreeButton.setTag(R.id.tag_data, data);
        disagreeButton.setTag(R.id.tag_data, data);
        agreeButton.setTag(R.id.tag_type, 3);
        disagreeButton.setTag(R.id.tag_type, 4);


        // Other BaseMsgData subtypes leave the previous prompt text in place.
        if (data instanceof GroupMsgData) {
            GroupMsgData groupMsgData = (GroupMsgData) data;
            String remind = String.format(context.getString(R.string.group_kick_out_remind),
                groupMsgData.msgUser.userBase.nickName);
            messageText.setText(remind);
        }
        // Bit 8 marks the vote as decided: when clear, the buttons show; when set, they hide and
        // the result shows.
        if ((data.readStatus & 8) == 0) {
            resultText.setVisibility(View.GONE);
            agreeButton.setVisibility(View.VISIBLE);
            disagreeButton.setVisibility(View.VISIBLE);
        } else {
            resultText.setVisibility(View.VISIBLE);
            agreeButton.setVisibility(View.GONE);
            disagreeButton.setVisibility(View.GONE);
        }
        // Bit 16 picks which of the two fixed labels the result shows. For example, readStatus 24
        // shows the result with the second label, and readStatus 8 shows it with the first.
        if ((data.readStatus & 16) == 0) {
            resultText.setText("未同意");
        } else {
            resultText.setText("已同意");
        }


    }
}
