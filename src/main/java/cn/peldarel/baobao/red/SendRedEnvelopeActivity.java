/*
 * Lets the user fill in a coin red envelope for a private, group or family chat, then either hands
 * it back to the caller or sends it to the server. The optional SendData extra sets the limits:
 * type 1 means group, type 2 means family, and anything else means private, each with its own coin
 * cap from the strategy config. Only a missing SendData takes the private send path. Two text
 * watchers check the amount against the cap, the balance fetched at startup and the envelope
 * count, then switch the send button and the tip on or off. A private envelope is returned at once
 * as a MsgData result; group and family envelopes go out as HTTP requests, and the screen closes
 * only when the matching success response arrives.
 */
package cn.peldarel.baobao.red;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.emoji.widget.EmojiconEditText;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdAnimUtils;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.personal.message.SyncUserInfoMessage;
import cn.peldarel.devlib.callback.BBResult;

@Route(path = "/chat/sendcoin")
public class SendRedEnvelopeActivity extends BaseActivity{

    private View backButton, envelopeNumWrap;
    private Button sendButton;
    private TextView subTitleText, coinTitleText , groupMemberNumText;
    EditText coinNumInput,envelopeNumInput;
    EmojiconEditText noteInput;
    TextView coinNumRemindText,tipText;

    /**
     * Null when the screen opens without a "data" extra, and that null is what marks a private
     * envelope in the watchers and in the send handler.
     */
    SendData sendData;

    /**
     * maxCoin is the per-mode cap set in initViews and memberNum bounds the envelope count.
     * userCoinNum stays -1 until the balance sync succeeds, and -1 turns off the balance check.
     */
    int maxCoin, memberNum, userCoinNum=-1;
    /**
     * envelopeNumValid starts true, so a private envelope, which never attaches the count watcher,
     * is gated by the amount alone.
     */
    boolean envelopeNumValid = true, coinNumValid =false;
    /**
     * -1 marks an empty field; the cross checks between amount and count apply only once the other
     * value is non-negative.
     */
    int envelopeNum=-1, coinNum=-1;

    TextWatcher coinTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //判断余额是否不足
            if (StringHelper.isNotEmpty(s.toString())){
                // The length filter from initViews limits how many characters reach this parse,
                // e.g. a cap of 500 allows three.
                coinNum = Integer.valueOf(s.toString());
                coinNumRemindText.setText(Integer.toString(coinNum));

                // maxNum is true when the cap is the tighter limit, so only the smaller of cap and
                // balance is enforced. With cap 1000 and balance 300, maxNum is false and 500
                // coins gives the not-enough tip; with the balance still unknown (-1), 500 passes
                // and 1200 gives the cap tip.
                boolean maxNum = (userCoinNum < 0 || maxCoin < userCoinNum)?true:false;
                if (maxNum && coinNum > maxCoin){
                    tipText.setText(String.format(getResources().getString( R.string.red_coin_max_tip), maxCoin));
                    coinNumInput.setTextColor(getResources().getColor(R.color.live_red));
                    showTip();
                    coinNumValid = false;
                }else if (!maxNum && coinNum> userCoinNum && userCoinNum >=0){
                    tipText.setText(getResources().getString(R.string.red_coin_not_enough));
                    coinNumInput.setTextColor(getResources().getColor(R.color.live_red));
                    showTip();
                    coinNumValid = false;
                }else if(sendData!= null && coinNum < envelopeNum && envelopeNum >=0){
                    coinNumInput.setTextColor(getResources().getColor(R.color.live_red));
                    tipText.setText(getResources().getString(R.string.red_envelope_coin_unmatch));
                    showTip();
                    coinNumValid = false;
                }else{
                    coinNumInput.setTextColor(getResources().getColor(R.color.reply_text_gray));
                    coinNumValid = true;
                    BdAnimUtils.hideView(tipText);
                }
            }else {
                coinNum = -1;
                coinNumRemindText.setText("0");
                setSendEnabled(false);
                BdAnimUtils.hideView(tipText);
                return;
            }

