/*
 * Keeps the chosen date in one Calendar, selected, which every wheel edit changes and which
 * refresh clamps into [start, end] before it rebuilds all three wheels from it. The constructor
 * parses the bounds, builds the bottom dialog and wires the wheels. Year and month edits go
 * through moveTo, which keeps the day valid and refreshes. A day edit only sets the field. Select
 * formats selected with the current pattern and dismisses the dialog.
 */
package cn.peldarel.adk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.peldarel.adk.R;
import cn.peldarel.adk.databinding.CustomDatePickerBinding;

/**
 * A bottom dialog with year, month and day wheels limited to [startDate, endDate]
 * ("yyyy-MM-dd"). "select" hands the chosen date to the ResultHandler as "yyyy-MM-dd"
 * ("yyyy-MM-dd HH:mm" while the time is shown). An empty or unreadable end date means today, an
 * empty or unreadable start date 100 years before the end.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private final CustomDatePickerBinding binding;
    private final Dialog dialog;
    /**
     * Starts true, so unless showSpecificTime(false) is called the result includes hours and
     * minutes, taken from selected's time of day, for example 00:00 when the end was given as a
     * plain date.
     */
    private boolean showTime = true;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.handler = handler;
        Date endTime = parse(endDate);
        end.setTime(endTime != null ? endTime : new Date());
        Date startTime = parse(startDate);
        // A start after the end is treated like a missing one: start "2030-01-01" with end
        // "2020-05-05" gives a range from 1920-05-05.
        if (startTime != null && !startTime.after(end.getTime())) {
            start.setTime(startTime);
        } else {
            start.setTime(end.getTime());
            start.add(Calendar.YEAR, -100);
        }
        selected.setTime(end.getTime());

        View root = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null, false);
        binding = new CustomDatePickerBinding(null, root);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(binding.getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        binding.yearPicker.setIsLoop(false);
        binding.monthPicker.setIsLoop(false);
        binding.dayPicker.setIsLoop(false);
        binding.yearPicker.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelected(String value) {
                moveTo(Calendar.YEAR, Integer.parseInt(value));
            }
        });
        binding.monthPicker.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelected(String value) {
                // The month wheel shows 1-based two-digit text while Calendar months are 0-based:
                // "03" parses to 3 and becomes Calendar.MONTH 2, which is March.
                moveTo(Calendar.MONTH, Integer.parseInt(value) - 1);
            }
        });
        binding.dayPicker.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelected(String value) {
                // No refresh here: the day wheel already lists only the days allowed for the shown
                // year and month, so no wheel needs rebuilding.
                selected.set(Calendar.DAY_OF_MONTH, Integer.parseInt(value));
            }
        });
        binding.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        binding.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pattern = showTime ? TIME_PATTERN : DATE_PATTERN;
                handler.handle(new SimpleDateFormat(pattern, Locale.CHINA).format(selected.getTime()));
                dialog.dismiss();
            }
        });
        refresh();
    }

    /** Whether the result carries the time of day ("yyyy-MM-dd HH:mm") or only the date. */
    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    public void setTimeVisible(boolean visible) {
        showSpecificTime(visible);
    }

    /**
     * Selects the given date, moved into the range when it lies outside; an empty or unreadable
     * text keeps the current selection.
     */
    public void setSelectedTime(String time) {
        Date date = parse(time);
        if (date != null) {
            selected.setTime(date);
            refresh();
        }
    }

    public void show(String time) {
        setSelectedTime(time);
        dialog.show();
    }

    private static Date parse(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        // The length picks the pattern: "2024-03-05" has as many characters as DATE_PATTERN, while
        // "2024-03-05 14:30" is longer and is read with TIME_PATTERN. Non-lenient parsing makes
        // "2023-02-30" return null instead of rolling over.
        String pattern = text.length() > DATE_PATTERN.length() ? TIME_PATTERN : DATE_PATTERN;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Sets the year or month, keeping the day where the new month has it (31 becomes 30, ...). */
    private void moveTo(int field, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        // Setting day 1 before changing the field stops an overflow. Moving 2023-01-31 to February
        // with day 31 still set would roll into March. Here day 31 is instead capped at February's
        // maximum, 28, which gives 2023-02-28.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, value);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    /** Clamps the selection into the range and fills each wheel with what the range allows. */
    private void refresh() {
        // before and after compare full instants, so a clamped selection also takes the bound's
        // time of day.
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH) + 1;
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        // Months are cut only in a boundary year, and days only in a boundary month. With start
        // 2020-03-15, end 2024-06-10 and selection 2020-03-20, the wheels show years 2020 to 2024,
        // months 03 to 12 and days 15 to 31.
        int firstMonth = startYear ? start.get(Calendar.MONTH) + 1 : 1;
        int lastMonth = endYear ? end.get(Calendar.MONTH) + 1 : 12;
        boolean startMonth = startYear && month == firstMonth;
        boolean endMonth = endYear && month == lastMonth;
        int firstDay = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int lastDay = endMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH);

        fill(binding.yearPicker, start.get(Calendar.YEAR), end.get(Calendar.YEAR), "%d", year);
        fill(binding.monthPicker, firstMonth, lastMonth, "%02d", month);
        fill(binding.dayPicker, firstDay, lastDay, "%02d", selected.get(Calendar.DAY_OF_MONTH));
    }

    private static void fill(DatePickerView picker, int from, int to, String format, int value) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(String.format(Locale.CHINA, format, i));
        }
        picker.setData(items);
        // The wheel index is the offset from the first item: month 5 on a wheel starting at 3 is
        // index 2. The clamping in refresh keeps value between from and to.
        picker.setSelected(value - from);
    }
}
