package cn.peldarel.baobao.personal.certificate;

import android.view.View;

class CertificateActivity$3 implements View.OnClickListener {
    final CertificateActivity activity;

    CertificateActivity$3(CertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Back steps to the previous page. Only on the first page does it close the screen.
        int current = activity.viewPager.getCurrentItem();
        if (current > 0) {
            activity.viewPager.setCurrentItem(current - 1);
        } else {
            activity.finish();
        }

    }
}
