/*
 * An EditText that shows a clear icon at its right edge only while it has focus and holds text.
 * Tapping that icon empties the field. The view registers itself as its own focus and text
 * listener, so both focus changes and edits update the icon. It reuses a right drawable given in
 * XML, or a default resource otherwise.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.peldarel.adk.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener{
	private Drawable clearIcon;
	private boolean hasFocus;

	public ClearEditText(Context context) {
		super(context);
		initClearIcon();
	}
	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClearIcon();
	}
	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	private void initClearIcon() {
		// Index 2 is the right compound drawable.
		clearIcon=getCompoundDrawables()[2];
		if(clearIcon==null) {
			clearIcon=getResources().getDrawable(R.drawable.but_tp_search_delete);
		}
		// setCompoundDrawables uses the drawable's current bounds, so they must be set here or the
		// icon would draw with size zero.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right=visible?clearIcon:null;
		// Only the right slot changes. The left, top and bottom drawables are passed back
		// unchanged.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],right,getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Editing without focus leaves the icon hidden, which matches onFocusChange hiding it on
		// blur.
		if(hasFocus) {
			setClearIconVisible(s.length()>0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP) {
			Drawable drawable=getCompoundDrawables()[2];
			// The hit area is the band between the right padding and the icon plus its drawable
			// padding. For example, width 300, paddingRight 10 and totalPaddingRight 60 accept 240
			// < x < 290.
			if(drawable!=null && event.getX()>getWidth()-getTotalPaddingRight()
					&& (event.getX()<(getWidth()-getPaddingRight()))) {
				// Setting empty text triggers onTextChanged, which hides the icon. The event still
				// reaches super.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus=hasFocus;
		if(hasFocus) {
			setClearIconVisible(getText().length()>0);
		}else {
			setClearIconVisible(false);
		}
	}

}
