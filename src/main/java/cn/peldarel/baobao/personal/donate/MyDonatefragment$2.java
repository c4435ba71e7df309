package cn.peldarel.baobao.personal.donate;

import cn.peldarel.adp.widget.listView.BdListView;

/**
 * Reaching the bottom asks for the next page. loadMore ignores this while a request is pending.
 */
class MyDonatefragment$2 implements BdListView.OnScrollToBottomListener {
    final MyDonatefragment owner;

    MyDonatefragment$2(MyDonatefragment fragment) {
        owner = fragment;
    }

    @Override
    public void onScrollToBottom() {
        owner.loadMore();
    }
}
