/*
 * Renders Red rows in a recycler list. convert binds the packet and gives the row the shared click
 * listener, storing the packet in the row's tag_data tag. A countdown starts for packets with time
 * left, and a pulsing animation loops on the finished view. When the countdown ends, the packet's
 * leftTime is set to 0 and the row is rebound with it.
 */
package cn.peldarel.redpacket.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.databinding.DataBindingUtil;
import android.view.View;

import cn.peldarel.common.data.Red;
import cn.peldarel.devlib.data.BaseItemData;
import cn.peldarel.devlib.widget.recyclerview.CommonRecyclerViewTable;
import cn.peldarel.redpacket.R;
import cn.peldarel.redpacket.databinding.RedpacketItemBinding;

import com.chad.library.adapter.base.BaseViewHolder;

public class RedpacketRecyclerViewTable implements CommonRecyclerViewTable {
    private View.OnClickListener clickListener;
    @Override
    public int[] getLayoutIds() {
        return new int[]{
            R.layout.redpacket_item
        };
    }

    public RedpacketRecyclerViewTable(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void convert(final BaseViewHolder holder, BaseItemData data) {
        // Only the redpacket_item layout is listed, so every item is taken to hold a Red.
        final Red red = (Red) data.data;
        final RedpacketItemBinding binding = DataBindingUtil.bind(holder.convertView);

        holder.itemView.setOnClickListener(clickListener);
        // The listener receives only the view, so it reads the packet back from this tag.
        holder.itemView.setTag(R.id.tag_data, red);
        if( red.leftTime > 0){

            binding.countDownView.startCountDown((long) red.leftTime, new CountDownView.onFinishListerner() {
                @Override
                public void onFinish() {
                    // Changes the shared Red itself, so later rebinds of this item see the zero
                    // and start no countdown.
                    red.leftTime = 0;
                    holder.itemView.setTag(R.id.tag_data, red);
                    binding.setRedPacket(red);
                }
            });
        } else {
            // A reused row stops the countdown of the packet it showed before, without its finish.
            binding.countDownView.setTime(0);
        }
        binding.setRedPacket(red);

        startAnimation(binding);
    }

    /**
     * Posted so the animator starts once finishedView is attached. Scale and alpha dip from 1 to
     * 0.5 and back to 1 over 1000 ms, repeating without end. Each convert call cancels the
     * animator previously started on the view and starts a new one.
     */
    public void startAnimation(final RedpacketItemBinding binding){
        binding.finishedView.post(new Runnable() {
            @Override
            public void run() {
                // Keyframe fractions 0, 0.5 and 1 fall at 0, 500 and 1000 ms, so the view is at
                // half size and half opacity at 500 ms.
                PropertyValuesHolder scaleXValues = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                        Keyframe.ofFloat(0f,1f),
                        Keyframe.ofFloat(0.5f,0.5f),
                        Keyframe.ofFloat(1f,1f));
                PropertyValuesHolder scaleYValues = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                        Keyframe.ofFloat(0f,1f),
                        Keyframe.ofFloat(0.5f,0.5f),
                        Keyframe.ofFloat(1f,1f));

                PropertyValuesHolder alphaValues = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                    Keyframe.ofFloat(0f,1f),
                    Keyframe.ofFloat(0.5f,0.5f),
                    Keyframe.ofFloat(1f,1f));

                // Keeping the animator in the view's tag lets a recycled row find it; otherwise
                // each rebind would stack another endless animator on the same view.
                Object previous = binding.finishedView.getTag(R.id.tag_data);
                if (previous instanceof ObjectAnimator) {
                    ((ObjectAnimator) previous).cancel();
                }
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(binding.finishedView,scaleXValues, scaleYValues,alphaValues);
                binding.finishedView.setTag(R.id.tag_data, objectAnimator);

                objectAnimator.setDuration(1000);
                objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimator.start();
            }
        });
    }
}
