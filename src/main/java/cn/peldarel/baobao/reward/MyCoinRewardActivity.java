/*
 * Shows the user's coin reward screen. onCreate builds the rule text from the partner earning rate
 * and sends command 1025001, and the listener fills in the total and, when the server asks, shows
 * the invite guide. Clicks open the share dialog, the invite screen or the reward list. The invite
 * screen is started with request code 52, and onActivityResult hides the guide on success and
 * shows any message it returns.
 */
package cn.peldarel.baobao.reward;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.message.PtEarningResMessage;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.profile.databinding.CoinRewardLayoutBinding;
import cn.peldarel.baobao.share.CommonShareDialog;
import cn.peldarel.baobao.share.SyncInitManager;

public class MyCoinRewardActivity extends BaseActivity implements View.OnClickListener {


    private TitleBar titleBar;
    private View totalRewardWrap;
    TextView rewardTotal;
    private View inviteView;
    View inviteGuide;
    private TextView ruleText;
    private CoinRewardLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.coin_reward_layout);
        // The listener is registered before requestCoinReward runs further down, so the reply can
        // be received.
        registerListener(messageListener);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        totalRewardWrap = findViewById(R.id.total_reward_wrap);
        rewardTotal = (TextView) findViewById(R.id.reward_total);
        inviteGuide = findViewById(R.id.invite_guide);
        ruleText = (TextView) findViewById(R.id.rule);
        inviteView = findViewById(R.id.invite);
        // The guide starts hidden and is shown only when a reply carries showGuide equal to 1.
        inviteGuide.setVisibility(View.GONE);
        guideText = (TextView) inviteGuide.findViewById(R.id.guide_text);

        int totalRate = StategyManager.getInstance().getConf().partnerEarningRate;

        String firstRule = String.format(getResources().getString(R.string.coin_reward_rule0), totalRate);
        String scondRule = String.format(getResources().getString(R.string.coin_reward_rule1), totalRate);
        // The search starts at offset 2, so the formatted first rule must contain the rate at or
        // after that offset for the span bounds below to be valid.
        int index = firstRule.indexOf(Integer.toString(totalRate), 2);
        SpannableString spanStr = new SpannableString(firstRule+scondRule);
        // The red span runs one character past the digits: with a rate of 10 it covers index to
        // index+3, which is the two digits and the character after them.
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_earning_red)),
                index, index + Integer.toString(totalRate).length()+1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bold covers only the first rule; the appended second rule keeps normal weight.
        spanStr.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD),
                0, firstRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruleText.setText(spanStr);
        requestCoinReward();

        titleBar.getRightView().setOnClickListener(this);
        totalRewardWrap.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        inviteGuide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == inviteView) {
            CommonShareDialog.start(this, SyncInitManager.INSTANCE.getShareData(), 0);
        } else if (v == inviteGuide) {
            // Request code 52 is what onActivityResult checks to hide the guide and show the
            // returned message.
            InviteActivity.startForResult(this, 52);
        } else if(v == totalRewardWrap || v == titleBar.getRightView()){
            RewardListActivity.start(this);
        }
    }

    TextView guideText;

    HttpMessageListener messageListener = new HttpMessageListener(1025001) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage) msg);
        }

        // Only PtEarningResMessage replies whose original message is tagged with this activity's
        // unique id are applied; others on the same command are ignored.
        public void handleResponse(HttpResponsedMessage msg) {
            if (msg instanceof PtEarningResMessage) {
                if (msg.getOrginalMessage().getTag() == MyCoinRewardActivity.this.getUniqueId()) {
                    // On error a toast shows the message, and the total and guide stay as they
                    // were.
                    if(msg.hasError()){
                        BdUtilHelper.showToast(MyCoinRewardActivity.this, msg.getErrorString());
                        return;
                    }
                    PtEarningResMessage resMessage = (PtEarningResMessage) msg;
                    rewardTotal.setText(Integer.toString(resMessage.getData().totalCoinNum));
                    // This only ever shows the guide; hiding it is left to onActivityResult.
                    if(resMessage.getData().showGuide==1){
                        guideText.setText(resMessage.getData().guideText);
                        inviteGuide.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    };

    private void requestCoinReward(){
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1025001);
        sendMessage(msg);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the invite screen hides the guide.
        if (resultCode == RESULT_OK && requestCode == 52) {
            inviteGuide.setVisibility(View.GONE);
        }
        // The toast does not depend on the result code, so a cancelled invite screen can still
        // show a message it put under "data".
        if (requestCode == 52 && data != null && data.getExtras() != null) {
            if (StringHelper.isNotEmpty(data.getExtras().getString("data"))) {
                BdUtilHelper.showToast(MyCoinRewardActivity.this, data.getExtras().getString("data"));
            }
        }
    }
}
