package cn.peldarel.hellouncle.launcher;

import io.reactivex.functions.Consumer;

/**
 * The grant result is ignored. Only the request has an effect.
 */
class MainTabActivity$4 implements Consumer<Boolean>{
    final MainTabActivity activity;

    @Override
    public void accept(Boolean aBoolean) throws Exception {

    }

    MainTabActivity$4(MainTabActivity activity) {
        this.activity = activity;
    }
}
