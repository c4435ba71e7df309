/*
 * Group chat row that shows a text message plus a question block placed below it. On bind the
 * message's JSON content is parsed into QuestionData once and cached on data.mQuestion, then both
 * sub-views receive the same message.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.QuestionData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.CommonTextContentItemView;
import cn.peldarel.baobao.chat.base.widget.CommonZXHContentItemView;
import cn.peldarel.devlib.json.BBJsonUtil;

public class GroupZXHContentItemView extends BaseGroupChatContentItemView {

    private CommonTextContentItemView<GroupMsgData> contentView;

    private CommonZXHContentItemView zxhContent = null;

    public GroupZXHContentItemView(Context context, boolean isFromSelf) {
        super(context, isFromSelf);
        this.mContentLayout.setTag(R.id.tag_type, 102);
        contentView = new CommonTextContentItemView<GroupMsgData>(this.mContext);
        mContentLayout.addView(contentView.getView());
        initZxhView();
    }

    @Override
    protected void bindMessage(BaseMsgData data) {
        bindGroupMessage((GroupMsgData) data);
    }

    @Override
    protected void bindGroupMessage(GroupMsgData data) {
        super.bindGroupMessage(data);

        // Parsing is skipped once mQuestion is set, so rebinding the same message does not parse
        // again.
        if (data.mQuestion == null) {
            try {
                data.mQuestion = BBJsonUtil.fromJson(data.content, QuestionData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        contentView.bindData(data);
        zxhContent.bindData(data);
    }

    private void initZxhView() {
        zxhContent = new CommonZXHContentItemView<>(mContext);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.message_content);
        ((RelativeLayout) mRootView).addView(zxhContent.getView(), params);
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        super.setClickListener(clickListener);
        // Clicks inside the question block reach the same listener as the rest of the row.
        zxhContent.setClickListener(clickListener);
    }
}
