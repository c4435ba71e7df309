/*
 * Renders a family chat text message inside the content frame supplied by the base item view. The
 * constructor inflates the text layout once and pins it to the bottom centre of the frame. Each
 * bind stores the message as the frame's tag, sets the text and picks the padding from the
 * sender's role. A long press is forwarded to the inherited click listener.
 */
package cn.peldarel.baobao.family.chat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.baobao.chat.R;

public class FamilyTextMessageItemView extends BaseFamilyChatContentItemView {

    private TextView contentView = null;
    /**
     * Both paddings are read from the application singleton's resources once, when the class
     * loads, and are shared by every instance.
     */
    private static final int horizontalPadding = TbadkApplication.getInstance().getResources()
            .getDimensionPixelSize(R.dimen.default_gap_25);
    private static final int verticalPadding = TbadkApplication.getInstance().getResources()
            .getDimensionPixelSize(R.dimen.default_gap_20);

    protected void bindData(BaseMsgData msgData) {
        // The cast throws ClassCastException for any message that is not a FamilyMsgData.
        bindMessage((FamilyMsgData) msgData);
    }

    public FamilyTextMessageItemView(Context context, boolean right) {
        super(context, right);
        LayoutInflater.from(context).inflate(R.layout.group_text_item, contentFrame);
        contentView = (TextView)view.findViewById(R.id.context_text);

        contentFrame.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if(clickListener != null) {
                    clickListener.onClick(v);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // 文本框相对于contentFrame，底部水平居中显示
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)contentView.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected void bindMessage(FamilyMsgData msg) {
        super.bindMessage(msg);

        contentFrame.setTag(R.id.tag_data, msg);

        contentView.setText(msg.content);

        if (msg.user.userFamily.roleId == 1) {
            contentView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        } else {
            // Integer division applies: with defaultGap 30, the top padding grows by 20 and the
            // bottom shrinks by 10, so the text is pushed 20 pixels further down than for role 1.
            contentView.setPadding(horizontalPadding, verticalPadding + defaultGap * 2 / 3, horizontalPadding, verticalPadding - defaultGap / 3);
        }

    }
}
