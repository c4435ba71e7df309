package cn.peldarel.baobao.personal.certificate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.baobao.profile.R;

/**
 * First page once certification has started: where it stands (state 1 passed, 2 under review,
 * 3 a check failed). Only a failed certification offers to certify again, through the activity's
 * click listener.
 */
public class CertficateStatusView extends LinearLayout implements PageSelected {
    private final View recertButton;

    public CertficateStatusView(Context context, int certState) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.certificate_status_layout, this);
        TextView status = (TextView) findViewById(R.id.cert_status);
        status.setText(certState == 1 ? R.string.cert_state_passed
                : certState == 3 ? R.string.cert_state_failed : R.string.cert_state_reviewing);
        recertButton = findViewById(R.id.reCertBtn);
        ((TextView) recertButton).setText(R.string.cert_recert);
        recertButton.setVisibility(certState == 3 ? VISIBLE : GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        recertButton.setOnClickListener(l);
    }

    @Override
    public void onPageSelected(int index) {
    }

    @Override
    public void setInputFocus(boolean focus) {
    }
}
