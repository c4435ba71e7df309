/*
 * Click listener that makes its CertificateIdentityView select photo slot 0, the front side.
 */
package cn.peldarel.baobao.personal.certificate;

import android.view.View;

class CertificateIdentityView$1 implements View.OnClickListener {
    final CertificateIdentityView this$0;

    CertificateIdentityView$1(CertificateIdentityView this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        this.this$0.selectPhoto(0);
    }
}
