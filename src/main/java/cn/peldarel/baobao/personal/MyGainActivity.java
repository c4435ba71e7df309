/*
 * Earnings page, routed at /profile/mygain. onCreate registers both listeners, then always
 * requests earnings (1003019). It requests user info (1003010) only when the cached profile is
 * null or has an empty wxNickName. The earnings reply fills the balance, total and today fields
 * and only then attaches the click handlers. Until that reply, withdraw, exchange and help do
 * nothing, and earning is already set whenever onClick runs. Returning with RESULT_OK under
 * request code 50 or 49 fetches earnings again.
 */
package cn.peldarel.baobao.personal;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.SysextConfigData;
import cn.peldarel.adk.data.UserEarning;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.message.UserEarningResMessage;
import cn.peldarel.baobao.personal.message.SyncUserInfoMessage;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.profile.databinding.MyGainLayoutBinding;
import cn.peldarel.baobao.router.MainRouter;

@Route(path = "/profile/mygain")
public class MyGainActivity extends BaseActivity implements View.OnClickListener{
    TextView gainNumView;
    private TextView exportTotalView;
    private TextView exportTodayView;
    private View exchangeView;
    private View withdrawView;
    private View descView;
    /**
     * Null until the first successful earnings reply; onClick reads it, which is why the click
     * listeners are attached only after it is set.
     */
    UserEarning earning;
    UserProfileData userProfile;
    private MyGainLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.my_gain_layout);
        registerListener(gainListener);
        registerListener(userInfoListener);
        requestEarning();
        requestUserProfile();
        TitleBar titleBar=(TitleBar)findViewById(R.id.title_bar);
        withdrawView=titleBar.getRightView();
        gainNumView = (TextView) findViewById(R.id.gainNum);
        exportTotalView = (TextView) findViewById(R.id.export_total);
        exportTodayView = (TextView) findViewById(R.id.export_today);
        exchangeView = findViewById(R.id.exchange);
        descView = findViewById(R.id.desc);

        // The withdrawal section shows only when a config exists and bolMyEarningWithdraw is 1; a
        // null config or any other value hides it.
        SysextConfigData configData = StategyManager.getInstance().getConf();
        if(configData != null && configData.bolMyEarningWithdraw == 1){
            binding.withdrawalLayout.setVisibility(View.VISIBLE);
        }else{
        	binding.withdrawalLayout.setVisibility(View.GONE);
        }
    
    }
    /**
     * Reuses the profile cached in the account manager and asks the server only when that profile
     * is null or its wxNickName is empty.
     */
    private void requestUserProfile(){
        userProfile=BBAccountMananger.getInstance().getUserProfile();
        if(userProfile==null||!StringHelper.isNotEmpty(userProfile.userZhibo.wxNickName)){
             BBBaseHttpMessage msg = new BBBaseHttpMessage(1003010);
             sendMessage(msg);
        }
    }
    
    HttpMessageListener gainListener = new HttpMessageListener(
            1003019) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            handleEarningResponse((HttpResponsedMessage) msg);
        }
        
        public void handleEarningResponse(HttpResponsedMessage msg) {
            // The tag is checked first, so replies to other pages' 1003019 requests are ignored,
            // errors included.
            if (msg.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }
            // Only an error-free UserEarningResMessage replaces earning and refreshes the views.
            if (msg instanceof UserEarningResMessage ) {
                if (msg.hasError()) {
                    return;
                }
                earning = ((UserEarningResMessage) msg).getData();
                updateEarningViews();
            }
        }
    };

    HttpMessageListener userInfoListener = new HttpMessageListener(
            1003010
    ) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            handleUserInfoResponse((HttpResponsedMessage) msg);
        }

        // This listener checks no tag, so any error-free SyncUserInfoMessage on 1003010 updates
        // the balance.
        public void handleUserInfoResponse(HttpResponsedMessage msg) {
            if (msg.hasError()) {
                return;
            }
            if (!(msg instanceof SyncUserInfoMessage)) {
                return;
            }

            SyncUserInfoMessage infoMsg = (SyncUserInfoMessage) msg;
            userProfile = infoMsg.getUserData();
            // Earnings and user-info replies both write gainNumView, so whichever arrives last
            // sets the shown balance.
            gainNumView.setText(Integer.toString(userProfile.userZhibo.gainNum));
        }
    };

    /**
     * Besides filling the text fields, this is the only place the three click listeners are
     * attached.
     */
    final void updateEarningViews() {
        gainNumView.setText(Integer.toString(earning.gainNum));
        exportTotalView.setText(earning.earning);
        exportTodayView.setText(earning.withdrawalToday);
        withdrawView.setOnClickListener(this);
        exchangeView.setOnClickListener(this);
        descView.setOnClickListener(this);
    }
    
    private void requestEarning() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003019);
        sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if (v == withdrawView) {
            MyWithdrawListActivity.start(this);
        } else if (v == exchangeView) {
            // Request code 50 is one of the two codes onActivityResult uses to reload earnings.
            ExchangeActivity.start(this, earning.exchangeList, earning.gainNum, 50);
        } else if (v == descView) {
           MainRouter.INSTANCE.openHelp(this,1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Codes 50 and 49 both reload earnings; other codes are ignored.
        switch (requestCode) {
            case 50:
            case 49:
                requestEarning();
                break;
        }
    }
}
