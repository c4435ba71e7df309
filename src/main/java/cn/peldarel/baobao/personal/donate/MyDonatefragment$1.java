package cn.peldarel.baobao.personal.donate;

import cn.peldarel.adp.widget.listView.BdIListCommonPullView;

/**
 * Every pull restarts the list from the first page, whatever the flag says.
 */
class MyDonatefragment$1 implements BdIListCommonPullView.ListPullRefreshListener {
    final MyDonatefragment owner;

    MyDonatefragment$1(MyDonatefragment fragment) {
        owner = fragment;
    }

    @Override
    public void onListPullRefresh(boolean refreshing) {
        owner.onCategoryChanged();
    }
}
