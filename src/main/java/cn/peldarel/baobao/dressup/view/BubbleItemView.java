/*
 * Binds one BubbleData to the shared dressup item layout. It shows the new badge only when isNew
 * equals 1, shows the selection marker for selected bubbles or for the default bubble when none is
 * current, and loads the image from downloadUrl.
 */
package cn.peldarel.baobao.dressup.view;

import android.content.Context;
import android.view.View;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.BubbleData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.dressup.BubbleManager;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class BubbleItemView extends BaseView<BubbleData> {

    /**
     * Field initializers run after BaseView's constructor, so view must already be inflated there.
     */
    private View newIconView = view.findViewById(R.id.new_icon);
    private BBImageView imageView = (BBImageView) view.findViewById(R.id.image);
    private View selectStateView = view.findViewById(R.id.select_state);

    public BubbleItemView(Context context) {
        super(context, R.layout.dressup_view_layout);
    }

    @Override
    public void setData(BubbleData data) {
        super.setData(data);
        // With null data the views keep what they showed before, so a recycled row keeps its
        // previous state.
        if (this.data == null) {
            return;
        }

        if (this.data.isNew != 1) {
            newIconView.setVisibility(View.GONE);
        } else {
            newIconView.setVisibility(View.VISIBLE);
        }

        final BubbleData currentBubble = BubbleManager.getInstance().getCurrentBubble();

        // with no current bubble, the default bubble (type 0) shows as selected
        if (data.isSelected || (currentBubble == null && data.bubbleType == 0)) {
            selectStateView.setVisibility(View.VISIBLE);
        } else {
            selectStateView.setVisibility(View.GONE);
        }

        BBImageLoader.displayImage(imageView, this.data.downloadUrl);
    }

    /**
     * Read by the activity's onItemClick through the row tag to find the tapped bubble.
     */
    public BubbleData getBubbleData() {
        return this.data;
    }
}
