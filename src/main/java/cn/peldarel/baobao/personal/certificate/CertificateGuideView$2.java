package cn.peldarel.baobao.personal.certificate;

import android.widget.CompoundButton;

class CertificateGuideView$2 implements CompoundButton.OnCheckedChangeListener {
    final CertificateGuideView guideView;

    CertificateGuideView$2(CertificateGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The start button is enabled only while the protocol box is checked, and unchecking
        // disables it again.
        if (!isChecked) {
            guideView.startButton.setEnabled(false);
        } else {
            guideView.startButton.setEnabled(true);
        }

    }
}
