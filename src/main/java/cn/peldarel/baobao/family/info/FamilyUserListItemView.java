/*
 * One member row, inflated through data binding into this LinearLayout. setData tags both
 * clickable areas with the profile under R.id.tag_data, so a listener shared by all rows can tell
 * which member was tapped. It also sets the follow label from the profile's follow state.
 */
package cn.peldarel.baobao.family.info;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.FamilyUserItemViewLayoutBinding;

/**
 * 家族中用户列表的item。
 *
 */
public class FamilyUserListItemView extends LinearLayout {

    private Context context;
    private FamilyUserItemViewLayoutBinding binding;

    public FamilyUserListItemView(Context context) {
        super(context);
        this.context = context;
        // attachToParent true places the inflated layout inside this view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(this.context), R.layout.family_user_item_view_layout, this, true);
    }

    @Override
    public View getRootView() {
        return binding.getRoot();
    }

    public void setClickListeners(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // The follow text gets the left listener and the info area gets the right one.
        binding.followText.setOnClickListener(leftListener);
        binding.infoLayout.setOnClickListener(rightListener);
    }

    public void setData(UserProfileData data) {
        // A null profile leaves a recycled row's previous contents in place.
        if (data == null) {
            return;
        }
        binding.followText.setTag(R.id.tag_data, data);
        binding.infoLayout.setTag(R.id.tag_data, data);
        // A profile with isSelf 1 hides the follow text; otherwise hasFollow 0 shows the follow
        // string and any other value shows the followed string.
        if (data.isSelf == 1) {
            binding.followText.setVisibility(GONE);
        } else {
            binding.followText.setVisibility(VISIBLE);
            if (data.userFollow.hasFollow == 0) {
                binding.followText.setText(R.string.family_chat_follow);
            } else {
                binding.followText.setText(R.string.family_chat_followed);
            }
        }
        binding.setUserProfile(data);
    }
}
