/*
 * Shows on-screen feedback while a voice clip is recorded, driven by the VoiceManager recorder
 * callbacks. A start callback shows the view and starts a hidden 60-second countdown. Volume
 * reports above 50 switch it to the countdown state. A finish callback hides it and passes the
 * clip's time and length to the post handler. setState is the one place that maps the four state
 * constants to which child views show and which prompt and background the reminder uses. When the
 * countdown ends, the Runnable stored by setOnFinish runs.
 */
package cn.peldarel.adk.post.voice;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.voice.VoiceManager;
import cn.peldarel.adk.core.widget.ClockCountDownView;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adp.lib.util.BdUtilHelper;

import com.umeng.analytics.MobclickAgent;

public class RecordView extends RelativeLayout implements VoiceManager.IRecorderView {

	/**
	 * Starts at 0, the same value as STATE_RELEASE, so the first setState(STATE_RELEASE) in
	 * initView returns at the equality check and leaves the inflated layout as it is.
	 */
	private int state = 0;
	private ImageView micIcon;

	private TextView remindText = null;
	private View recordLayout = null;

	public RecordView(Context context) {
		super(context);
		initView();
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Inflating with this as the parent attaches the children, so the findViewById calls below
		// find them.
		LayoutInflater.from(getContext()).inflate(R.layout.record_view_layout,
				this);
		micIcon = (ImageView) findViewById(R.id.icon);

		remindText = (TextView) findViewById(R.id.remind_text);
		countDownView = (ClockCountDownView) findViewById(R.id.count_down);
		recordLayout = findViewById(R.id.record_layout);
		setState(STATE_RELEASE);

		countDownView.setDrawBack(false);
		countDownView.setTextSize(getResources().getDimensionPixelSize(R.dimen.default_size_150));
		countDownView.setOnFinishlistener(new ClockCountDownView.onCountDownFinishListerner() {
					@Override
					public void onCountDownFinish() {
						// finishRunnable is null until setOnFinish is called, so the countdown can
						// end without any action.
						if(finishRunnable != null){
							finishRunnable.run();
						}
					}
				});
		
	}
	
	
	private IPostHandler postHandler = null;
	
	public void setPostHandler(IPostHandler postHandler) {
		this.postHandler = postHandler;
	}

	Runnable finishRunnable = null;
	
	ClockCountDownView countDownView = null;

	@Override
	public  void onStartRecord(boolean voiceRecord) {
		if (voiceRecord) {
			// The volume is cleared before setState, so a loud previous recording does not turn
			// STATE_RELEASE into STATE_VOL.
			volume = 0;
			setState(STATE_RELEASE);
			this.setVisibility(VISIBLE);

			countDownView.setDuration(60000L);
			countDownView.start();
			// Hidden explicitly because setState returns early when the state is already
			// STATE_RELEASE and would not touch the countdown view.
			countDownView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStopRecord() {
		countDownView.cancel();
	}

	@Override
	public void onCancelRecord() {
		this.setVisibility(GONE);
		countDownView.cancel();
	}

	@Override
	public  void onRecordError(int dex, String msg) {
		countDownView.cancel();
		// 2: the recording was too short
		if (dex == 2) {
			MobclickAgent.onEvent(TbadkApplication.getInstance(), "voice_record_short");
			setState(STATE_SHORT);
			// A Handler built this way posts to the calling thread's Looper; the "too short"
			// prompt stays for 1000 ms before the view hides.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setVisibility(GONE);
					countDownView.cancel();
				}
			}, 1000L);
		} else {
			MobclickAgent.onEvent(TbadkApplication.getInstance(), "voice_record_error");
			BdUtilHelper.showToast(getContext(), msg);
			this.setVisibility(GONE);
		}
	}

	@Override
	public void onRecordFinish(String time, int len) {
		MobclickAgent.onEvent(TbadkApplication.getInstance(), "voice_duration", String.valueOf(len));
		this.setVisibility(GONE);
		countDownView.cancel();
		if (postHandler != null) {
			// Message code 2 carries the recording time string and its length boxed as an Integer.
			postHandler.handlePostMessage(2, time, Integer.valueOf(len));
		}
	}

	private VolView volView = null;
	private int volume = 0;
	private static final int STATE_RELEASE = 0;
	private static final int STATE_CANCEL = 1;
	private static final int STATE_VOL = 2;
	private static final int STATE_SHORT = 3;

	@Override
	public void onRecordTime(int vol) {
		// volume is set here and reset when a recording starts. Once it is above 50, setState turns
		// every later STATE_RELEASE into STATE_VOL.
		volume = vol;
		// Above 50 the countdown becomes visible, and it stays so because setState keeps upgrading
		// STATE_RELEASE while the volume is high.
		if (volume > 50) {
			setState(STATE_VOL);
		}
	}

	/**
	 * Picks the microphone icon for the given volume level.
	 * 
	 * @param i
	 */
	@Override
	public  void onVolumeChanged(int i) {
		// Five bands of width 20; for example i = 45 fails the first two tests and shows the third
		// icon, and 80 or more shows the fifth.
		if (i < 20) {
			micIcon.setImageResource(R.drawable.icon1_middle_chat_voice);
		} else if (i < 40) {
			micIcon.setImageResource(R.drawable.icon2_middle_chat_voice);
		} else if (i < 60) {
			micIcon.setImageResource(R.drawable.icon3_middle_chat_voice);
		} else if (i < 80) {
			micIcon.setImageResource(R.drawable.icon4_middle_chat_voice);
		} else {
			micIcon.setImageResource(R.drawable.icon5_middle_chat_voice);
		}
	}

	@Override
	public void setState(int state) {
		// For example, with volume 70, setState(STATE_RELEASE) is handled as STATE_VOL (2).
		if (state == STATE_RELEASE && volume > 50) {
			state = STATE_VOL;
		}
		// Repeated calls with the same state do no view work.
		if (state == this.state) {
			return;
		}
		this.state = state;
		switch (state) {
		case STATE_RELEASE:
			recordLayout.setVisibility(VISIBLE);
			countDownView.setVisibility(GONE);
			remindText.setText(R.string.post_record_up_remind);
			break;
		case STATE_CANCEL:
			recordLayout.setVisibility(GONE);
			countDownView.setVisibility(GONE);

			remindText.setText(R.string.post_record_release);
			break;
		case STATE_VOL:
			recordLayout.setVisibility(GONE);
			countDownView.setVisibility(VISIBLE);

			remindText.setText(R.string.post_record_up_remind);
			break;
		case STATE_SHORT:
			recordLayout.setVisibility(GONE);
			countDownView.setVisibility(GONE);

			remindText.setText(R.string.post_record_short);
			break;
		}
		// State 1 is STATE_CANCEL. The cancel mic icon set here is replaced only by a later
		// onVolumeChanged call, since other states change just the background.
		if (this.state == 1) {
			remindText.setBackgroundResource(R.drawable.cancel_voice_tip);
			micIcon.setImageResource(R.drawable.icon_middle_chat_voicecancel);
		} else {
			remindText.setBackgroundResource(R.drawable.send_voice_tip);
		}
	}

	@Override
	public void setOnFinish(Runnable run) {
		finishRunnable = run;
	}
	
	private ClockCountDownView.onCountDownFinishListerner countDownFinishListener = null;
}
