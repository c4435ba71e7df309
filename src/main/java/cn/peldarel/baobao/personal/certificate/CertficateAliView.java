package cn.peldarel.baobao.personal.certificate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.Config;
import cn.peldarel.baobao.profile.R;

/**
 * Alipay page of the certification flow: its button starts the Alipay authorisation and its link
 * moves past the page (or ends the flow on the last page), both through the activity's click
 * listener.
 */
public class CertficateAliView extends LinearLayout implements PageSelected {
    private final View certButton;
    private final TextView nextLink;

    /**
     * from is where certification was started (Config.CertConfig.FROM_LIVING_PAGE from the live
     * page), which the notice names.
     */
    public CertficateAliView(Context context, int from) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.certificate_ali_layout, this);
        TextView notice = (TextView) findViewById(R.id.ali_notice);
        notice.setText(from == Config.CertConfig.FROM_LIVING_PAGE
                ? R.string.cert_ali_notice_living : R.string.cert_ali_notice);
        certButton = findViewById(R.id.ali_cert);
        ((TextView) certButton).setText(R.string.cert_ali_button);
        nextLink = (TextView) findViewById(R.id.click_url);
        nextLink.setText(R.string.submit_next);
    }

    /** Shown as the last page: the link ends the flow. */
    public void refresh() {
        nextLink.setText(R.string.submit_done);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        certButton.setOnClickListener(l);
        nextLink.setOnClickListener(l);
    }

    @Override
    public void onPageSelected(int index) {
        nextLink.setText(index == Config.CertConfig.pageNum - 1 ? R.string.submit_done : R.string.submit_next);
    }

    @Override
    public void setInputFocus(boolean focus) {
    }
}
