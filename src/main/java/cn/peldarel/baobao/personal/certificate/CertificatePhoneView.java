/*
 * Phone certification form with a country, a phone number and a verification code. Each edit in
 * either field reruns the TextWatcher. The watcher enables submit when both fields are non-empty,
 * and enables the code button when the number passes isPhoneValid and no countdown runs. The code
 * button sends command 1003004, and vcodeListener starts the countdown on a successful reply.
 * Submit sends command 1003022 with type 2. The country starts with code +86 and is replaced by
 * the router's pick.
 */
package cn.peldarel.baobao.personal.certificate;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.Config;
import cn.peldarel.adk.data.CountryData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.personal.phonelogin.CuntdownButton;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.devlib.callback.BBResult;

import io.reactivex.functions.Consumer;

public class CertificatePhoneView extends LinearLayout implements PageSelected {

    TextView countryView;

    EditText phoneEdit;

    CuntdownButton vcodeButton;

    EditText vcodeEdit;

    Button certButton;

    Context context;

    private int pageIndex;

    private CountryData country;

    /**
     * One listener serves all three clickable views and tells them apart by reference.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v == countryView) {
                chooseCountry();
            }else if(v == vcodeButton) {
                sendVerifyCode();
            }else if(v == certButton) {
                submit();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads both fields instead of s, because the same watcher is attached to both fields.
            String phone = phoneEdit.getText().toString();
            String vcode = vcodeEdit.getText().toString();

            if(StringHelper.isNotEmpty(phone) && StringHelper.isNotEmpty(vcode)) {
                certButton.setEnabled(true);
            }else {
                certButton.setEnabled(false);
            }

            if(isPhoneValid()) {
                // While a countdown runs the button is left untouched, so typing cannot re-enable
                // it early.
                if(!vcodeButton.isCounting()) {
                    vcodeButton.setEnabled(true);
                }
            }else {
                vcodeButton.setEnabled(false);
            }
        }
    };

    public CertificatePhoneView(Context context) {
        super(context);
        this.context = context;
        initData();
        initView();
    }

    public CertificatePhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData();
        initView();
    }

    private void initData() {
        // Registered here already; onAttachedToWindow unregisters and registers again, so the
        // listener is not registered twice.
        MessageManager.getInstance().registerListener(vcodeListener);
        country = new CountryData();
        // Default country used until the user picks another; isPhoneValid applies its 11-digit
        // rule to this code.
        country.countryName = "中国";
        country.code = "+86";
    }

    public void initView() {

        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.certificate_phone_layout, this);

        countryView = (TextView) view.findViewById(R.id.country);
        phoneEdit = (EditText)view.findViewById(R.id.input_phone);
        vcodeButton = (CuntdownButton) view.findViewById(R.id.get_vcode);
        vcodeEdit = (EditText)view.findViewById(R.id.input_vcode);
        certButton = (Button) view.findViewById(R.id.phone_cert);

        phoneEdit.addTextChangedListener(textWatcher);
        vcodeEdit.addTextChangedListener(textWatcher);
        countryView.setOnClickListener(clickListener);
        vcodeButton.setOnClickListener(clickListener);
        certButton.setOnClickListener(clickListener);
        // Shows the default country's name so validateInput's country check passes without a pick.
        setCountry(country);
    }

    private void updateNextText() {
        // Same rule as the identity page: index pageNum - 1 shows done, any other index shows
        // next.
        if (pageIndex == Config.CertConfig.pageNum - 1) {
            certButton.setText(context.getResources().getString(R.string.submit_done));
        } else {
            certButton.setText(context.getResources().getString(R.string.submit_next));
        }
    }

    /**
     * The number is valid when it is non-empty and all digits. For +86 it must also be exactly 11
     * digits, so 10 digits fails; other codes accept any length.
     */
    final boolean isPhoneValid() {
        String phone = phoneEdit.getText().toString();
        if(!StringHelper.isNotEmpty(phone) || !TextUtils.isDigitsOnly(phone)) {
            return false;
        }

        if(countryView != null && "+86".equals(country.code) && phone.length() != 11) {
            return false;
        }

        return true;
    }


