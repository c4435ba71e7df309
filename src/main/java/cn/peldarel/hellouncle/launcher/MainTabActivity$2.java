package cn.peldarel.hellouncle.launcher;

import cn.peldarel.baobao.gift.GiftManager;
import cn.peldarel.hellouncle.music.MusicManager;

/**
 * Only calls getInstance so both singletons get created here, 2000 ms after startupTasks posts
 * this.
 */
class MainTabActivity$2 implements Runnable{
    final MainTabActivity activity;

    @Override
    public void run() {
        MusicManager.getInstance();
        GiftManager.getInstance();
    }

    MainTabActivity$2(MainTabActivity activity) {
        this.activity = activity;
    }
}
