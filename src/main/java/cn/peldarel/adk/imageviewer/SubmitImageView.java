/*
 * Builds the sending screen: an image with an optional fake head overlay, a switch for it, a time
 * label that opens a list of destroy times, and send, cancel and back buttons. setImage loads the
 * picture with Glide and resets the chosen time. Picking a list entry parses its first number into
 * destroyTime, which the owner reads with getDestroyTime, along with getResultBitmap, on send. The
 * switch and the overlay follow each other, and a shown switch saves its state to shared
 * preferences. Cancel and back finish the hosting activity with different result codes.
 */
package cn.peldarel.adk.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.baobao.common.ICommonListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubmitImageView extends BaseView {


    FakeHeadImageView fakeHeadImage = null;
    TextView timeTextView = null;

    private Button sendButton = null;
    Button cancelButton = null;

    CheckBox fakeHeadSwitch = null;

    ListView timeList = null;

    View backButton = null;


    public SubmitImageView(Context context) {
        super(context, R.layout.image_viewer_fragment_layout);

        fakeHeadSwitch = (CheckBox) view.findViewById(R.id.fake_head_switch);
        fakeHeadImage = (FakeHeadImageView) view.findViewById(R.id.image_view);
        sendButton = (Button) view.findViewById(R.id.send);
        timeTextView = (TextView) view.findViewById(R.id.time_sel);

        timeList = (ListView) view.findViewById(R.id.sel_layout);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        backButton = view.findViewById(R.id.back);
        backButton.setOnClickListener(clickListener3);

        timeAdapter = new TimeAdapter();
        timeList.setAdapter(timeAdapter);
        timeTextView.setOnClickListener(clickListener3);
        // The list starts out GONE, and clickListener3 chooses to show or hide it from that state.
        timeList.setVisibility(View.GONE);
        timeList.setOnItemClickListener(itemClickListener);
        cancelButton.setOnClickListener(clickListener3);
        fakeHeadSwitch.setOnClickListener(clickListener3);
        // When the image changes the overlay itself, the switch follows. With the switch shown,
        // that also writes the preference.
        fakeHeadImage.setOnStateChangedListener(new ICommonListener() {
            @Override
            public void onResult(boolean isFakeHeadVisable) {
                fakeHeadSwitch.setChecked(isFakeHeadVisable);
            }
        });

        // The switch is checked before the change listener is attached, so this first state is not
        // saved.
        fakeHeadSwitch.setChecked(true);
        // Saves 1 when checked and 2 when unchecked, and setFakeHeadOption treats only 1 as on.
        // Every later setChecked of the shown switch also writes here, including those from
        // setFakeHeadVisible and the state listener; a hidden switch keeps the saved choice.
        fakeHeadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (isChecked) {
                    SharedPreferenceHelper.putInt("show_fake_last", 1);
                } else {
                    SharedPreferenceHelper.putInt("show_fake_last", 2);
                }
            }
        });
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    public View getSendButton() {
        return sendButton;
    }

    public void setFakeHeadVisible(boolean visible) {
        fakeHeadImage.setFakeHeadVisable(visible);
        fakeHeadSwitch.setChecked(visible);
    }


    public void setTimeHidden(boolean visible) {
        // Only true has an effect, and nothing here shows the label again.
        if (visible) {
            timeTextView.setVisibility(View.GONE);
        }
    }

    public float getAspectRatio() {
        // This is float division: before layout 0/0 gives NaN, and a zero height alone gives
        // Infinity.
        return (float) fakeHeadImage.getWidth() / fakeHeadImage.getHeight();
    }

    public void setFakeHeadSwitchVisible(boolean visible) {
        fakeHeadSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImage(Uri uri) {
        fakeHeadImage.setVisibility(View.INVISIBLE);

        // Decodes the URI as a bitmap with no animation and passes the result to the fake head
        // view.
        Glide.with(fakeHeadImage.getContext())
                .load(uri)
                .asBitmap()
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                fakeHeadImage.loadImage(resource);
            }
        });

        // This label has no digits, so destroyTime becomes 0 each time an image is set.
        updateSendText("不销毁");
    }


    /**
     * The cancel and back branches cast context to Activity, so this view needs an Activity.
     * Cancel finishes with RESULT_FIRST_USER, and back finishes with RESULT_CANCELED.
     */
    private View.OnClickListener clickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == timeTextView) {
                // A tap fades the list out when it is shown and in when it is GONE; any running
                // fade is cleared first.
                timeList.clearAnimation();
                if (timeList.getVisibility() == View.GONE) {
                    ViewHelper.showWithAnimation(timeList, R.anim.alpha_show);
                } else {
                    ViewHelper.hideWithAnimation(timeList, R.anim.alpha_hide);
                }
            } else if (v == cancelButton) {
                ((Activity) context).setResult(Activity.RESULT_FIRST_USER);
                ((Activity) context).finish();
            } else if (v == fakeHeadSwitch) {
                // By the time onClick runs, the click has already toggled the checkbox. Taking the
                // new state from the overlay and setting the switch to it keeps the two equal.
                boolean newForgeVisible = !fakeHeadImage.isFakeHeadVisable();
                fakeHeadImage.setFakeHeadVisable(newForgeVisible);
                fakeHeadSwitch.setChecked(newForgeVisible);
            } else if (v == backButton) {
                ((Activity) context).setResult(Activity.RESULT_CANCELED);
                ((Activity) context).finish();
            }
        }
    };


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Entries come from the adapter's string array, so the position indexes that array
            // directly.
            String time = (String) timeAdapter.getItem(position);
            updateSendText(time);

            ViewHelper.hideWithAnimation(timeList, R.anim.alpha_hide );

        }
    };

    /**
     * The value 10 holds only until setImage or a list pick runs updateSendText.
     */
    private int destroyTime = 10;

    // takes the first number of the chosen entry as the destroy time, 0 if there is none
    private void updateSendText(String time) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher m = pattern.matcher(time);
        if (m.find()) {
            // For example, an entry "30 min" gives 30 and "1h30" gives 1. A run of digits beyond
            // int range throws NumberFormatException.
            destroyTime = Integer.parseInt(m.group(0));
        } else {
            destroyTime = 0;
        }
        // The chosen entry is formatted into the chat_msg_send_img string and shown on the time
        // label.
        String sendStr = String.format(TbadkApplication.getInstance().getString(R.string.chat_msg_send_img), time);
        timeTextView.setText(sendStr);
    }

    public int getDestroyTime() {
        return destroyTime;
    }

    public Bitmap getResultBitmap() {
        // This may be null, and SubmitImageFragment then sends the original URI.
        return fakeHeadImage.getResultDrawable();
    }

    TimeAdapter timeAdapter;

    class TimeAdapter extends BaseAdapter {
        /**
         * The array is read from the pic_destory_time resource once, when the constructor creates
         * the adapter.
         */
        private String[] times = TbadkApplication.getInstance().getResources().getStringArray(R.array.pic_destory_time);

        @Override
        public int getCount() {
            return times.length;
        }

        @Override
        public Object getItem(int position) {
            return times[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView = convertView;
            if (resultView == null) {
                // convertView is reused when given. The root of the inflated row must be a
                // TextView, because it is cast below.
                resultView = LayoutInflater.from(TbadkApplication.getInstance()).inflate(R.layout.image_sel_text, null);
            }
            String time = (String) getItem(position);
            TextView text = (TextView) resultView;
            text.setText(time);
            return text;

        }
    }
}
