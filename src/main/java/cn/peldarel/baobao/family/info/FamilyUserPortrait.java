/*
 * Shows a user portrait with a family role label, inflating family_user_portrait_layout into this
 * RelativeLayout. setData loads the profile's portrait URL into the image view and passes the
 * label and profile to DataBindingUserUtil.bindFamilyRole.
 */
package cn.peldarel.baobao.family.info;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.databinding.DataBindingUserUtil;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

/**
 * 带有家族身份的用户头像
 */

public class FamilyUserPortrait extends RelativeLayout{

    private BBImageView portrait;
    private TextView roleText;

    public FamilyUserPortrait(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The two child views are looked up once here and reused by setData.
        inflate(getContext(), R.layout.family_user_portrait_layout, this);
        portrait = (BBImageView) findViewById(R.id.portrait);
        roleText = (TextView) findViewById(R.id.role);
    }

    public void setData(UserProfileData data){
        // data and its userBase must be non-null, since neither is checked before use.
        BBImageLoader.displayImage(portrait, data.userBase.portraitUrl);
        DataBindingUserUtil.bindFamilyRole(roleText, data);
    }
}
