package cn.peldarel.baobao.personal.certificate;

import android.view.MotionEvent;
import android.view.View;

class CertificateActivity$2 implements View.OnTouchListener {
    final CertificateActivity activity;

    CertificateActivity$2(CertificateActivity activity) {
        this.activity = activity;
    }

    // 拦截触摸，禁止手动滑动翻页
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event before the pager's own swipe handling sees it.
        return true;
    }
}
