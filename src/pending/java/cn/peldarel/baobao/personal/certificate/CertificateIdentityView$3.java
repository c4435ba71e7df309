/*
 * Click listener that makes its CertificateIdentityView select photo slot 2, the card held in
 * hand.
 */
package cn.peldarel.baobao.personal.certificate;

import android.view.View;

class CertificateIdentityView$3 implements View.OnClickListener {
    final CertificateIdentityView this$0;

    CertificateIdentityView$3(CertificateIdentityView this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        this.this$0.selectPhoto(2);
    }
}
