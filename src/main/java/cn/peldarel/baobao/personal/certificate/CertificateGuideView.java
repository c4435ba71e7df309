/*
 * Builds the certification guide page: it inflates a layout, colors two phrases of the notice
 * text, turns the protocol text into a link that opens the protocol screen, and ties the start
 * button's enabled state to the agreement checkbox. The click listener given by the hosting
 * activity reaches only the start button, and the PageSelected callbacks do nothing.
 */
package cn.peldarel.baobao.personal.certificate;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.baobao.setting.ClickSpan;
import android.widget.CompoundButton;

public class CertificateGuideView extends LinearLayout implements PageSelected {
    View startButton;
    /**
     * Kept so the protocol span can open the protocol screen with it.
     */
    Context context;
    private TextView noticeText;
    private TextView protocolText;
    private CheckBox protocolCheck;
    private View.OnClickListener clickListener;

    public CertificateGuideView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.certificate_guide_layout, this);
        noticeText = (TextView) view.findViewById(R.id.certificate_notice);
        startButton = view.findViewById(R.id.start_cert_btn);

        protocolCheck = (CheckBox) findViewById(R.id.check_box);
        protocolText = (TextView) findViewById(R.id.protocol);
        // LinkMovementMethod lets taps reach the clickable span set on this text below.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        String notice = getResources().getString(R.string.certificate_notice);
        // Both phrases must appear in the notice string; indexOf returning -1 would make setSpan
        // throw.
        int startIndex1 = notice.indexOf("资金安全");
        int startIndex2 = notice.indexOf("实名认证");
        SpannableString ss = new SpannableString(notice);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price_color)), startIndex1, startIndex1
                + "资金安全".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price_color)), startIndex2, startIndex2
                + "实名认证".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        noticeText.setText(ss);


        String protocol = getResources().getString(R.string.anchor_protocol);
        SpannableString protocolSs = new SpannableString(protocol);
        // The span covers the whole protocol text, so a tap anywhere on it opens protocol 1
        // through MainRouter.
        protocolSs.setSpan(new ProtocolClickSpan(this, context, protocolSs.toString()),
                0, protocolSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(protocolSs);

        protocolCheck.setOnCheckedChangeListener(new ProtocolCheckListener(this));
    }

    @Override
    public void onPageSelected(int index) {

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        startButton.setOnClickListener(clickListener);
    }

    @Override
    public void setInputFocus(boolean focus) {

    }

    static class ProtocolClickSpan extends ClickSpan {
        final CertificateGuideView guideView;

        ProtocolClickSpan(CertificateGuideView guideView, Context context, String text) {
            super(context, text);
            this.guideView = guideView;
        }

        @Override
        public void onClick(View widget) {
            MainRouter.INSTANCE.openProtocol(guideView.context, 1);
        }
    }

    static class ProtocolCheckListener implements CompoundButton.OnCheckedChangeListener {
        final CertificateGuideView guideView;

        ProtocolCheckListener(CertificateGuideView guideView) {
            this.guideView = guideView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking the agreement disables the start button and checking it enables the
            // button again.
            if (!isChecked) {
                guideView.startButton.setEnabled(false);
            } else {
                guideView.startButton.setEnabled(true);
            }

        }
    }
}
