/*
 * Shows an image message sized from the picture's dimensions and enlarged where needed so the
 * long-press hint fits over it. Depending on message type and read status, it shows the image
 * plainly, blurred with a long-press hint, or replaced by a placeholder with delete and report
 * hints. Long presses and clicks on the image, and clicks on the report hint, go to the shared
 * click listener. tag_type and tag_data tell that listener what was hit.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.baobao.chat.ChatPicSize;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class CommonImageMessageItemView<T extends BaseMsgData> extends BaseView<T> {

    protected BBImageView imageView = null;
    private boolean self;
    protected View reportView;
    protected TextView longClickRemindView;
    protected TextView deleteRemindView;


    public CommonImageMessageItemView(Context context, boolean self) {
        super(context, self ? R.layout.group_image_right_item : R.layout.group_image_left_item);
        this.self = self;
        imageView = (BBImageView) view.findViewById(R.id.chatmsg_item_conimg);
        reportView = view.findViewById(R.id.report_remind);
        longClickRemindView = (TextView) view.findViewById(R.id.long_click_remind);
        deleteRemindView = (TextView) view.findViewById(R.id.delete_remind);
        // A long press goes to the shared click listener. Returning true consumes the long press.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                return true;
            }
        });
        imageView.setTag(R.id.tag_type, 103);
        reportView.setTag(R.id.tag_type, 106);
    }

    /**
     * 这里注意：每个data都要设置相应scale大小,不然两种不同大小的图片冲用了一个scale,会导致尺寸过大
     */
    @Override
    public void setData(T data) {

        // Attached on each bind so the report hint uses whichever listener is current.
        reportView.setOnClickListener(clickListener);
        ChatPicSize.ImageSize size = ChatPicSize.getInstance().getScaledSize(data.height, data.width);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = size.width;
        layoutParams.width = size.height;
        imageView.setLayoutParams(layoutParams);
        imageView.setTag(R.id.tag_data, data);

        // Both hints are reset because rows are reused; the branches below decide which ones show
        // again.
        deleteRemindView.setVisibility(View.GONE);
        reportView.setVisibility(View.GONE);

        reportView.setTag(R.id.tag_data, data);
        longClickRemindView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // An image shorter than the hint is scaled up with its ratio kept: height 20, width 100
        // and a 40 px hint give width 100*40/20 = 200 and height 40. The nonzero check keeps the
        // division from using a zero height.
        if (layoutParams.height < longClickRemindView.getMeasuredHeight() && size.width != 0) {
            //length/height = width/height
            layoutParams.width = layoutParams.width * longClickRemindView.getMeasuredHeight() / layoutParams.height;
            layoutParams.height = longClickRemindView.getMeasuredHeight();
        }
        // The same scaling applies when the image is narrower than the hint.
        if (layoutParams.width < longClickRemindView.getMeasuredWidth() && size.height != 0) {
            layoutParams.height = layoutParams.height * longClickRemindView.getMeasuredWidth() / layoutParams.width;
            layoutParams.width = longClickRemindView.getMeasuredWidth();
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        // Type 2 shows the image as it is, with every hint hidden. The resource is cleared first
        // so a reused row drops its old picture before the new one loads.
        if (data.mType == 2) {
            deleteRemindView.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
            longClickRemindView.setVisibility(View.GONE);
            imageView.setImageResource(0);
            // Content starting with http is loaded from the network; otherwise the local path in
            // mExterhPath is used.
            if (data.content != null && data.content.startsWith("http")) {
                BBImageLoader.displayImage(imageView, data.content);
            } else {
                BBImageLoader.displayImage(imageView, data.mExterhPath);
            }
        } else if ((data.readStatus & 2) == 0
                && data.readStatus != 100) {
            longClickRemindView.setVisibility(View.VISIBLE);
            imageView.setColorFilter(null);
            imageView.setBackgroundColor(0);
            imageView.setFilter("blur");
            if (data.content != null && data.content.startsWith("http")) {
                BBImageLoader.displayImage(imageView, data.content);
            } else {
                BBImageLoader.displayImage(imageView, data.mExterhPath);
            }
        } else {
            // Otherwise a side-specific placeholder replaces the image, and the delete and report
            // hints show.
            deleteRemindView.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.VISIBLE);
            longClickRemindView.setVisibility(View.GONE);
            imageView.setImageResource(self ? R.drawable.destory_image_bg_r : R.drawable.destory_image_bg_l);
        }
    }


}