            // A group or family envelope also needs a count entered, since envelopeNum is -1 while
            // that field is empty.
            if(coinNumValid && envelopeNumValid && (sendData == null || envelopeNum >= 0)){
                setSendEnabled(true);
            }else{
                setSendEnabled(false);
            }
        }
    };
    TextWatcher envelopeNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringHelper.isNotEmpty(s.toString())){
                envelopeNum = Integer.valueOf(s.toString());

                // The count may not exceed the member total worked out in initViews; family mode
                // (type 2) shows its own wording for the tip.
                if (envelopeNum> memberNum){
                    envelopeNumValid = false;
                    envelopeNumInput.setTextColor(getResources().getColor(R.color.live_red));
                    if(sendData == null || sendData.type != 2 ){
                        tipText.setText(getResources().getString(R.string.red_envelope_max_tip));
                    }else {
                        tipText.setText(getResources().getString(R.string.red_envelope_max_tip_family));
                    }
                    showTip();
                }else if (envelopeNum >coinNum && coinNum >=0){
                    envelopeNumValid = false;
                    envelopeNumInput.setTextColor(getResources().getColor(R.color.live_red));
                    tipText.setText(getResources().getString(R.string.red_envelope_coin_unmatch));
                    showTip();
                }else {
                    envelopeNumValid = true;
                    envelopeNumInput.setTextColor(getResources().getColor(R.color.reply_text_gray));
                    BdAnimUtils.hideView(tipText);
                }
            } else{
                envelopeNum = -1;
                BdAnimUtils.hideView(tipText);
                setSendEnabled(false);
                return;
            }

            // The coin >= 0 check keeps the button off while the amount field is still empty.
            if (envelopeNumValid && coinNumValid && coinNum >= 0){
                setSendEnabled(true);
            }else{
                setSendEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_red_layout);
        // Without the extra the screen works as a private envelope and returns its result instead
        // of calling the server.
        if (getIntent().getSerializableExtra("data")!=null){
            sendData = (SendData) getIntent().getSerializableExtra("data");
        }
        initViews();
    }

    private void initViews() {
        // The balance is fetched once; until a matching reply sets userCoinNum, only the
        // configured cap limits the amount.
        requestSyncUserInfo();
        registerListener(syncUserInfoListener);
        registerListener(sendGroupRedListener);
        registerListener(sendFamilyRedListener);
        backButton = findViewById(R.id.back);
        subTitleText = (TextView) findViewById(R.id.sub_title);
        coinNumRemindText = (TextView) findViewById(R.id.coin_num_remind);
        noteInput = (EmojiconEditText) findViewById(R.id.note);
        coinNumInput = (EditText) findViewById(R.id.coin_num);
        coinTitleText = (TextView) findViewById(R.id.coin_title);
        envelopeNumInput = (EditText) findViewById(R.id.envelope_num);
        groupMemberNumText = (TextView) findViewById(R.id.group_mmber_num);
        envelopeNumWrap = findViewById(R.id.envelope_num_wrap);
        sendButton = (Button) findViewById(R.id.send_btn);
        tipText = (TextView) findViewById(R.id.tip);

        // Group mode shows the count row, watches it, and uses the group cap; member total is
        // female plus male members, e.g. 12 + 8 gives a limit of 20 envelopes.
        if(sendData != null && sendData.type == 1){
            maxCoin = StategyManager.getInstance().getConf().groupRedMaxCoin;

            envelopeNumWrap.setVisibility(View.VISIBLE);

            subTitleText.setText(getResources().getString(R.string.group_envelope));

            envelopeNumInput.addTextChangedListener(envelopeNumWatcher);

            memberNum = sendData.mGroupChat.femaleNum + sendData.mGroupChat.maleNum;
            groupMemberNumText.setText(String.format(getResources().getString(R.string.red_group_member_num), memberNum));

            coinTitleText.setText(getResources().getString(R.string.total_coin));
            coinTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zshb_grant_pin , 0);
        }else if(sendData!=null && sendData.type == 2){
            maxCoin = StategyManager.getInstance().getConf().familyRedMaxCoin;

            envelopeNumWrap.setVisibility(View.VISIBLE);

            subTitleText.setText(getResources().getString(R.string.group_envelope));

            envelopeNumInput.addTextChangedListener(envelopeNumWatcher);

            memberNum = sendData.mFamilyChat.memberNum;
            groupMemberNumText.setText(String.format(getResources().getString(R.string.red_family_member_num), memberNum));

            coinTitleText.setText(getResources().getString(R.string.total_coin));
            coinTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zshb_grant_pin , 0);
        }else{
            maxCoin = StategyManager.getInstance().getConf().chatRedMaxCoin;

            subTitleText.setText(getResources().getString(R.string.private_envelope));

            coinTitleText.setText(getResources().getString(R.string.coin));
            coinTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0 , 0);
        }

        // The digit count of the cap becomes the input length limit: cap 500 gives 3 characters,
        // so 501 to 999 can still be typed and are caught by the cap tip.
        int len = Integer.toString(maxCoin).length();
        InputFilter[] filters = {new InputFilter.LengthFilter(len)};
        coinNumInput.setFilters(filters);
        // The button starts disabled because both watchers only enable it after valid input.
        setSendEnabled(false);

        coinNumInput.addTextChangedListener(coinTextWatcher);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendData!= null){
                    sendData.mMessage.coin = Integer.valueOf(coinNumInput.getText().toString());
                    sendData.mMessage.num = Integer.valueOf(envelopeNumInput.getText().toString());
                }

                String note;
                // An empty note falls back to the default red_hint text, so the envelope always
                // carries some content.
                if (StringHelper.isNotEmpty(noteInput.getText().toString())) {
                    note = noteInput.getText().toString();
                }else{
                    note = getResources().getString(R.string.red_hint);
                }

                int coin = Integer.valueOf(coinNumInput.getText().toString());

                // Private path: no server call, the message is built locally and returned to the
                // caller.
                if(sendData == null){
                    MsgData msgData = createMsgData();
                    // JSONObject.quote adds the quotes and escapes the note, so quotes or
                    // backslashes in the user's text cannot break the JSON string; redId is fixed
                    // at 0 here.
                    msgData.content =  "{\"redId\":"+0 + ", \"content\":" + JSONObject.quote(note) + "}";
                    msgData.coin = coin;

                    finishWithResult(new BBResult(Activity.RESULT_OK, msgData));
                }else{
                    sendData.mMessage.coin = coin;
                    sendData.mMessage.num = Integer.valueOf(envelopeNumInput.getText().toString());

                    // The screen stays open; it closes from sendGroupRedListener or
                    // sendFamilyRedListener once the server answers.
                    sendRedEnvelope(note);
                }


            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a message of type 45 marked as the user's own, with zeroed ids and fixed status
     * values.
     */
    final MsgData createMsgData() {
        MsgData data = new MsgData();
        data.mType = 45;

        data.mId = 0;
        data.iSelf = 1;
        data.sendStatus = 2;
        data.readStatus = 0;
        // Converts milliseconds to whole seconds, e.g. 12345 ms becomes 12.
        data.time = TimeHelper.getCurrentTimeMillis()/1000;
        data.localMId = 0;
        return data;
    }


    /**
     * Returns early when the tip is already visible, so the show animation does not restart on
     * every keystroke while an error persists.
     */
    final void showTip(){
        if (tipText.getVisibility() == View.VISIBLE){
            return;
        }else{
            tipText.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.red_tip_show);
            tipText.startAnimation(anim);
        }
    }

    /**
     * The half alpha gives a visual cue that matches the disabled state.
     */
    private void setSendEnabled(boolean enable){
        if (enable){
            sendButton.setEnabled(true);
            sendButton.setAlpha(1.0f);
        }else{
            sendButton.setEnabled(false);
            sendButton.setAlpha(0.5f);
        }

    }

    /**
     * Command 1003010 is the balance sync; its reply is handled by syncUserInfoListener.
     */
    private void requestSyncUserInfo() {
        BBBaseHttpMessage mes = new BBBaseHttpMessage(1003010);
        sendMessage(mes);
    }
    HttpMessageListener syncUserInfoListener = new HttpMessageListener(1003010) {

        @Override
        public void onMessage(ResponsedMessage message) {
            onSyncUserInfo((HttpResponsedMessage) message);
        }

        public void onSyncUserInfo(HttpResponsedMessage message) {
            // Errors are dropped silently, and replies whose original tag is not this activity's
            // unique id are ignored, so another screen's sync does not set this balance.
            if (message.hasError() || message.getOrginalMessage().getTag()!=SendRedEnvelopeActivity.this.getUniqueId()){
                return;
            }
            if (message instanceof SyncUserInfoMessage){
                UserProfileData data = ((SyncUserInfoMessage) message).getUserData();
                // The balance is set only when both the profile and its userZhibo part are
                // present; otherwise userCoinNum stays -1.
                if (data != null && data.userZhibo!= null){
                    userCoinNum = data.userZhibo.coinNum;
                }
            }
        }
    };

    private void sendRedEnvelope(String content){
        // Type 1 goes to the group command 1014022 with gId; every other type goes to the family
        // command 1030017 with fId. Both carry the same localMId, content, coin and num fields.
        if (sendData.type == 1){
            sendData.mMessage.content = content;
            BBBaseHttpMessage msg = new BBBaseHttpMessage<>(1014022);
            msg.addParam("gId",sendData.mGroupChat.gId);

            msg.addParam("localMId", sendData.mMessage.localMId);
            msg.addParam("content", sendData.mMessage.content);

            msg.addParam("coin", sendData.mMessage.coin);
            msg.addParam("num", sendData.mMessage.num);

            sendMessage(msg);
        }else{
            sendData.mMessage.content = content;
            BBBaseHttpMessage msg = new BBBaseHttpMessage<>(1030017);
            msg.addParam("fId",sendData.mFamilyChat.fId);

            msg.addParam("localMId", sendData.mMessage.localMId);
            msg.addParam("content", sendData.mMessage.content);

            msg.addParam("coin", sendData.mMessage.coin);
            msg.addParam("num", sendData.mMessage.num);

            sendMessage(msg);
        }

    }

    /**
     * Listens for command 1014022, the group envelope reply.
     */
    HttpMessageListener sendGroupRedListener = new HttpMessageListener(1014022) {

        @Override
        public void onMessage(ResponsedMessage message) {
            onSendResponse((HttpResponsedMessage) message);
        }

        public void onSendResponse(HttpResponsedMessage message) {
            // Errors are shown as a toast before the tag check, so a failed reply shows its
            // message whatever its tag.
            if (message.hasError()) {
                BdUtilHelper.showToast(SendRedEnvelopeActivity.this, message.getErrorString());
                return;
            }
            if (message.getOrginalMessage().getTag() != SendRedEnvelopeActivity.this.getUniqueId()) {
                return;
            }

            // The delayed task only calls the PollingManager singleton, so it still restarts
            // polling 800 ms later even though this activity finishes right away; new Handler()
            // posts it on the thread handling this reply.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PollingManager.getInstance().startPolling();
                }
            }, 800);
            // 成功 关闭界面
            finishWithResult(new BBResult(Activity.RESULT_OK, sendData));
        }
    };

    /**
     * Same handling as sendGroupRedListener, but for the family command 1030017.
     */
    HttpMessageListener sendFamilyRedListener = new HttpMessageListener(1030017) {

        @Override
        public void onMessage(ResponsedMessage message) {
            onSendResponse((HttpResponsedMessage) message);
        }

        public void onSendResponse(HttpResponsedMessage message) {
            if (message.hasError()) {
                BdUtilHelper.showToast(SendRedEnvelopeActivity.this, message.getErrorString());
                return;
            }
            if (message.getOrginalMessage().getTag() != SendRedEnvelopeActivity.this.getUniqueId()) {
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PollingManager.getInstance().startPolling();
                }
            }, 800);
            // 成功 关闭界面
            finishWithResult(new BBResult(Activity.RESULT_OK, sendData));
        }
    };
}
