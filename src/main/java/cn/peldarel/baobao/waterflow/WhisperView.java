/*
 * Shows one whisper item: it inflates its layout into this vertical LinearLayout, looks up the
 * child views once, and fills them from a WhisperData object in setData. Two pre-draw listeners do
 * one-time sizing that needs measured sizes. One stretches the mask image to the view's inner
 * height. The other scales the content text to its width and picks its gravity. setData resets the
 * children through clearViews only when a different object is bound, and the mode set earlier
 * through setMode decides whether the time field shows the time or the user's position.
 */
package cn.peldarel.baobao.waterflow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.widget.WhisperImageView;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.devlib.image.BBImageLoader;

public class WhisperView extends LinearLayout {

    /**
     * The item currently shown; setData compares it by identity to decide whether the children
     * must be cleared first.
     */
    private WhisperData data;

    private WhisperImageView picView = null;
    private TextView timeView = null;
    private TextView locationView = null;
    private TextView likeView = null;

    ImageView maskView = null;
    private TextView replyView = null;

    private ImageView sexView = null;
    TextView contentView = null;

    private Context context = null;

    /**
     * One-shot flags for the two pre-draw listeners: after its first completed pass, each listener
     * only lets drawing continue.
     */
    boolean maskSized = false;
    boolean contentSized = false;

    /**
     * 0 puts the item's time in the time field; any other value puts the user's position there.
     * Only setData reads it, so a change shows at the next bind.
     */
    private int mode = 0;

    public WhisperView(Context context) {
        super(context);
        init(context);
    }

    public WhisperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Called from both constructors. Inflating with this as root attaches the layout's views as
     * children, so the findViewById lookups below resolve against them.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.whisper_layout, this);
        this.setOrientation(VERTICAL);

        timeView = (TextView) findViewById(R.id.whisper_time);
        locationView = (TextView) findViewById(R.id.whisper_location);
        likeView = (TextView) findViewById(R.id.whisper_like);
        replyView = (TextView) findViewById(R.id.whisper_reply);
        sexView = (ImageView) findViewById(R.id.whisper_sex);
        contentView = (TextView) findViewById(R.id.whisper_content);
        picView = (WhisperImageView) findViewById(R.id.whisper_img);
        maskView = (ImageView) findViewById(R.id.whisper_mask);

        this.context = context;

        // Size the mask to the view's inner height once it has been measured
        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs on the first pre-draw pass, after measurement; for example a measured
                // height of 600 with top padding 10 and bottom padding 20 gives the mask 570 px.
                // requestLayout makes the new height take effect, and the flag stops later passes
                // from repeating it.
                if (!maskSized) {
                    int h = getMeasuredHeight();
                    int w = getMeasuredWidth();

                    maskView.getLayoutParams().height = h - getPaddingBottom() - getPaddingTop();
                    requestLayout();

                    maskSized = true;
                }
                // Returning true lets the current draw go ahead, even on the pass that changed the
                // height.
                return true;
            }
        });

        // The listener field is already set here, because field initializers run before the
        // constructor body calls init.
        contentView.getViewTreeObserver().addOnPreDrawListener(contentPreDrawListener);
    }

    public WhisperData getData() {
        return data;
    }

    /**
     * Passing null clears the old item's children, if one was bound, and stops. Rebinding the same
     * object skips clearViews and just rewrites the fields.
     */
    public void setData(WhisperData data) {
        if (this.data != data) {
            clearViews();
        }

        this.data = data;

        if (data == null)
            return;

        if (mode == 0) {
            timeView.setText(data.getTime());
            timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // In the other modes, the time text is left as it was when the item has no user.
            if (data.getUser() != null) {
                timeView.setText(data.getUser().userBase.position);
            }
        }

        // The mask is hidden on every bind, and any animation running on it is stopped.
        maskView.clearAnimation();
        maskView.setVisibility(View.GONE);

        // Negative counts are clamped to 0 and written back into the data object, so the shown and
        // stored values agree; e.g. -3 is shown and stored as 0.
        if (data.getBaobaoNum() < 0) {
            data.setBaobaoNum(0);
        }
        likeView.setText(String.valueOf(data.getBaobaoNum()));

        if (data.getReplyNum() < 0) {
            data.setReplyNum(0);
        }
        replyView.setText(String.valueOf(data.getReplyNum()));

        // The location is only written when there is a user whose position differs from this
        // literal; otherwise the field keeps what it had, which is empty after clearViews.
        if (data.getUser() != null && !"火星".equals(data.getUser().userBase.position)) {
            locationView.setText(data.getUser().userBase.position);
        }

        // Sex "1" picks the boy icon and "2" the girl icon; anything else, including no user, sets
        // resource 0 to clear the image.
        if (data.getUser() != null && "1".equals(data.getUser().userBase.sex)) {
            sexView.setImageResource(R.drawable.icon_boy_20);
        } else if (data.getUser() != null && "2".equals(data.getUser().userBase.sex)) {
            sexView.setImageResource(R.drawable.icon_girl_20);
        } else {
            sexView.setImageResource(0);
        }

        // The content text starts hidden on each bind, and the picture is loaded by BBImageLoader
        // from getSiglePic.
        contentView.setVisibility(View.GONE);
        BBImageLoader.displayImage(picView, this.data.getSiglePic());
        replyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_reply, 0, 0, 0);
        likeView.setVisibility(View.VISIBLE);

    }

    /**
     * Only stores the mode; it is applied at the next setData call.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Blanks the texts and the picture so that a reused view shows nothing of its previous item
     * while the new one loads.
     */
    private void clearViews() {
        timeView.setText("");
        likeView.setText("");
        replyView.setText("");
        locationView.setText("");
        sexView.setImageResource(0);
        picView.setBackgroundResource(0);
        picView.setImageBitmap(null);
    }

    /**
     * Sets the content font to one tenth of the text area's width; e.g. a width of 340 with 20 px
     * padding on each side gives 300 / 10 = 30 px. One line of text is centered, and more lines
     * use FILL_HORIZONTAL.
     */
    private ViewTreeObserver.OnPreDrawListener contentPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (!contentSized) {
                int width = contentView.getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight();
                int textSize = width / 10;
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                int count = contentView.getLineCount();
                // Text not laid out yet: skip this frame
                if(count == 0 && contentView.getText() != null && contentView.getText().length() > 0){
                    // Returning false cancels this draw; contentSized stays false, so the next
                    // pass tries again.
                    return false;
                }
                if (count == 1) {
                    contentView.setGravity(Gravity.CENTER);
                } else {
                    contentView.setGravity(Gravity.FILL_HORIZONTAL);
                }
                contentSized = true;
            }
            return true;
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }

        if (maskView.getVisibility() == View.GONE) {
            return;
        }
    }
}
