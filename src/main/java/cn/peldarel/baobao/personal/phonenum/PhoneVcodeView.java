/*
 * Verification-code step of the phone form. It shows the number the code went to, reads the typed
 * code, and exposes resend and verify controls that share one click listener.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.profile.R;

public class PhoneVcodeView extends BaseView {
    /**
     * The widget fields are public and also have getters, so other classes can reach the widgets
     * either way.
     */
    public EditText vcodeInput = null;
    public View resendView = null;
    public View verifyView = null;
    public TextView phoneNumView = null;

    public PhoneVcodeView(Context context) {
        super(context, R.layout.phone_num_vcode_layout);
        vcodeInput = (EditText) view.findViewById(R.id.vcode);
        resendView = view.findViewById(R.id.resend);
        verifyView = view.findViewById(R.id.verify);
        phoneNumView = (TextView) view.findViewById(R.id.phone_num);
    }

    @Override
    public void setClickListener(View.OnClickListener l) {
        // Both controls get the same listener, which must tell them apart by comparing the clicked
        // view with getResendView or getVerifyView.
        resendView.setOnClickListener(l);
        verifyView.setOnClickListener(l);
    }

    public View getResendView() {
        return resendView;
    }

    public String getVcode() {
        return vcodeInput.getText().toString();
    }

    public View getVerifyView() {
        return verifyView;
    }

    public void showPhoneNum(String phone_num) {
        phoneNumView.setText(phone_num);
    }

    public void showKeyboard() {
        // Asks BdUtilHelper to open the soft keyboard for the code field, using the view's
        // context.
        BdUtilHelper.showSoftKeyPadDelay(context, vcodeInput);
    }
}
