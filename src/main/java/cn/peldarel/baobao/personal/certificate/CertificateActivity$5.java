package cn.peldarel.baobao.personal.certificate;

import android.graphics.Bitmap;
import android.view.View;

import cn.peldarel.adp.lib.util.BdUtilHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Receives the picked image and hands it to the identity page.
 */
class CertificateActivity$5 implements ImageLoadingListener {
    final CertificateActivity activity;

    CertificateActivity$5(CertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String arg0, View arg1) {
    }

    @Override
    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
        BdUtilHelper.showToast(activity, "图片载入失败");
    }

    @Override
    public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
        // Loading finishes asynchronously, and by then the screen may already be closing.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Null when no identity page was built, that is, when its status was neither 100 nor 2.
        if (activity.identityItem == null) {
            return;
        }

        CertificateIdentityView identityView = (CertificateIdentityView) activity.identityItem.view;
        identityView.setImage(bitmap);
        activity.showLoading();
    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {
    }
}
