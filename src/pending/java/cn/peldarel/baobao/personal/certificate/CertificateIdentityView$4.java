/*
 * Click listener that calls submit on its CertificateIdentityView, which validates the input
 * before sending.
 */
package cn.peldarel.baobao.personal.certificate;

import android.view.View;

class CertificateIdentityView$4 implements View.OnClickListener {
    final CertificateIdentityView this$0;

    CertificateIdentityView$4(CertificateIdentityView this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        this.this$0.submit();
    }
}
