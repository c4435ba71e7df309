/*
 * Shows an image message inside the bubble, sized from the message's width and height, with hint
 * views for long-click, deletion and report. bindContent resets the hints, sizes the image, then
 * picks one of three states. Type 102 shows the image with no hints. A message whose readStatus
 * has bit value 2 set shows an empty image in the destroyed colour with delete and report hints.
 * Any other message shows the long-click hint, with the image blurred unless its content starts
 * with http. Clicks and long presses both go to the shared click listener.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.baobao.chat.ChatPicSize;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class GroupImageMessageItemView extends BaseGroupChatContentItemView {
    private static final int destroyedColor = TbadkApplication.getInstance().getResources().getColor(R.color.msg_destory);

    protected BBImageView imageView = null;
    protected TextView longClickRemindView;
    protected TextView deleteRemindView;
    protected View reportRemindView;

    public GroupImageMessageItemView(Context context, boolean isRight) {
        super(context, isRight);
        LayoutInflater.from(context).inflate(R.layout.group_image_left_item, contentFrame);
        imageView = (BBImageView) view.findViewById(R.id.chatmsg_item_conimg);
        reportRemindView = view.findViewById(R.id.report_remind);
        longClickRemindView = (TextView) view.findViewById(R.id.long_click_remind);
        deleteRemindView = (TextView) view.findViewById(R.id.delete_remind);
        // Returning true consumes the long press, so the click listener does not also run on
        // release.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                return true;
            }
        });

        // Tag type 6 lets the shared listener tell the report hint apart; its listener is set on
        // each bind.
        reportRemindView.setTag(R.id.tag_type, 6);
    }

    @Override
    protected void onBindContent(final BaseMsgData data) {
        bindContent((GroupMsgData) data);
    }

    @Override
    protected void bindContent(GroupMsgData data) {
        super.bindContent(data);
        reportRemindView.setOnClickListener(clickListener);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // Image rows always use the large gap, overriding the mark-based gap set by
        // super.bindContent.
        params2.topMargin = largeGap;
        int height = data.height;
        int width = data.width;
        ChatPicSize.ImageSize size = ChatPicSize.getInstance().getScaledSize(height, width);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = size.width;
        params.width = size.height;
        imageView.setLayoutParams(params);
        imageView.setTag(R.id.tag_data, data);
        longClickRemindView.setVisibility(View.GONE);
        deleteRemindView.setVisibility(View.GONE);
        reportRemindView.setVisibility(View.GONE);
        reportRemindView.setTag(R.id.tag_data, data);
        // Grow the image so the long-click hint fits inside it.
        longClickRemindView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The size guards keep the divisions away from a zero dimension. Example: a 100 by 40
        // image under a hint 60 high becomes 150 by 60, keeping its aspect ratio. The width check
        // then widens it the same way if it is still narrower than the hint.
        if (params.height < longClickRemindView.getMeasuredHeight() && size.width != 0) {
            params.width = params.width * longClickRemindView.getMeasuredHeight() / params.height;
            params.height = longClickRemindView.getMeasuredHeight();

        }
        if (params.width < longClickRemindView.getMeasuredWidth()&& size.height != 0) {
            params.height = params.height * longClickRemindView.getMeasuredWidth() / params.width;
            params.width = longClickRemindView.getMeasuredWidth();
        }
        // Measuring does not need visibility; the hint is hidden here and shown again only in the
        // default state below.
        longClickRemindView.setVisibility(View.GONE);

        imageView.setVisibility(View.VISIBLE);

        if (isRight) {
            markView.setImageResource(0);
            contentLayout.setBackgroundResource(rightBubbleRes);
        } else {
            markView.setImageResource(0);
            contentLayout.setBackgroundResource(leftBubbleRes);
        }

        // Set anew on each bind, forwarding to whatever clickListener holds at click time.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        if (data.mType == 102) {
            deleteRemindView.setVisibility(View.GONE);
            reportRemindView.setVisibility(View.GONE);
            longClickRemindView.setVisibility(View.GONE);
            imageView.setImageResource(0);
            // Content starting with http is loaded as a remote address, and anything else from the
            // local path mExterhPath.
            if (data.content != null && data.content.startsWith("http")) {
                BBImageLoader.displayImage(imageView, data.content);
            } else {
                BBImageLoader.displayImage(imageView, data.mExterhPath);
            }

        } else {
            // Bit value 2 of readStatus selects the destroyed look: the bitmap is cleared and only
            // the background colour remains.
            if ((data.readStatus & 2) != 0) {
                deleteRemindView.setVisibility(View.VISIBLE);
                reportRemindView.setVisibility(View.VISIBLE);
                imageView.setBackgroundColor(destroyedColor);
                imageView.setImageBitmap(null);
            } else {
                longClickRemindView.setVisibility(View.VISIBLE);
                imageView.setColorFilter(null);
                imageView.setBackgroundColor(0);
                if (data.content != null && data.content.startsWith("http")) {
                    imageView.setFilter(null);
                    BBImageLoader.displayImage(imageView, data.content);
                } else {
                    imageView.setFilter("blur");
                    BBImageLoader.displayImage(imageView, data.mExterhPath);
                }
            }
        }
    }
}