    /**
     * Checks only for empty text, in the order country label, number, code, and shows a toast for
     * the first one missing. The number format is checked only before a code is sent.
     */
    public boolean validateInput() {
        if(!StringHelper.isNotEmpty(countryView.getText().toString())) {
            BdUtilHelper.showToastRes(context, R.string.tel_no_country);
            return false;
        }

        if(!StringHelper.isNotEmpty(phoneEdit.getText().toString())) {
            BdUtilHelper.showToastRes(context, R.string.tel_no_num);
            return false;
        }

        if(!StringHelper.isNotEmpty(vcodeEdit.getText().toString())) {
            BdUtilHelper.showToastRes(context, R.string.tel_no_vcode);
            return false;
        }

        return true;
    }

    public void submit() {
        if(!validateInput()) {
            return;
        }

        // Same command as the identity submit, told apart by type 2 and the phone fields.
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003022);
        msg.addParam("type", Integer.valueOf(2));
        msg.addParam("areaCode", country.code);
        msg.addParam("telNum", phoneEdit.getText().toString());
        msg.addParam("verifyCode", vcodeEdit.getText().toString());
        MessageManager.getInstance().sendMessage(msg);
        BdUtilHelper.hideSoftKeyPad(context, phoneEdit);
        BdUtilHelper.hideSoftKeyPad(context, vcodeEdit);
    }

    /**
     * An empty number returns silently, while an invalid one shows a toast; nothing is sent in
     * either case.
     */
    public void sendVerifyCode() {
        if(!StringHelper.isNotEmpty(phoneEdit.getText().toString())) {
            return;
        }
        String phone = phoneEdit.getText().toString();
        if(!isPhoneValid()) {
            BdUtilHelper.showToast(context, "手机号错误");
            return;
        }
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003004);
        msg.addParam("areaCode", country.code);
        msg.addParam("telNum", phone);
        MessageManager.getInstance().sendMessage(msg);
    }

    public HttpMessageListener vcodeListener = new HttpMessageListener(1003004) {
        @Override
        public void onMessage(ResponsedMessage<?> responseMessage) {
            handleResponse((HttpResponsedMessage) responseMessage);
        }

        // On success it shows a toast, starts the countdown and then moves the keyboard to the
        // code field after a delay. An error reply leaves the countdown idle.
        public void handleResponse(HttpResponsedMessage responsedMessage) {
            if(responsedMessage.hasError()) {
                BdUtilHelper.showToast(context, responsedMessage.getErrorString());
                return;
            }

            BdUtilHelper.showToast(context, "验证码已发送");
            vcodeButton.startCountdown();
            BdUtilHelper.showSoftKeyPadDelay(context, vcodeEdit);
        }
    };

    /**
     * The router emits the picked country, and setCountry ignores a null pick.
     */
    final void chooseCountry() {
        ProfileRouter.INSTANCE.openCountry(context).subscribe(new Consumer<BBResult<CountryData>>() {
            @Override
            public void accept(BBResult<CountryData> data) throws Exception {
                setCountry(data.getData());
            }
        });
    }

    /**
     * A null argument keeps the current country, including the +86 default.
     */
    public void setCountry(CountryData data) {
        if(data == null) {
            return;
        }
        country = data;
        countryView.setText(data.countryName);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering first keeps a single registration across the constructor and repeated
        // attaches.
        MessageManager.getInstance().unRegisterListener(vcodeListener);
        MessageManager.getInstance().registerListener(vcodeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops replies from reaching this view; a later attach registers the listener
        // again.
        MessageManager.getInstance().unRegisterListener(vcodeListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageSelected(int currentPageIndex) {
        pageIndex = currentPageIndex;
        updateNextText();
        setInputFocus(true);
    }

    @Override
    public void setInputFocus(boolean isFocus) {
        if(isFocus) {
            BdUtilHelper.showSoftKeyPad(context, phoneEdit);
        } else {
            BdUtilHelper.hideSoftKeyPad(context, phoneEdit);
            BdUtilHelper.hideSoftKeyPad(context, vcodeEdit);
        }
    }
}
