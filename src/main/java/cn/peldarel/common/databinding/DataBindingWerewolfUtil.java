/*
 * Data-binding adapter for bind_baobao_grade. It shows a grade badge as an image span on a single
 * space in a TextView, or hides the view when the grade is 0 or below.
 */
package cn.peldarel.common.databinding;

import android.databinding.BindingAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.personal.profile.UserHelper;

public class DataBindingWerewolfUtil {
    @BindingAdapter("bind_baobao_grade")
    public static void bindGrade(TextView view, UserProfileData data){
        // data and its userZhibo are dereferenced without a check, so both must be non-null when
        // the binding runs.
        if (data.userZhibo.grade > 0) {
            view.setVisibility(View.VISIBLE);
            SpannableStringBuilder tmpName = new SpannableStringBuilder(
                    " ");

            // Grades above the value at index 14 of UserHelper's medal levels use the high-grade
            // span, and the rest use the medal span. In both cases the span covers only the single
            // space, from index 0 to 1.
            if (data.userZhibo.grade > UserHelper.INSTANCE.getMedalLevels()[14]) {
                tmpName.setSpan(UserHelper.INSTANCE.getHighGradeSpan(
                        data.userZhibo.grade, view, null), 0, 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                tmpName.setSpan(UserHelper.INSTANCE.getMedalSpan(0,
                        data.userZhibo.grade, null), 0, 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            view.setText(tmpName);
        }else{
            view.setVisibility(View.GONE);
        }
    }
}
