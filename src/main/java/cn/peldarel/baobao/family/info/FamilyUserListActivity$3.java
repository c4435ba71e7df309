package cn.peldarel.baobao.family.info;

import android.view.View;

class FamilyUserListActivity$3 implements View.OnClickListener {
    final FamilyUserListActivity activity;

    FamilyUserListActivity$3(FamilyUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // One listener serves both title buttons, and they are told apart by view identity.
        if (view == activity.binding.titleBar.getBackView()) {
            activity.finish();
        } else if (view == activity.binding.titleBar.getRightView()) {
            activity.performRightAction();
        }
    }
}
