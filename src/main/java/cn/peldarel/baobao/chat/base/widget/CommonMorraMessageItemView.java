/*
 * Shows a morra message. While the message is under three seconds old, an animated drawable plays
 * for the sender's side; after that, a still result image replaces it. One handler runnable swaps
 * in the result, either at once or after the remaining delay.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.post.data.ExpressHelper;
import cn.peldarel.baobao.chat.R;

import pl.droidsonroids.gif.GifImageView;

public class CommonMorraMessageItemView<T extends BaseMsgData> extends BaseView<T> {
    protected GifImageView gifView = null;
    private Handler handler = null;

    public CommonMorraMessageItemView(Context context) {
        super(context, R.layout.group_expression_item);
        gifView = (GifImageView) view.findViewById(R.id.gif_view2);
        ViewGroup.LayoutParams params = gifView.getLayoutParams();
        params.height = ExpressHelper.getExpressHeight();
        params.width = ExpressHelper.getExpressHeight();
        gifView.setLayoutParams(params);
        handler = new Handler();
    }


    @Override
    public void setData(T data) {
        super.setData(data);
        long time = TimeHelper.getCurrentTime();
        // the morra animation plays for three seconds after the message was sent
        long delTime = 3000 - (time - data.time * 1000);
        // Dropping a pending result first keeps a reused row from getting an earlier message's
        // image later.
        handler.removeCallbacks(refreshRunnable);
        // Past three seconds, the result shows at once without animation; a remaining delay of
        // exactly 0 still animates and posts.
        if (delTime < 0) {
            refreshRunnable.run();
        } else {
            handler.postDelayed(refreshRunnable, delTime);
            if (!((BaseMsgData) this.data).isSelf()) {
                gifView.setImageResource(R.drawable.morra_left_drawable);
            } else {
                gifView.setImageResource(R.drawable.morra_right_drawable);
            }
            ViewHelper.startAnimation(gifView);
        }

    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The result is read from the bound data when the runnable fires, so it matches the
            // message the row shows at that moment.
            if (!((BaseMsgData) data).isSelf()) {
                // Content 1, 2 and 3 each map to one result image per side; any other content
                // leaves the animation in place.
                if ("2".equals(((BaseMsgData)data).content)) {
                    gifView.setImageResource(R.drawable.img_dmx_cq_left_1);
                } else if ("3".equals(((BaseMsgData)data).content)) {
                    gifView.setImageResource(R.drawable.img_dmx_cq_left_2);
                } else if ("1".equals(((BaseMsgData)data).content)) {
                    gifView.setImageResource(R.drawable.img_dmx_cq_left_3);
                }
            } else {
                if ("2".equals(((BaseMsgData)data).content)) {
                    gifView.setImageResource(R.drawable.img_dmx_cq_right_1);
                } else if ("3".equals(((BaseMsgData)data).content)) {
                    gifView.setImageResource(R.drawable.img_dmx_cq_right_2);
                } else if ("1".equals(((BaseMsgData)data).content)) {
                    gifView.setImageResource(R.drawable.img_dmx_cq_right_3);
                }
            }
        }
    };

}
