/*
 * Routes a click to the CertificatePhoneView action for whichever of its three views was clicked,
 * compared by reference. Clicks from any other view do nothing.
 */
package cn.peldarel.baobao.personal.certificate;

import android.view.View;

class CertificatePhoneView$1 implements View.OnClickListener {
    final CertificatePhoneView this$0;

    CertificatePhoneView$1(CertificatePhoneView this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        if (v == this.this$0.countryView) {
            this.this$0.chooseCountry();
        } else if (v == this.this$0.vcodeButton) {
            this.this$0.sendVerifyCode();
        } else if (v == this.this$0.certButton) {
            this.this$0.submit();
        }
    }
}
