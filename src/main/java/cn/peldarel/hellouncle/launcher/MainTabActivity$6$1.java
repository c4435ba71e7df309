package cn.peldarel.hellouncle.launcher;

import android.content.Intent;
import android.net.Uri;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;

class MainTabActivity$6$1 implements Runnable{
    @Override
    public void run() {
        BBBaseHttpMessage logMsg = new BBBaseHttpMessage(1001008);
        BBMessageCenterManager.getInstance().sendHttpMessage(logMsg);
        String url = "market://details?id=" + listener.activity.getPackageName();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        listener.activity.startActivity(intent);
    }

    MainTabActivity$6$1(MainTabActivity$6 listener) {
        this.listener = listener;
    }
    final MainTabActivity$6 listener;
}
