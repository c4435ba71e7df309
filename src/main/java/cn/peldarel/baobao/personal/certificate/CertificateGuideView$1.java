package cn.peldarel.baobao.personal.certificate;

import android.content.Context;
import android.view.View;

import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.baobao.setting.ClickSpan;

class CertificateGuideView$1 extends ClickSpan {
    final CertificateGuideView guideView;

    CertificateGuideView$1(CertificateGuideView guideView, Context context, String text) {
        super(context, text);
        this.guideView = guideView;
    }

    @Override
    public void onClick(View widget) {
        // Opens the protocol page with argument 1, using the guide view's context.
        MainRouter.INSTANCE.openProtocol(guideView.context, 1);
    }
}
