/*
 * Dialog body that asks the user to confirm a phone number. Its cancel and ok buttons share one
 * listener. showVerifyRemind picks the reminder text by mode, formats the number into it and keeps
 * the mode in a field.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.baobao.profile.R;

public class PhoneNumSendDialogView extends BaseView {
    private TextView phoneNumView = null;
    private TextView titleView = null;
    private Button cancelButton = null;
    private Button okButton = null;
    private int mode = 1;

    public PhoneNumSendDialogView(Context context) {
        super(context, R.layout.phone_num_send_dialog);
        phoneNumView = (TextView) view.findViewById(R.id.phone_num);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        okButton = (Button) view.findViewById(R.id.ok);
        titleView = (TextView) view.findViewById(R.id.phone_title);
    }

    // mode 1: verify the number, mode 2: migrate the number
    public void showVerifyRemind(int mode, String phoneNum) {
        this.mode = mode;
        String remindString = context.getResources().getString(R.string.personal_profile_phone_verify_remind);
        phoneNumView.setText(phoneNum);
        okButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.personal_profile_phone_verify);
        // Any mode other than 1 or 2 keeps the verify reminder loaded above, so unknown modes
        // behave like mode 1.
        switch(mode) {
            case 1:
                remindString = context.getResources().getString(R.string.personal_profile_phone_verify_remind);
                break;
            case 2:
                remindString = context.getResources().getString(R.string.personal_profile_phone_num_mig);
                break;
        }
        // The formatted reminder replaces the plain number set earlier. The title stays the verify
        // title in both modes.
        String text = String.format(remindString, phoneNum);
        phoneNumView.setText(text);
    }

    @Override
    public void setClickListener(View.OnClickListener l) {
        // Both buttons get the same listener, which must tell them apart by comparing the clicked
        // view with getCancelButton or getOkButton.
        cancelButton.setOnClickListener(l);
        okButton.setOnClickListener(l);
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public View getOkButton() {
        return okButton;
    }

}
