/*
 * Shows a voice chat message whose duration text comes from the bound data and whose state icon,
 * playback animation and progress bar are switched by an integer status. The constructor picks a
 * left or right layout and caches its child views, setData fills in the duration, and updateStatus
 * moves between the still icon, the animated icon and the spinner.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.baobao.chat.R;

public class CommonVoiceMessageItemView <T extends BaseMsgData> extends BaseView<T> {

	private ImageView statusImageView = null;
	private TextView durationTextView = null;
	private ProgressBar progressBar = null;
	private View itemView = null;
	
	private ImageView animationImageView;
	
	
	public CommonVoiceMessageItemView(Context context, boolean isRight) {
		super(context, isRight ? R.layout.group_voice_right_item : R.layout.group_voice_left_item);
		// itemView is the same view the BaseView constructor set up from the chosen layout.
		itemView = view;
		
		// get component
		statusImageView = (ImageView)itemView.findViewById(R.id.img_voice_status);
		durationTextView = (TextView)itemView.findViewById(R.id.tex_voice_duration);
		progressBar = (ProgressBar)itemView.findViewById(R.id.progress);
		animationImageView = (ImageView)itemView.findViewById(R.id.img_voice_status_anim);
	}

	private void startAnimation() {
		statusImageView.setVisibility(View.GONE);
		animationImageView.setVisibility(View.VISIBLE);
		((AnimationDrawable)animationImageView.getBackground()).start();
	}
	
	/**
	 * Undoes startAnimation and shows the still icon again; both methods cast the background to
	 * AnimationDrawable, so the layout must give img_voice_status_anim one or they throw
	 * ClassCastException.
	 */
	private void stopAnimation() {
		((AnimationDrawable)animationImageView.getBackground()).stop();
		animationImageView.clearAnimation();
		statusImageView.setVisibility(View.VISIBLE);
		animationImageView.setVisibility(View.GONE);
	}
	
	// status 3 runs the voice animation, 2 shows the progress bar
	public void updateStatus(int status) {
		if (status == 3) {
			if(statusImageView != null) {
				statusImageView.setVisibility(View.VISIBLE);
			}
			progressBar.setVisibility(View.INVISIBLE);
			startAnimation();
		} else {
			// Any status other than 3 stops the animation first; values besides 1 and 2 do nothing
			// more, so the progress bar keeps its last visibility.
			stopAnimation();
			if (status == 1) {
				if(statusImageView != null) {
					statusImageView.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.INVISIBLE);
			} else if(status == 2) {
				if(statusImageView != null) {
					statusImageView.setVisibility(View.INVISIBLE);
				}
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void setData(T data) {
		super.setData(data);
		// With no data or no voice model the method returns before touching any view, so the
		// duration text and layout params keep what an earlier bind left.
		if (data == null || data.getVoiceModel() == null) {
			return;
		}
		
		durationTextView.setText(String.format(context.getString(R.string.chat_msg_voice_duration), data.duration));
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, 
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
	}
}
