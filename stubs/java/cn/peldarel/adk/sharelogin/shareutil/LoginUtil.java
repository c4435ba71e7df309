// Stand-in for the sign-in part of the share-login library (QQ, Weibo and WeChat sign-in SDKs,
// which no registry serves): no account is reached, so every sign-in answers that it was
// cancelled (nothing signed in).
package cn.peldarel.adk.sharelogin.shareutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.peldarel.adk.sharelogin.shareutil.login.LoginListener;

public class LoginUtil {
    /** platform: 1 QQ, 3 WeChat, 5 Weibo. The answer comes on the main thread, as the SDKs' do. */
    public static void login(Activity activity, int platform, final LoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthCancel();
            }
        });
    }
}
