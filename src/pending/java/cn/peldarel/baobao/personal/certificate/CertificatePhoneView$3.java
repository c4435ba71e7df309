/*
 * Watcher on both the phone and code fields of a CertificatePhoneView. After each edit it reads
 * both fields again and updates the enabled state of both buttons.
 */
package cn.peldarel.baobao.personal.certificate;

import android.text.Editable;
import android.text.TextWatcher;

import cn.peldarel.adp.lib.util.StringHelper;

class CertificatePhoneView$3 implements TextWatcher {
    final CertificatePhoneView this$0;

    CertificatePhoneView$3(CertificatePhoneView this$0) {
        this.this$0 = this$0;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        String phone = this.this$0.phoneEdit.getText().toString();
        String vcode = this.this$0.vcodeEdit.getText().toString();
        // Submit is enabled only when both fields are non-empty, for example a number with an
        // empty code keeps it disabled.
        if (!StringHelper.isNotEmpty(phone) || !StringHelper.isNotEmpty(vcode)) {
            this.this$0.certButton.setEnabled(false);
        } else {
            this.this$0.certButton.setEnabled(true);
        }
        // An invalid number always disables the code button. A valid one enables it only when no
        // countdown is running.
        if (!this.this$0.isPhoneValid()) {
            this.this$0.vcodeButton.setEnabled(false);
        } else if (!this.this$0.vcodeButton.isCounting()) {
            this.this$0.vcodeButton.setEnabled(true);
        }
    }
}
