/*
 * Renders a friend-application message with an optional attached note and agree/look-into buttons.
 * The constructor finds the views and gives each button a fixed tag type. Each bind goes through
 * updateContent, which runs the base binding first. It then picks the heading by message type,
 * pulls the optional applyMsg out of the JSON content, and switches between the buttons and a
 * result line by status. It also attaches the message to both buttons, so the one shared click
 * listener gets both the action and its message from the view's tags.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;

import org.json.JSONObject;

public class PersonalApplyContentItemView extends BaseChatItemView {
    @Override
    protected void bindData(BaseMsgData data) {
        // Assumes every bound item is a MsgData; any other BaseMsgData subclass would throw
        // ClassCastException here.
        updateContent((MsgData) data);
    }

    private TextView noteText;
    private TextView applyMsgText;
    public Button agreeButton;
    public Button lookIntoButton;

    public View operationsView;
    public TextView applyResultText;

    public PersonalApplyContentItemView(Context context, boolean isRight) {
        super(context, R.layout.chatmsg_apply_item);
        agreeButton = (Button) rootView.findViewById(R.id.agree_btn);
        lookIntoButton = (Button) rootView.findViewById(R.id.lookinto_btn);

        noteText = (TextView) rootView.findViewById(R.id.chatmsg_item_note);
        applyMsgText = (TextView) rootView.findViewById(R.id.shadow_apply_msg);

        operationsView = rootView.findViewById(R.id.operations);
        applyResultText = (TextView) rootView.findViewById(R.id.apply_result);

        // tag types tell the click listener which button was pressed
        lookIntoButton.setTag(R.id.tag_type, 1001);
        agreeButton.setTag(R.id.tag_type, 1006);
    }

    protected void updateContent(MsgData data) {
        super.bindData(data);

        // Type 58 and type 6 each get their own heading; every other type falls back to the
        // restore tip.
        if (data.mType == 58) {
            noteText.setText(context.getString(R.string.cp_apply_msg));
        } else if (data.mType == 6) {
            noteText.setText(context.getString(R.string.shadow_apply_remind_top));
        } else {
            noteText.setText(context.getString(R.string.cp_restore_tip));
        }

        // Built fresh on each bind, so rebinding never appends a second message onto an earlier
        // one.
        StringBuffer msg = new StringBuffer("附加消息：");
        try {
            // For content {"applyMsg":"hi"} the view shows the prefix followed by "hi". A missing
            // key makes optString return "", which hides the view. Content that is not valid JSON
            // reaches the catch and is hidden too.
            JSONObject json = new JSONObject(data.content);
            String applyMsg = json.optString("applyMsg");
            if (StringHelper.isNotEmpty(applyMsg)) {
                applyMsgText.setText(msg.append(applyMsg).toString());
                applyMsgText.setVisibility(View.VISIBLE);
            } else {
                applyMsgText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            applyMsgText.setVisibility(View.GONE);
        }

        // status 1: agreed, 2: declined, otherwise still pending
        if (data.status == 1) {
            operationsView.setVisibility(View.GONE);
            applyResultText.setVisibility(View.VISIBLE);
            applyResultText.setText(rootView.getResources().getString((R.string.shadow_apply_has_agree)));
        } else if (data.status == 2) {
            operationsView.setVisibility(View.GONE);
            applyResultText.setVisibility(View.VISIBLE);
            applyResultText.setText(rootView.getResources().getString((R.string.shadow_apply_disagree1)));
        } else {
            operationsView.setVisibility(View.VISIBLE);
            applyResultText.setVisibility(View.GONE);
        }

        // Refreshed on every bind so a click reports the message now shown, next to the tag type
        // set in the constructor.
        lookIntoButton.setTag(R.id.tag_data, data);
        agreeButton.setTag(R.id.tag_data, data);
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        // Both buttons share one listener; the tag_type values set in the constructor are what
        // tell it which button was pressed.
        lookIntoButton.setOnClickListener(onClickListener);
        agreeButton.setOnClickListener(onClickListener);
    }
}
