/*
 * Shows a rolling animation for a freshly sent dare message, then swaps in a still image picked
 * from the message content once three seconds have passed since its send time. bindContent cancels
 * any pending swap and recycles the old animation. It then either schedules hideRunnable on the
 * handler or runs it at once, and hideRunnable asks getExpressionDrawableRes for the final image.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.post.data.ExpressHelper;
import cn.peldarel.baobao.chat.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GroupDareJoinMessageItemView extends BaseGroupChatContentItemView {

    private Handler handler = null;
    protected GifImageView gifView;

    @Override
    protected void onBindContent(final BaseMsgData data) {
        bindContent((GroupMsgData) data);
    }

    public GroupDareJoinMessageItemView(Context context, boolean isRight) {
        super(context, isRight);
        if (!isRight) {
            LayoutInflater.from(context).inflate(R.layout.group_expression_item, contentFrame);
        } else {
            LayoutInflater.from(context).inflate(R.layout.group_expression_item, contentFrame);
        }

        gifView = (GifImageView) view.findViewById(R.id.gif_view2);
        gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentLayout.setBackgroundResource(0);

        // The image is as wide as the express height and 25 more than that in height.
        ViewGroup.LayoutParams params = gifView.getLayoutParams();
        params.height = ExpressHelper.getExpressHeight() + 25;
        params.width = ExpressHelper.getExpressHeight();
        gifView.setLayoutParams(params);
        // Created on the constructing thread, so hideRunnable is posted to that thread's looper.
        handler = new Handler();
    }

    // Replaces the rolling image with the result picked by the message content.
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // It reads data2 when it fires, so after a rebind it shows the result of the message
            // bound at that moment.
            if (data2 == null) {
                return;
            }
            if (gifView.getDrawable() instanceof GifDrawable) {
                GifDrawable gif = (GifDrawable) gifView.getDrawable();
                gif.recycle();
            }
            gifView.setImageResource(getExpressionDrawableRes(((GroupMsgData) data2).content));
        }
    };

    @Override
    protected void bindContent(GroupMsgData data) {
        super.bindContent(data);
        contentLayout.setBackgroundResource(0);
        markView.setImageResource(0);
        contentFrame.setTag(R.id.tag_data, data);
        // Removing the old callback keeps a timer started for an earlier message from firing on
        // this row.
        handler.removeCallbacks(hideRunnable);
        if (gifView.getDrawable() instanceof GifDrawable) {
            GifDrawable gif = (GifDrawable) gifView.getDrawable();
            gif.recycle();
        }
        // Keep the rolling image until three seconds after the message was sent.
        long time = 3000L - (TimeHelper.currentTimeMillis() - data.time * 1000L);
        // data.time is in seconds. Sent at 1000 s with the clock at 1,001,500 ms, 1500 ms have
        // passed, so the swap is posted 1500 ms later. Once 3000 ms or more have passed, time is
        // not positive and the result shows at once.
        if (time > 0) {
            handler.postDelayed(hideRunnable, time);
            gifView.setImageResource(R.drawable.img_dmx_sz);
        } else {
            hideRunnable.run();
        }
    }

    private int getExpressionDrawableRes(String expressionId) {
        // Content "1" to "6" picks the matching image; anything else, null included, falls back to
        // the first.
        if ("1".equals(expressionId)) {
            return R.drawable.img_dmx_sz_1;
        } else if ("2".equals(expressionId)) {
            return R.drawable.img_dmx_sz_2;
        } else if ("3".equals(expressionId)) {
            return R.drawable.img_dmx_sz_3;
        } else if ("4".equals(expressionId)) {
            return R.drawable.img_dmx_sz_4;
        } else if ("5".equals(expressionId)) {
            return R.drawable.img_dmx_sz_5;
        } else if ("6".equals(expressionId)) {
            return R.drawable.img_dmx_sz_6;
        }
        return R.drawable.img_dmx_sz_1;
    }
}
