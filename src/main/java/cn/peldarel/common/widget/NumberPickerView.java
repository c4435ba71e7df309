package cn.peldarel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel picker of string values: the value is the index of the shown string.
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the shown strings. The range is reset to cover them first, because NumberPicker
     * refuses a list shorter than its current range; the value is kept when it is still in range.
     */
    public void refreshDisplayedValues(String[] values) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, values.length - 1));
        setDisplayedValues(values.length == 0 ? null : values);
    }
}
