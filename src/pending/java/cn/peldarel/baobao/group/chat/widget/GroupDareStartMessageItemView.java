/*
 * Group chat row that shows a text message with a dare button below it. Each bind cancels any
 * pending timeout from an earlier bind, then either schedules timeoutRunnable for the seconds left
 * or shows the timed-out image at once; the runnable only swaps the button image. The message is
 * kept on the button under tag_data, and setClickListener routes button clicks to the same
 * listener as the rest of the row.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.CommonTextContentItemView;

public class GroupDareStartMessageItemView extends BaseGroupChatContentItemView {

    private CommonTextContentItemView<GroupMsgData> contentView;
    ImageView dareButton = null;
    /**
     * Created in the constructor, so it uses that thread's Looper and timeoutRunnable runs there.
     */
    private Handler handler = null;

    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            dareButton.setImageResource(R.drawable.but_dmx_sz_d);
        }
    };

    public GroupDareStartMessageItemView(Context context, boolean isFromSelf) {
        super(context, isFromSelf);
        LayoutInflater.from(context).inflate(R.layout.group_text_item,
                this.mContentLayout);
        this.mContentLayout.setTag(R.id.tag_type, 102);
        contentView = new CommonTextContentItemView<GroupMsgData>(this.mContext);
        mContentLayout.addView(contentView.getView());

        handler = new Handler();

        initDareButton();
    }

    private void initDareButton() {
        dareButton = new ImageView(mContext);
        dareButton.setTag(R.id.tag_type, 109);
        dareButton.setOnClickListener(mClickListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.message_content);
        params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.default_gap_30);

        ((RelativeLayout) mRootView).addView(dareButton, params);
    }

    @Override
    protected void bindMessage(BaseMsgData data) {
        bindGroupMessage((GroupMsgData) data);
    }

    @Override
    protected void bindGroupMessage(GroupMsgData data) {
        super.bindGroupMessage(data);
        mContentLayout.setTag(R.id.tag_data, data);
        contentView.bindData(data);

        // Without this removal a timer left from a message bound earlier could switch the button
        // of this one.
        handler.removeCallbacks(timeoutRunnable);
        dareButton.setTag(R.id.tag_data, data);
        // seconds left before the dare times out
        int time = (int) (
                StategyManager.getInstance().getConfig().groupDareTimeout - (TimeHelper.currentTimeMillis() / 1000 - data.time));
        if (time > 0) {
            handler.postDelayed(timeoutRunnable, time * 1000L);
            dareButton.setTag(R.id.tag_data, data);
            dareButton.setImageResource(R.drawable.but_dmx_sz_n);
        } else {
            dareButton.setImageResource(R.drawable.but_dmx_sz_d);
        }
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        super.setClickListener(clickListener);
        dareButton.setOnClickListener(clickListener);
    }
}
