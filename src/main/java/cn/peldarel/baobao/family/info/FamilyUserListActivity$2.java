package cn.peldarel.baobao.family.info;

import android.view.View;
import android.widget.AdapterView;

import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.router.ProfileRouter;

class FamilyUserListActivity$2 implements AdapterView.OnItemClickListener {
    final FamilyUserListActivity activity;

    FamilyUserListActivity$2(FamilyUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is set by FamilyUserManagerAdapter.getView.
        UserProfileData userProfile = (UserProfileData) view.getTag(R.id.tag_data);
        // Rows without data are ignored.
        if (userProfile == null) {
            return;
        }
        // View-only mode opens the profile instead of toggling a selection.
        if (activity.source == 2) {
            ProfileRouter.INSTANCE.openDetails(activity, new ProfileJumpData(userProfile, 0));
        } else {
            // The toggle must happen before updateUserState, which reads the new selection.
            if (activity.userAdapter.getSelectedUIds().contains(userProfile.userBase.uId)) {
                activity.userAdapter.deselectUser(userProfile.userBase.uId);
            } else {
                activity.userAdapter.selectUser(userProfile.userBase.uId);
            }
            activity.updateUserState(userProfile);
        }
    }
}
