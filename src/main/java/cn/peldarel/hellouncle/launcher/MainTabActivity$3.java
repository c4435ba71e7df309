package cn.peldarel.hellouncle.launcher;

import cn.peldarel.adk.base.mananger.LBSCacheManager;

import io.reactivex.functions.Consumer;

/**
 * Fetches the address only when location permission is granted. A denial does nothing.
 */
class MainTabActivity$3 implements Consumer<Boolean>{
    final MainTabActivity activity;

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            LBSCacheManager.getInstance().getAddress(true);
        }
    }

    MainTabActivity$3(MainTabActivity activity) {
        this.activity = activity;
    }
}
