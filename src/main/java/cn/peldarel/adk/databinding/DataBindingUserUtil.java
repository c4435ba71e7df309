/*
 * Provides two static binding adapters that layouts invoke through the bind_sex and
 * bind_family_role attributes. Each adapter reads a UserProfileData and styles a TextView from it.
 * A null profile leaves the view unchanged in both adapters. bindFamilyRole also leaves the view
 * unchanged when userFamily is null.
 */
package cn.peldarel.adk.databinding;

import android.view.View;
import android.view.Gravity;
import android.databinding.BindingAdapter;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.data.UserProfileData;

public class DataBindingUserUtil {
    @BindingAdapter({"bind_sex"})
    public static void bindSex(TextView view, UserProfileData data) {
        if (data != null) {
            view.setText(data.userBase.stag);
            // Writing the constant first means a null sex does not throw; every value other than
            // "1", null included, takes the girl icon and colour.
            if ("1".equals(data.userBase.sex)) {
                ViewHelper.setDrawable(view, R.drawable.icon_pb_boy_xh);
                view.setTextColor(view.getResources().getColor(R.color.color_boy));
                return;
            }
            ViewHelper.setDrawable(view, R.drawable.icon_pb_girl_xh);
            view.setTextColor(view.getResources().getColor(R.color.color_girl));
        }
    }

    @BindingAdapter({"bind_family_role"})
    public static void bindFamilyRole(TextView view, UserProfileData data) {
        if (data != null && data.userFamily != null) {
            view.setText(data.userFamily.roleName);
            // -1 is the ARGB value 0xFFFFFFFF, which is opaque white.
            view.setTextColor(-1);
            int paddingHorizontal = view.getResources().getDimensionPixelOffset(R.dimen.default_gap_10);
            int paddingVertical = view.getResources().getDimensionPixelOffset(R.dimen.default_gap_2);
            view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            // The single-argument setTextSize takes scaled pixels, so this is 11sp.
            view.setTextSize(11.0f);
            view.setGravity(Gravity.CENTER);
            view.setVisibility(View.VISIBLE);
            switch (data.userFamily.roleId) {
                case 1:
                    view.setBackgroundResource(R.drawable.shape_family_patriarch);
                    return;
                case 2:
                    view.setBackgroundResource(R.drawable.shape_family_manager);
                    return;
                // Any role other than 1 or 2 clears the text and hides the view. A
                // later call with role 1 or 2 shows it again through the VISIBLE step above.
                default:
                    view.setText("");
                    view.setVisibility(View.GONE);
                    return;
            }
        }
    }
}
