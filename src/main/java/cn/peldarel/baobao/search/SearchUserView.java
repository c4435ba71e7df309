/*
 * Renders a user result row. It binds the profile to the layout, picks a gender tag from
 * userBase.sex and shows the numeric bbid.
 */
package cn.peldarel.baobao.search;

import android.content.Context;
import android.view.View;

import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.SearchItemIdBinding;
import cn.peldarel.devlib.widget.NewBaseView;

public class SearchUserView extends NewBaseView<UserProfileData,SearchItemIdBinding>{

    public SearchUserView(Context context) {
        super(context,R.layout.search_item_id);
    }

    @Override
    public void setModel(UserProfileData userProfileData) {
        // userProfileData and its userBase must be non-null, since both are dereferenced below.
        super.setModel(userProfileData);
        binding.setUserProfile(userProfileData);
        // "1" shows the boy tag and "2" the girl tag. Any other value, including null, hides the
        // tag with GONE so that it takes no space.
        if ("1".equals(userProfileData.userBase.sex)) {
            binding.stagText.setVisibility(View.VISIBLE);
            binding.stagText.setBackgroundResource(R.drawable.but_tag_boy_14);
        } else if ("2".equals(userProfileData.userBase.sex)) {
            binding.stagText.setVisibility(View.VISIBLE);
            binding.stagText.setBackgroundResource(R.drawable.but_tag_girl_14);
        } else {
            binding.stagText.setVisibility(View.GONE);
        }
        // Printed in decimal, for example 1234567 becomes "1234567".
        binding.bbidText.setText(Long.toString(userProfileData.userBase.bbid));
    }
}
