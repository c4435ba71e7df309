/*
 * One row of the manager list, inflated through data binding into this LinearLayout. bindData
 * passes the profile to the layout binding and, in view-only mode (fromType 2), hides the select
 * icon.
 */
package cn.peldarel.baobao.family.info;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.FamilyManagerItemViewLayoutBinding;

/**
 * 显示家族成员列表 item
 *
 */
public class FamilyUserManagerItemView extends LinearLayout {

    private Context context;
    private FamilyManagerItemViewLayoutBinding binding;

    public FamilyUserManagerItemView(Context context) {
        super(context);
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(this.context), R.layout.family_manager_item_view_layout, this, true);
    }

    @Override
    public View getRootView() {
        return binding.getRoot();
    }

    public void bindData(UserProfileData data, int fromType) {
        // A null profile leaves the row's previous binding unchanged.
        if (data == null) {
            return;
        }
        binding.setUserProfile(data);
        // 只查看成员时不显示选择图标
        if (fromType == 2) {
            // The icon is only ever hidden here, and each row in a list gets the same fromType
            // from its adapter.
            binding.selectIcon.setVisibility(GONE);
        }
    }
}
