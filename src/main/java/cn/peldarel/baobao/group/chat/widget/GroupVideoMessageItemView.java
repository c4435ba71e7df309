/*
 * Renders a group video message as a sized thumbnail with a play button, a remaining-plays label
 * and a report prompt. bindContent first resets the recycled views. It then compares the video's
 * allowed play count with the count VideoManager returns for its content key: with plays left the
 * label shows the number, otherwise the item switches to an exhausted look. Last it picks the
 * thumbnail source, which is a blurred local bitmap while uploading or the remote thumbnail
 * through ImageLoader.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.core.helper.BBBitmapHelper;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.widget.CircleProcessbar;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adp.lib.util.BdBitmapHelper;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.chat.ChatPicSize;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.video.VideoManager;
import cn.peldarel.devlib.widget.BBImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupVideoMessageItemView extends BaseGroupChatContentItemView {

    private Handler handler = new Handler();
    protected BBImageView thumbnailView = null;
    protected CircleProcessbar progressBar2 = null;
    protected ImageView playButton = null;
    protected TextView reportRemindView = null;
    private int uploadProgress = 0;
    private int retryLimit = 3;
    protected TextView playCountView = null;
    /**
     * extraBottomPadding stays 0 until the first exhausted bind computes it. Together with
     * basePaddingBottom, it lets a recycled view undo the added padding later.
     */
    protected int extraBottomPadding = 0;
    protected int basePaddingBottom = 0;

    @Override
    protected void onBindContent(BaseMsgData data) {
        bindContent((GroupMsgData) data);
    }

    public GroupVideoMessageItemView(Context context, boolean isRight) {
        super(context, isRight);

        LayoutInflater.from(this.context).inflate(R.layout.video_msg_item_l_layout, contentFrame);

        thumbnailView = (BBImageView) view.findViewById(R.id.video_thumnail);
        thumbnailView.setTag(R.id.tag_type, 0);
        playCountView = (TextView) view.findViewById(R.id.video_play_count);
        playButton = (ImageView) view.findViewById(R.id.video_play_butt);
        playButton.setTag(R.id.tag_type, 0);
        reportRemindView = (TextView) view.findViewById(R.id.report_remind);
        reportRemindView.setTag(R.id.tag_type, 6);
        // Only the thumbnail forwards taps here. clickListener is read at tap time, so a listener
        // set after construction still applies.
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

    }

    @Override
    protected void bindContent(GroupMsgData data) {
        super.bindContent(data);
        ChatPicSize picSize = ChatPicSize.getInstance();
        ChatPicSize.ImageSize imageSize = picSize.getSizeWithMinimum(data.height, data.width);
        ViewGroup.LayoutParams layoutParams = thumbnailView.getLayoutParams();
        layoutParams.height = imageSize.width;
        layoutParams.width = imageSize.height;
        thumbnailView.setLayoutParams(layoutParams);
        thumbnailView.setTag(R.id.tag_data, data);
        // Clearing the image keeps a recycled row from showing the previous message's thumbnail.
        // It stays blank if no later step sets one.
        thumbnailView.setImageBitmap(null);

        reportRemindView.setVisibility(View.GONE);
        reportRemindView.setOnClickListener(clickListener);
        reportRemindView.setTag(R.id.tag_data, data);
        thumbnailView.setVisibility(View.VISIBLE);

        contentLayout.setBackgroundResource(0);
        markView.setImageResource(0);
        playButton.setVisibility(View.VISIBLE);
        playButton.setTag(R.id.tag_data, data);
        int playedCount = VideoManager.getInstance().getPlayCount(data.content);
        // Example: playTimes 3 with 1 recorded play gives left 2, and the label shows 2. With 3
        // recorded plays, left is 0 and the exhausted branch runs.
        int left = data.playTimes - playedCount;

        if (left > 0) {
            String strprop = String.format(context.getResources().getString(R.string.video_play_times_destroy),
                    left);
            playCountView.setText(strprop);
            playCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Restores the saved bottom padding when an earlier exhausted bind on this view added
            // the extra.
            if (extraBottomPadding != 0) {
                playCountView.setPadding(playCountView.getPaddingLeft(), playCountView.getPaddingTop(),
                        playCountView.getPaddingRight(), basePaddingBottom);
            }
        } else {

            thumbnailView
                    .setBackgroundColor(context.getResources().getColor(R.color.video_destroy_color));
            playCountView.setText(context.getResources().getString(R.string.video_play_destroy));
            playCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info_delete_36, 0, 0, 0);
            playCountView.setCompoundDrawablePadding(12);
            playCountView.getPaddingBottom();
            // The first exhausted bind caches the label's current bottom padding as the base and
            // the gap_50 dimension as the extra. Later exhausted binds reuse both, so the extra is
            // added to the original padding only once rather than piling up.
            if (extraBottomPadding == 0) {
                extraBottomPadding = (int) context.getResources().getDimension(R.dimen.default_gap_50);
                basePaddingBottom = playCountView.getPaddingBottom();
                playCountView.setPadding(playCountView.getPaddingLeft(), playCountView.getPaddingTop(),
                        playCountView.getPaddingRight(), basePaddingBottom + extraBottomPadding);
            } else {
                playCountView.setPadding(playCountView.getPaddingLeft(), playCountView.getPaddingTop(),
                        playCountView.getPaddingRight(), basePaddingBottom + extraBottomPadding);
            }

            playButton.setVisibility(View.GONE);
            reportRemindView.setVisibility(View.VISIBLE);
        }

        if (data.picUploading) {
            // While uploading with a local bitmap, the play button is hidden and a radius-25 blur
            // of an ARGB_8888 copy is shown. If copying fails, the unblurred bitmap is used. If
            // blurring returns null, the thumbnail stays cleared.
            if (data.mPicBM != null) {
                playButton.setVisibility(View.GONE);
                Bitmap mbBM = BBBitmapHelper.copyBitmap(data.mPicBM, Bitmap.Config.ARGB_8888);
                if (mbBM != null) {
                    Bitmap blurBitmap = BdBitmapHelper.blur(mbBM, 25.0F);
                    if (blurBitmap != null) {
                        thumbnailView.setImageBitmap(blurBitmap);
                    }
                } else {
                    thumbnailView.setImageBitmap(data.mPicBM);
                }
            } else {
                loadVideoThumbnail(data);
            }
        } else {
            // When not uploading, a thumbnail is fetched only if plays remain, so an exhausted
            // video shows just the destroy background colour.
            uploadProgress = 0;
            if (left > 0) {
                loadVideoThumbnail(data);
            }
        }
    }

    private void loadVideoThumbnail(GroupMsgData data) {
        String url = data.getVideoThumnailPath();
        // A null or empty URL skips loading, but the background colour below is set either way and
        // fills the thumbnail area until an image arrives.
        if (url != null && url.length() > 0) {
            BdLog.debug("#### download video thumnail url=" + url);
            ImageLoader.getInstance().displayImage(url, thumbnailView, ImageConfig.blurOptions);
        }
        thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.video_destroy_color));
    }
}
