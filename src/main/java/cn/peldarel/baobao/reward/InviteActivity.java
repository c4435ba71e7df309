/*
 * Lets the user enter a friend's invite code. onCreate registers both response listeners, then
 * asks the server (1025001) for the guide text. The send button triggers sendCode, which posts the
 * trimmed code (1025003). Each listener drops answers to messages this activity did not send. A
 * failed code is shown as a toast and the screen stays open; an accepted one ends it with
 * RESULT_OK.
 */
package cn.peldarel.baobao.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.message.PtEarningResMessage;
import cn.peldarel.baobao.profile.R;

/**
 * Entering the code (宝宝号) of the friend who invited the user (1025003), under the guide text
 * the server holds (1025001). Opened for a result from MyCoinRewardActivity's invite guide: once
 * the server takes the code it answers RESULT_OK with the text to toast in the "data" extra.
 */
public class InviteActivity extends BaseActivity {
    /**
     * Filled from the 1025001 answer; it keeps the layout's text when that answer fails or carries
     * no data.
     */
    TextView guideText;
    EditText codeView;

    /**
     * The result comes back to the caller's onActivityResult under the given requestCode.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, InviteActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_layout);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setText(getString(R.string.invite_code_title));
        guideText = (TextView) findViewById(R.id.guide_text);
        codeView = (EditText) findViewById(R.id.invite_code);
        findViewById(R.id.invite_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        // Both listeners are registered before the first request is sent, so the guide answer
        // cannot arrive unheard.
        registerListener(guideListener);
        registerListener(inviteListener);
        sendMessage(new BBBaseHttpMessage(1025001));
    }

    final void sendCode() {
        // Example: "  abc " is sent as "abc"; input of only spaces counts as empty.
        String code = codeView.getText().toString().trim();
        if (code.isEmpty()) {
            // An empty code shows the hint and sends nothing.
            BdUtilHelper.showToast(this, getString(R.string.invite_input_hint));
            return;
        }
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1025003);
        msg.addParam("code", code);
        sendMessage(msg);
    }

    private final HttpMessageListener guideListener = new HttpMessageListener(1025001) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            HttpResponsedMessage response = (HttpResponsedMessage) msg;
            // Drops answers to messages not tagged with this activity's unique id, error answers,
            // and answers decoded into another class.
            if (response.getOrginalMessage().getTag() != getUniqueId() || response.hasError()
                    || !(response instanceof PtEarningResMessage)) {
                return;
            }
            PtEarningResMessage.PtEarning earning = ((PtEarningResMessage) response).getData();
            // A null payload leaves the guide text as it was.
            if (earning != null) {
                guideText.setText(earning.guideText);
            }
        }
    };

    private final HttpMessageListener inviteListener = new HttpMessageListener(1025003) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            HttpResponsedMessage response = (HttpResponsedMessage) msg;
            // Only answers to this activity's own requests are handled.
            if (response.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }
            if (response.hasError()) {
                // On failure the server's error text is toasted and the activity stays open for
                // another try.
                BdUtilHelper.showToast(InviteActivity.this, response.getErrorString());
                return;
            }
            // The caller reads the confirmation text from the "data" extra.
            setResult(RESULT_OK, new Intent().putExtra("data", getString(R.string.invite_done)));
            finish();
        }
    };
}
