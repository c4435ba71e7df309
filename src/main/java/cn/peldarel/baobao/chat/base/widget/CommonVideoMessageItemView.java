/*
 * Shows a video message with a limited number of plays. It shows a thumbnail, a play button and
 * the remaining-play count, or a placeholder with a report hint once the plays run out. Clicks on
 * the thumbnail, play button and report hint go to the shared click listener, tagged with the
 * bound message. While the video is still uploading, a blurred version of the local bitmap stands
 * in for the thumbnail.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.core.helper.BBBitmapHelper;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adp.lib.util.BdBitmapHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.video.VideoManager;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class CommonVideoMessageItemView<T extends BaseMsgData> extends BaseView<T> {

    protected BBImageView thumbnailView = null;
    protected TextView playCountView = null;
    protected TextView reportView = null;
    protected Context context2 = null;
    private boolean self;
    protected ImageView playButton = null;

    public CommonVideoMessageItemView(Context context, boolean self) {
        super(context, self ? R.layout.video_msg_item_r_layout : R.layout.video_msg_item_l_layout);
        this.self = self;
        context2 = context;
        thumbnailView = (BBImageView) view.findViewById(R.id.video_thumnail);
        // Thumbnail and play button share tag_type 108 so the listener handles them alike.
        thumbnailView.setTag(R.id.tag_type, 108);
        playCountView = (TextView) view.findViewById(R.id.video_play_count);
        playButton = (ImageView) view.findViewById(R.id.video_play_butt);
        playButton.setTag(R.id.tag_type, 108);
        reportView = (TextView) view.findViewById(R.id.report_remind);
        reportView.setTag(R.id.tag_type, 106);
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
    public void setData(T data) {
        // Every view is reset on each bind because rows are reused; the branches below hide or
        // fill them.
        thumbnailView.setTag(R.id.tag_data, data);
        thumbnailView.setVisibility(View.VISIBLE);
        thumbnailView.setImageBitmap(null);
        reportView.setVisibility(View.GONE);
        reportView.setOnClickListener(clickListener);
        reportView.setTag(R.id.tag_data, data);
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(clickListener);
        playButton.setTag(R.id.tag_data, data);

        VideoManager manager = VideoManager.getInstance();
        int playCount = manager.getPlayCount(((MsgData) data).content);
        // Plays left are the allowed plays minus those VideoManager counted for this content: 3
        // allowed and 1 played leaves 2.
        int countTime = ((MsgData) data).playTimes - playCount;
        // Zero or fewer plays left brings in a side-specific placeholder, hides the play button
        // and shows the report hint.
        if (countTime <= 0) {
            thumbnailView.setImageResource(self ? R.drawable.destory_image_bg_r : R.drawable.destory_image_bg_l);

            playCountView.setText(context2.getResources().getString(R.string.video_play_destroy));
            playCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info_delete_36,0,0,0);
            playButton.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
        } else {
            String playTimesDestroy = String.format(
                    context2.getResources().getString(R.string.video_play_times_destroy), countTime);
            playCountView.setText(playTimesDestroy);
            playCountView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            // With no bitmap while uploading, the thumbnail stays empty.
            if (data.picUploading) {

                if (data.mPicBM != null) {
                    // Blurring runs on the ARGB_8888 bitmap from copyBitmap. If that returns null,
                    // the original bitmap shows unblurred; if blurring returns null, the thumbnail
                    // stays empty.
                    Bitmap fastblur = BBBitmapHelper.copyBitmap(
                            data.mPicBM, Bitmap.Config.ARGB_8888);
                    if (fastblur != null) {
                        fastblur = BdBitmapHelper
                                .blurBitmap(fastblur, 25.0F);
                        if (fastblur != null) {
                            thumbnailView.setImageBitmap(fastblur);
                        }
                    } else {
                        thumbnailView.setImageBitmap(data.mPicBM);
                    }
                }

            } else {


                // Once uploaded, the thumbnail loads from the path the message provides.
                String imgUrl = ((MsgData)data).getVideoThumnailPath();
                BBImageLoader.displayImage(thumbnailView,imgUrl);

            }
        }
    }
}
