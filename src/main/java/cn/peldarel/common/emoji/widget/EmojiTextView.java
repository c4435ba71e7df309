package cn.peldarel.common.emoji.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.peldarel.common.emoji.EmojiHandler;

/**
 * Text view that turns emoji in any non-empty text into image spans sized from the line height.
 */
public class EmojiTextView extends TextView {

	private int emojiSize;

	private boolean textApplied = false;

	public EmojiTextView(Context context) {
		super(context);
		init(null);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	@TargetApi(16)
	private void init(AttributeSet attrs) {

		// The emoji size is the line height plus 5 pixels, without the extra
		// line spacing where the platform reports it.
		getLineHeight();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			emojiSize = (int) (getLineHeight() + 5 - getLineSpacingExtra());
		} else {
			emojiSize = getLineHeight() + 5;
		}
		// The superclass constructor sets text before emojiSize is computed, so spans built then
		// use size 0. Setting the text again applies the computed size.
		setText(getText());
	}

	/**
	 * Set the text with buffer type. Null text is replaced with an empty
	 * string; non-empty text gets emoji spans.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		textApplied = true;
		if (text == null) {
			text = "";
		}
		// Empty text is set without building a span builder.
		if (("").equals(text)) {
			super.setText(text, type);
			return;
		}

		SpannableStringBuilder spannable = new SpannableStringBuilder(text);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			EmojiHandler.addEmojiSpans(getContext(), spannable, emojiSize,
					(int) getLineSpacingExtra());
		} else {
			EmojiHandler.addEmojiSpans(getContext(), spannable, emojiSize,
					0);
		}

		super.setText(spannable, type);
	}

	/**
	 * Set the size of the EmojiIcon. The default value is based on the line height.
	 * 
	 * @param size
	 *            pixels
	 */
	public void setEmojiconSize(int size) {
		// Existing spans keep their old size; only later setText calls use the new value.
		this.emojiSize = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (textApplied) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
