/*
 * Renders an automatic-application message with agree and disagree buttons under a fixed heading.
 * The constructor finds the views and sets each button's tag type. Each bind runs the base
 * binding, attaches the message to both buttons and chooses between the buttons and a result line
 * by status.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;

public class PersonalAutoApplyContentItemView extends BaseChatItemView {
    @Override
    protected void bindData(BaseMsgData data) {
        // Casts to MsgData, so any other BaseMsgData subclass would throw ClassCastException.
        updateContent((MsgData) data);
    }

    private TextView noteText;
    public Button agreeButton;
    public Button disagreeButton;
    private View operationsView;
    private TextView applyResultText;

    public PersonalAutoApplyContentItemView(Context context, boolean isRight) {
        super(context, R.layout.chatmsg_auto_apply_item);
        noteText = (TextView) rootView.findViewById(R.id.chatmsg_item_note);
        disagreeButton = (Button) rootView.findViewById(R.id.disagree_btn);
        agreeButton = (Button) rootView.findViewById(R.id.agree_btn);
        operationsView = rootView.findViewById(R.id.operations);
        applyResultText = (TextView) rootView.findViewById(R.id.apply_result);

        // tag types tell the click listener which button was pressed
        disagreeButton.setTag(R.id.tag_type, 1007);
        agreeButton.setTag(R.id.tag_type, 1008);
    }

    protected void updateContent(MsgData data) {
        // The base binding runs before the item-specific views are filled in.
        super.bindData(data);
        String remainTip = context.getString(R.string.shadow_auto_apply_remind_top);
        noteText.setText(remainTip);

        // Each bind replaces the attached message, so the shared listener always reads the message
        // currently on screen.
        agreeButton.setTag(R.id.tag_data, data);
        disagreeButton.setTag(R.id.tag_data, data);

        // status 3: agreed, 4: declined, otherwise still pending
        if (data.status == 3) {
            operationsView.setVisibility(View.GONE);
            applyResultText.setVisibility(View.VISIBLE);
            applyResultText.setText(rootView.getResources().getString((R.string.shadow_apply_has_agree)));
        } else if (data.status == 4) {
            operationsView.setVisibility(View.GONE);
            applyResultText.setVisibility(View.VISIBLE);
            applyResultText.setText(rootView.getResources().getString((R.string.shadow_apply_disagree1)));
        } else {
            // Any status other than 3 or 4, including 0, keeps the buttons visible.
            operationsView.setVisibility(View.VISIBLE);
            applyResultText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        // A single listener serves both buttons and tells them apart by tag_type.
        disagreeButton.setOnClickListener(onClickListener);
        agreeButton.setOnClickListener(onClickListener);
    }
}
