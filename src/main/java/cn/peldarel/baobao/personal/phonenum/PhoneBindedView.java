/*
 * Shows the bound phone number and a rebind button, both taken from the layout that BaseView
 * inflates. setClickListener passes the listener only to the rebind button.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.baobao.profile.R;

public class PhoneBindedView extends BaseView {
    private Button rebindButton = null;
    private TextView phoneNumView = null;

    public PhoneBindedView(Context context) {
        super(context, R.layout.phone_num_binded_layout);
        rebindButton = (Button) view.findViewById(R.id.rebind);
        phoneNumView = (TextView) view.findViewById(R.id.phone_num);
    }

    @Override
    public void setClickListener(View.OnClickListener l) {
        rebindButton.setOnClickListener(l);
    }

    public View getRebindButton() {
        return rebindButton;
    }

    public void showPhoneNum(String phone_num) {
        // The number appears only where the localized format string has a placeholder for it.
        String text = String.format(context.getResources().getString(R.string.personal_profile_phone_num_show), phone_num);
        phoneNumView.setText(text);
    }

}
