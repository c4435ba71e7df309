package cn.peldarel.baobao.personal.donate;

import android.view.View;

/**
 * Tapping the footer retries the next page through the same guard.
 */
class MyDonatefragment$3 implements View.OnClickListener {
    final MyDonatefragment owner;

    MyDonatefragment$3(MyDonatefragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.loadMore();
    }
}
