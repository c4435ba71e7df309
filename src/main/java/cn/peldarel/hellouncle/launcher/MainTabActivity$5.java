package cn.peldarel.hellouncle.launcher;

import android.content.Intent;
import android.net.Uri;

import cn.peldarel.adk.data.AppDownloadGuide;

/**
 * Reuses the probe intent with its scheme URI replaced by guide.url, so the same VIEW action opens
 * the download link.
 */
class MainTabActivity$5 implements  Runnable {
    @Override
    public void run() {
        Uri uri = Uri.parse(guide.url);
        intent1.setData(uri);
        activity.startActivity(intent1);
    }

    MainTabActivity$5(MainTabActivity activity, final AppDownloadGuide guide,Intent intent) {
        this.activity = activity;
        this.guide = guide;
        this.intent1 = intent;
    }
    final MainTabActivity activity;
    final AppDownloadGuide guide;
    final Intent intent1;
}
