/*
 * Google Play coin purchase screen. It lists coin packages from the server below a header that
 * shows the user's coin balance, and it starts a Google Play order when a package is tapped. Two
 * HTTP listeners fill coinData and userProfile as their responses arrive, and taps read coinData.
 * GooglePayStateManager receives this activity and a result listener. On success, that listener
 * refreshes the balance and shows a confirmation dialog. On destroy, the manager's references are
 * cleared, and a loaded profile is handed back to the caller as the activity result.
 */
package cn.peldarel.fastlove;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.data.CoinData;
import cn.peldarel.adk.data.MallItem;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adk.pay.googlepay.pay.GooglePayContext;
import cn.peldarel.adk.pay.googlepay.pay.GooglePayManager;
import cn.peldarel.adk.pay.googlepay.pay.GooglePayStateManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.adapter.CoinListAdapter;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.mall.CoinListResMessage;
import cn.peldarel.baobao.personal.message.SyncUserInfoMessage;
import cn.peldarel.baobao.personal.widget.CoinHeadView;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.router.ProfileRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明:谷歌支付
 */
public class MyCoinGooglePayActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    CoinHeadView headView;
    private BBListView listView;
    private CoinListAdapter listAdapter;
    CoinData coinData;
    UserProfileData userProfile;
    private final int defaultFrom = 1;
    /**
     * Purchase source read from the "from" extra. It stays -1 when the launcher supplied none, and
     * it is sent with the coin list request and with each order.
     */
    private int payFrom = -1;

    /**
     * Started for a result so the caller can receive the profile that onDestroy places in the
     * result intent.
     */
    public static void start3(Activity activity, int from, int requestCode) {
        Intent intent = new Intent(activity, MyCoinGooglePayActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coin_layout);
        new Thread(new Runnable() {
            @Override
            public void run() {
                GooglePayStateManager.getInstance(getApplicationContext()).setPayResultListener(payResultListener);
                GooglePayStateManager.getInstance(getApplicationContext()).setActivity(MyCoinGooglePayActivity.this);
            }
        }).start();
        payFrom = getIntent().getIntExtra("from", -1);


        EventBus.getDefault().register(this);

        // Both listeners are registered before the requests are sent, so their responses have a
        // receiver.
        registerListener(coinListListener);
        registerListener(userInfoListener);

        requestCoinList();
        requestUserInfo();
        headView = new CoinHeadView(this);

        listView = (BBListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.addHeaderView(headView);
        listAdapter = new CoinListAdapter(this);
        listView.setAdapter(listAdapter);
        GooglePayStateManager.getInstance(getApplicationContext()).setPayResultListener(payResultListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MyCoinGooglePayActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the GooglePayManager
        if (!GooglePayManager.getInstance((Context) this).onActivityResult(requestCode, resultCode, data)) {
            // Activity only uses the activity result for GooglePayManager
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MallItem data = (MallItem) listAdapter.getItem(position);
        // Accounts with isBan equal to 1 are refused before any Google Play check. This needs
        // coinData, which is only set once the coin list response has arrived.
        if (coinData.isBan == 1) {
            BdUtilHelper.showToast(this, getResources().getString(R.string.pay_fail));
            return;
        }
        // The checks run in order: available, then active, then canPay. The first one that fails
        // chooses the toast. Only when all three pass is an order created for the tapped item with
        // payFrom.
        if (GooglePayStateManager.getInstance(getApplicationContext()).isAvailable()) {
            if (GooglePayStateManager.getInstance(getApplicationContext()).isActive()) {
                if (GooglePayStateManager.getInstance(getApplicationContext()).canPay()) {
                    GooglePayStateManager.getInstance(getApplicationContext()).createOrder(data, payFrom);
                } else {
                    BdUtilHelper.showToast(this, getResources().getString(R.string.google_pay_buy_one));
                }
            } else {
                BdUtilHelper.showToast(this, getResources().getString(R.string.google_pay_initing));
            }
        } else {
            BdUtilHelper.showToast(this, getResources().getString(R.string.google_play_uninstall));
        }

    }

    private HttpMessageListener coinListListener = new HttpMessageListener(
            1022003) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            onCoinListResponse((HttpResponsedMessage) msg);
        }

        public void onCoinListResponse(HttpResponsedMessage res) {
            if (!(res instanceof CoinListResMessage) || res.hasError()) {
                return;
            }
            // Only responses whose original message tag equals this activity's unique id update
            // the list. Responses to requests from other pages are dropped.
            if (res.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }

            CoinListResMessage msg = (CoinListResMessage) res;
            coinData = msg.getData();
            refreshCoinList();
        }
    };


    private HttpMessageListener userInfoListener = new HttpMessageListener(
            1003010) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            onUserInfoResponse((HttpResponsedMessage) msg);
        }

        public void onUserInfoResponse(HttpResponsedMessage response) {
            if (response.hasError()) {
                return;
            }

            if (response instanceof SyncUserInfoMessage) {
                userProfile = ((SyncUserInfoMessage) response).getUserData();
                if (userProfile != null) {
                    // A negative coin count is not shown, so the header keeps its previous value.
                    if (userProfile.userZhibo.coinNum >= 0) {
                        headView.setCoinLeft(userProfile.userZhibo.coinNum);
                    }
                }
                // The account manager is updated for every SyncUserInfoMessage, even when it
                // carried no profile and userProfile is null.
                BBAccountMananger.getInstance().setUserProfile(userProfile);
            }
        }

    };

    private void requestCoinList() {
        BBBaseHttpMessage message = new BBBaseHttpMessage<>(1022003);
        // Always requests the first page of mall type 1, filtered by the source this screen was
        // opened from.
        message.addParam("page", 1);
        message.addParam("from", payFrom);
        message.addParam("mallType", 1);
        sendMessage(message);
    }

    final void refreshCoinList() {
        listAdapter.setCoinData(coinData);
    }

    private void requestUserInfo() {
        BBBaseHttpMessage message = new BBBaseHttpMessage<>(1003010);
        sendMessage(message);
    }

    /**
     * Receives the purchase name from the pay result. It first re-requests user info so the header
     * balance refreshes, then chooses the dialog by whether a phone number is known.
     */
    private void showPurchaseSuccess(String purchaseName) {
        requestUserInfo();
        if (BBAccountMananger.getInstance().getPhoneNum() != null) {
            DialogHelper.showPayDialog(this, purchaseName + "购买成功", null, "好的");
        } else {
            DialogHelper.showIconDialogDefaultTitle(this, purchaseName + "购买成功，" + getResources().getString(R.string.pay_security_remind),
                    new Runnable() {
                        @Override
                        public void run() {
                            ProfileRouter.INSTANCE.openPhoneNumBind(MyCoinGooglePayActivity.this, false);
                        }
                    }, null, getResources().getString(R.string.personal_profile_phone_num),
                    getResources().getString(R.string.later_manage));
        }
    }

    GooglePayContext.OnPayResultDoneListener payResultListener = new GooglePayContext.OnPayResultDoneListener() {
        @Override
        public void onResult(String result) {
            showPurchaseSuccess(result);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the manager's references so it no longer holds or calls back into this destroyed
        // activity.
        GooglePayStateManager.getInstance(getApplicationContext()).setActivity(null);
        GooglePayStateManager.getInstance(getApplicationContext()).setPayResultListener(null);
        EventBus.getDefault().unregister(this);

        // The caller gets RESULT_OK with the profile only if a user info response arrived while
        // this screen was alive.
        if (userProfile != null) {
            Intent intent = new Intent();
            intent.putExtra("user", userProfile);
            setResult(Activity.RESULT_OK, intent);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMessage ebMessage) {
        if(ebMessage==null){
            return;
        }
        // Only type 6021 is handled, and its payload must be a String, which is shown as a toast.
        // Other types are ignored.
        switch (ebMessage.messageType) {
            case 6021:
                String s = (String) ebMessage.payload;
                BdUtilHelper.showToast(this, s);
                break;
        }
    }

}
