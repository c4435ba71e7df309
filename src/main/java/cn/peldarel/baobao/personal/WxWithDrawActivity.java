/*
 * Shows the user's WeChat nickname and portrait plus the amount text from the "withdrawalToday"
 * extra, then sends a withdrawal request for the integer "withdrawal" extra once the user
 * confirms. Both values are read from the launching intent in onCreate, which also registers the
 * response listener before any request can go out. When the listener sees a response to this
 * activity's own request, it shows a success or failure toast and closes the screen. RESULT_OK is
 * set only on success.
 */
package cn.peldarel.baobao.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class WxWithDrawActivity extends BaseActivity {
    private TextView wxNameView;
    private TextView moneyView;
    private View confirmButton;
    private BBImageView portraitView;
    private View backButton;
    private int withdrawal;
    private String withdrawalToday;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.wx_withdraw_layout);
        // Registered before any click can send a request, so every response with command 1022004
        // reaches the listener.
        this.registerListener(this.withdrawListener);
        // getExtras() returns null when the intent has no extras, and then this line throws, so
        // callers must always pass extras. withdrawalToday is only display text, while withdrawal
        // is the number that is sent.
        this.withdrawalToday = this.getIntent().getExtras().getString("withdrawalToday");
        this.withdrawal = this.getIntent().getExtras().getInt("withdrawal");
        this.wxNameView = (TextView) this.findViewById(R.id.wx_name);
        this.portraitView = (BBImageView) this.findViewById(R.id.wx_portrait);
        this.moneyView = (TextView) this.findViewById(R.id.money);
        this.confirmButton = this.findViewById(R.id.confirm);
        this.backButton = this.findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WxWithDrawActivity.this.finish();
            }
        });
        // The tap only opens a dialog; the request goes out only from the dialog's OK runnable.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogHelper.showOkDialogWithTitle(WxWithDrawActivity.this, false, (String) null, WxWithDrawActivity.this.getResources().getString(R.string.wx_withdraw_confirm), new Runnable() {
                    public void run() {
                        WxWithDrawActivity.this.requestWithdraw();
                    }
                });
            }
        });
        this.loadUserInfo();
    }

    /**
     * Each view is filled only when its source is non-empty; otherwise the layout's default text
     * or image stays.
     */
    private void loadUserInfo() {
        UserProfileData data = BBAccountMananger.getInstance().getUserProfile();
        if (data != null && StringHelper.isNotEmpty(data.userZhibo.wxNickName)) {
            this.wxNameView.setText(data.userZhibo.wxNickName);
        }

        if (data != null && StringHelper.isNotEmpty(data.userZhibo.wxPortrait)) {
            BBImageLoader.displayImage(this.portraitView, data.userZhibo.wxPortrait);
        }

        if (StringHelper.isNotEmpty(this.withdrawalToday)) {
            // For example, an extra of "12.50" is shown as "12.50元".
            this.moneyView.setText(this.withdrawalToday + "元");
        }

    }

    final void requestWithdraw() {
        // The command id must match the one passed to withdrawListener, or the response is not
        // delivered to it.
        BBBaseHttpMessage message = new BBBaseHttpMessage(1022004);
        message.addParam("withdrawal", Integer.valueOf(this.withdrawal));
        this.sendMessage(message);
    }


    /**
     * Created as a field initializer, so it already exists when onCreate registers it.
     */
    HttpMessageListener withdrawListener = new HttpMessageListener(1022004) {
        @Override
        public void onMessage(ResponsedMessage message) {
            this.handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage message) {
            // Only handle responses to requests sent by this activity
            if (message.getOrginalMessage().getTag() == WxWithDrawActivity.this.getUniqueId()) {
                // Both branches finish the activity. On failure no result is set, so the caller
                // gets Android's default RESULT_CANCELED.
                if (message.hasError()) {
                    BdUtilHelper.showToast(WxWithDrawActivity.this, WxWithDrawActivity.this.getString(R.string.wx_withdraw_fail));
                    WxWithDrawActivity.this.finish();
                } else {
                    BdUtilHelper.showToast(WxWithDrawActivity.this, WxWithDrawActivity.this.getString(R.string.wx_withdraw_success));
                    // RESULT_OK tells the caller the withdrawal went through.
                    WxWithDrawActivity.this.setResult(RESULT_OK);
                    WxWithDrawActivity.this.finish();
                }
            }

        }
    };

}
