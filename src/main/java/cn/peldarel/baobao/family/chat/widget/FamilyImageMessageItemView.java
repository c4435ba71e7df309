package cn.peldarel.baobao.family.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.baobao.chat.ChatPicSize;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

/**
 * Image row with three states: type 102 shows the image as is, an unread image carries a hint, and
 * anything else shows as destroyed.
 */
public class FamilyImageMessageItemView extends BaseFamilyChatContentItemView {

    protected BBImageView imageView = null;
    protected View reportRemind;
    private static final int destroyedColor= TbadkApplication.getInstance().getResources().getColor(R.color.msg_destory);

    protected TextView longClickRemind;
    protected TextView deleteRemind;

    public FamilyImageMessageItemView(Context context, boolean isRight) {
        super(context, isRight);
        // Inflated into contentFrame, so its views are found through the row's view.
        LayoutInflater.from(context).inflate(R.layout.group_image_left_item, contentFrame);

        imageView = (BBImageView) view.findViewById(R.id.chatmsg_item_conimg);
        reportRemind = view.findViewById(R.id.report_remind);
        longClickRemind = (TextView) view.findViewById(R.id.long_click_remind);
        deleteRemind = (TextView) view.findViewById(R.id.delete_remind);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(clickListener!=null) {
                    clickListener.onClick(v);
                }
                // Long press forwards to the click listener and returns true, so the press is
                // consumed and the click does not run again on release.
                return true;
            }
        });
        // tag_type 6 marks report clicks for the shared listener.
        reportRemind.setTag(R.id.tag_type, 6);
    }

    @Override
    protected void bindMessage(FamilyMsgData msgData){
        super.bindMessage(msgData);
        reportRemind.setOnClickListener(clickListener);
        // Height is passed first, and size.width becomes layout.height (size.height becomes
        // layout.width).
        ChatPicSize.ImageSize size = ChatPicSize.getInstance().getScaledSize(msgData.height, msgData.width);
        ViewGroup.LayoutParams layout = imageView.getLayoutParams();
        layout.height = size.width;
        layout.width = size.height;
        imageView.setLayoutParams(layout);
        imageView.setTag(R.id.tag_data, msgData);
        longClickRemind.setVisibility(View.GONE);
        deleteRemind.setVisibility(View.GONE);
        reportRemind.setVisibility(View.GONE);
        reportRemind.setTag(R.id.tag_data, msgData);
        longClickRemind.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // keep the image at least as large as the long-click hint
        if(layout.height< longClickRemind.getMeasuredHeight() && size.width !=0){
            // Scales up keeping the aspect ratio, with integer division. Example: 100x40 with a
            // hint 60 high gives width 100*60/40=150 and height 60. The size checks keep the
            // divisor non-zero.
            layout.width = layout.width* longClickRemind.getMeasuredHeight()/layout.height;
            layout.height = longClickRemind.getMeasuredHeight();
        }
        if(layout.width< longClickRemind.getMeasuredWidth() && size.height!=0){
            layout.height = layout.height* longClickRemind.getMeasuredWidth()/layout.width;
            layout.width = longClickRemind.getMeasuredWidth();
        }
        // Hidden again so that only the unread branch below shows the hint.
        longClickRemind.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        if (isRight) {
            cornerImage.setImageResource(0);
            contentLayout.setBackgroundResource(bgRight);
        }else{
            cornerImage.setImageResource(0);
            contentLayout.setBackgroundResource(bgLeft);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null) {
                    clickListener.onClick(v);
                }
            }
        });

        if (msgData.mType== 102) {
            deleteRemind.setVisibility(View.GONE);
            reportRemind.setVisibility(View.GONE);
            longClickRemind.setVisibility(View.GONE);
            imageView.setImageResource(0);
            // Content starting with "http" loads remotely; otherwise the local mExterhPath is
            // used.
            if (msgData.content != null && msgData.content.startsWith("http")) {
                BBImageLoader.displayImage(imageView, msgData.content);
            } else {
                BBImageLoader.displayImage(imageView,msgData.mExterhPath);
            }
        } else if ((msgData.readStatus & 2) == 0
                && msgData.readStatus != 100) {
            // Unread case: the readStatus bit 2 is clear and readStatus is not 100. A remote image
            // loads unfiltered, a local one blurred.
            longClickRemind.setVisibility(View.VISIBLE);
            imageView.setColorFilter(null);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            if (msgData.content != null && msgData.content.startsWith("http")) {
                imageView.setFilter(null);
                BBImageLoader.displayImage(imageView, msgData.content);
            } else {
                imageView.setFilter("blur");
                BBImageLoader.displayImage(imageView,msgData.mExterhPath);
            }
        } else {
            // Read or readStatus 100: the bitmap is dropped, a placeholder colour shows, and the
            // delete and report hints appear.
            deleteRemind.setVisibility(View.VISIBLE);
            reportRemind.setVisibility(View.VISIBLE);
            imageView.setBackgroundColor(destroyedColor);
            imageView.setImageBitmap(null);
        }
    }

}
