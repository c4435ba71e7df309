/*
 * Click listener that makes its CertificateIdentityView select photo slot 1, the back side.
 */
package cn.peldarel.baobao.personal.certificate;

import android.view.View;

class CertificateIdentityView$2 implements View.OnClickListener {
    final CertificateIdentityView this$0;

    CertificateIdentityView$2(CertificateIdentityView this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        this.this$0.selectPhoto(1);
    }
}
