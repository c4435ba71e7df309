/*
 * Gold-coin page. onCreate registers three listeners, wires the head view's sign button, and
 * requests the gold list (1022007) and user info (1003010). The gold-list reply copies
 * isAllowedSign and signLabel into the shared signData and redraws the sign view. The sign button
 * sends a sign request (1022008) only while signData allows it. The sign reply replaces signData,
 * shows its toast and requests user info again. Each user-info reply updates the head view and the
 * account manager's profile, and finish hands the latest profile back to the caller.
 */
package cn.peldarel.baobao.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.GoldData;
import cn.peldarel.adk.data.SignData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.message.GoldListResMessage;
import cn.peldarel.baobao.message.MallSignResMessage;
import cn.peldarel.baobao.personal.message.SyncUserInfoMessage;
import cn.peldarel.baobao.personal.widget.GoldCoinHeadView;
import cn.peldarel.baobao.profile.R;

/**
 * 黄金主界面
 */
public class MyGoldCoinActivity extends BaseActivity {
    GoldCoinHeadView headView;

    UserProfileData userProfile;
    GoldData goldData;
    /**
     * Starts non-null so the gold-list reply can copy fields into it before any sign. A sign reply
     * may later replace it with null, and the click check then blocks signing.
     */
    SignData signData=new SignData();

    /**
     * The caller's result comes from finish, which sets RESULT_OK with the "user" extra only when
     * a profile was loaded.
     */
    public static void start(Activity activity,int from, int requestCode) {
        Intent intent = new Intent(activity, MyGoldCoinActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_gold_coin_layout);
        registerListener(signListener);
        registerListener(userInfoListener);
        registerListener(goldListener);
        initViews();
        requestGold();
        requestUserInfo();
    }

    private void initViews() {
        headView = (GoldCoinHeadView) findViewById(R.id.content_area);
        headView.getSignView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap sends a sign request only when signData exists and isAllowedSign is 1; any
                // other value ignores the tap.
                if (signData!= null && signData.isAllowedSign == 1) {
                    requestSign();
                }
            }
        });
    }

    /**
     * Despite its name, this listener takes sign replies (1022008).
     */
    private HttpMessageListener goldListener = new HttpMessageListener(
            1022008) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            handleSignResponse((HttpResponsedMessage) msg);
        }

        public void handleSignResponse(HttpResponsedMessage msg) {

            // There is no hasError check here: after the tag and type checks, any matching reply
            // replaces signData.
            if (msg.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }

            if(!(msg instanceof MallSignResMessage)){
                return;
            }
            MallSignResMessage message = (MallSignResMessage) msg;
            signData=message.getData();
            if(signData!=null) {
                BdUtilHelper.showToast(MyGoldCoinActivity.this, signData.signToast);
                headView.setSignData(signData);
            }
            // User info is requested again after every matching sign reply, even when signData
            // came back null.
            requestUserInfo();
        }
    };
    private void requestGold() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1022007);
        sendMessage(msg);
    }

    final void requestSign() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1022008);
        sendMessage(msg);
    }

    /**
     * Despite its name, this listener takes gold-list replies (1022007).
     */
    private HttpMessageListener signListener = new HttpMessageListener(
            1022007) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            handleGoldResponse((HttpResponsedMessage) msg);
        }

        public void handleGoldResponse(HttpResponsedMessage msg) {

            // Checks run in order: reply type, then error, then tag; any failure drops the reply.
            if (msg instanceof GoldListResMessage) {
                if (msg.hasError()) {
                    return;
                }
                if (msg.getOrginalMessage().getTag() != getUniqueId()) {
                    return;
                }

                GoldListResMessage resMessage = (GoldListResMessage) msg;
                goldData = resMessage.getData();
                // Only these two fields are copied, so other signData fields such as signToast
                // keep their earlier values.
                signData.isAllowedSign=goldData.isAllowedSign;
                signData.signLabel=goldData.signLabel;
                refreshSignView();
            }
        }
    };

    final void refreshSignView() {
            headView.setSignData(signData);
    }

    /**
     * No tag check, so any error-free SyncUserInfoMessage on 1003010 updates this page.
     */
    private HttpMessageListener userInfoListener = new HttpMessageListener(
            1003010) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            handleUserInfoResponse((HttpResponsedMessage) msg);
        }

        public void handleUserInfoResponse(HttpResponsedMessage msg) {
            if (msg.hasError()) {
                return;
            }

            if (msg instanceof SyncUserInfoMessage) {
                userProfile = ((SyncUserInfoMessage) msg).getUserData();
                if (userProfile != null) {
                    headView.setData(userProfile.userZhibo);
                }
                // The profile is stored in the account manager even when it is null.
                BBAccountMananger.getInstance().setUserProfile(userProfile);
            }
        }
    };

    // 更新用户信息
    final void requestUserInfo() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003010);
        sendMessage(msg);
    }

    @Override
    public void finish() {
        // The caller receives the latest profile under "user" only if one was loaded. The result is
        // set before finishing, as it reaches the caller only then.
        if (userProfile != null) {
            Intent intent = new Intent();
            intent.putExtra("user", userProfile);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
