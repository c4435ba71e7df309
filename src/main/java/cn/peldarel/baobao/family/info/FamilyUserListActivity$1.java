package cn.peldarel.baobao.family.info;

import cn.peldarel.adp.widget.listView.BdListView;

class FamilyUserListActivity$1 implements BdListView.OnScrollToBottomListener {
    final FamilyUserListActivity activity;

    FamilyUserListActivity$1(FamilyUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollToBottom() {
        // Requests the next page, and loadUserList returns early when there are no more pages.
        activity.loadUserList();
    }
}
