/*
 * Chat row that shows a note and a button, using one layout for both sides. bind casts the data to
 * MsgData, and bindMsg parses its JSON content into MsgBtnData, putting text in the note and
 * btnText on the button. The button carries type 118 and the bound message, so the click listener
 * can identify the row.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.MsgBtnData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;
import cn.peldarel.devlib.json.BBJsonUtil;

public class PersonalWxBindItemView extends BaseChatItemView{

    private TextView uploadButton = null;

    private TextView noteView = null;

    public PersonalWxBindItemView(Context context, boolean right) {
        super(context, R.layout.chatmsg_wxbind_item);

        uploadButton = (TextView) view.findViewById(R.id.upload_but);
        noteView = (TextView) view.findViewById(R.id.chatmsg_item_note);

        uploadButton.setTag(R.id.tag_type, 118);
    }

    protected void bindMsg(MsgData msgData) {
        super.bind(msgData);
        uploadButton.setTag(R.id.tag_data, msgData);
        // Content must be JSON that maps to MsgBtnData; its text and btnText become the note and
        // the button label.
        MsgBtnData msgBtnData = BBJsonUtil.fromJson(msgData.content, MsgBtnData.class);
        noteView.setText(msgBtnData.text);
        uploadButton.setText(msgBtnData.btnText);
    }

    @Override
    protected void bind(BaseMsgData data) {
        // Precondition: data must be a MsgData, or this cast throws ClassCastException.
        bindMsg((MsgData) data);
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        uploadButton.setOnClickListener(onClickListener);
    }
}
