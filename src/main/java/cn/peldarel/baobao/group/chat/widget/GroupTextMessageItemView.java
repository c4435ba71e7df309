/*
 * Shows a group chat text message in a bubble whose padding depends on the sender's mark. The
 * constructor inflates group_text_item into the content frame, bottom-centres the text and
 * forwards long presses to the shared click listener. bindContent then sets the text, stores the
 * message as the frame's data tag and picks the padding.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.baobao.chat.R;

public class GroupTextMessageItemView extends BaseGroupChatContentItemView {
    /**
     * Both paddings are read once, when the class loads, so the application instance must already
     * exist by then.
     */
    private static final int horizontalPadding = TbadkApplication.getInstance().getResources()
        .getDimensionPixelSize(R.dimen.default_gap_25);
    private static final int verticalPadding = TbadkApplication.getInstance().getResources()
        .getDimensionPixelSize(R.dimen.default_gap_20);
    private TextView contentText = null;

    @Override
    protected void onBindContent(BaseMsgData data) {
        bindContent((GroupMsgData) data);
    }

    public GroupTextMessageItemView(Context context, boolean isRight) {
        super(context, isRight);

        LayoutInflater.from(context).inflate(R.layout.group_text_item, contentFrame);
        contentText = (TextView) view.findViewById(R.id.context_text);
        contentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // Returning false leaves the long press unconsumed, so a regular click may still
                // follow when the finger lifts.
                return false;
            }
        });

        // This cast requires context_text's parent to be a FrameLayout.
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams)contentText.getLayoutParams();
        contentParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
    }

    @Override
    protected void bindContent(GroupMsgData data) {
        super.bindContent(data);

        contentFrame.setTag(R.id.tag_data, data);
        contentText.setText(data.content);
        if (data.msgUser.userGroup.mark == 0) {
            contentText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        } else {
            // For a marked sender the text moves down. With verticalPadding 20 and largeGap 30,
            // top becomes 40 and bottom 10, so the bubble grows by 10 overall.
            contentText.setPadding(horizontalPadding, verticalPadding + largeGap * 2 / 3, horizontalPadding, verticalPadding - largeGap / 3);
        }
    }
}
