/*
 * Drives the gold and coin screens against the StandInServer and checks results on the server
 * rather than only on the screen. The first test signs in once, watches the gold count rise by
 * ten, and confirms that a second press changes nothing on the server. The second test registers a
 * listener for pay-result messages before opening the coin screen. It then picks Alipay and an
 * item, checks that the report shows nothing was paid, and checks the profile the screen hands
 * back when it finishes.
 */
package cn.peldarel.baobao.personal;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.pay.message.PayResultResMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Gold: the daily sign-in adds gold on the server once; the signed button then sends nothing. Coins bought by Alipay stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MyGoldCoinTest {

    @Test
    public void signingInAddsGoldOnceADay() throws Exception {
        StandInServer.ensureStarted();
        BBAccountMananger.getInstance().updateUid(phoneLogin("+86", "13700000110"));
        BBAccountMananger.getInstance().setHasLogin(1);
        Application app = RuntimeEnvironment.getApplication();

        // The gold screen is started directly by intent rather than through ARouter, so it needs
        // no route extras.
        MyGoldCoinActivity activity = Robolectric.buildActivity(MyGoldCoinActivity.class,
                new Intent(app, MyGoldCoinActivity.class)).setup().get();
        TextView gold = (TextView) activity.headView.findViewById(R.id.gold_coin_num);
        TextView sign = (TextView) activity.headView.getSignView();
        // the user taps once the button reads 签到, the gold page's own answer
        waitFor(() -> "0".equals(gold.getText().toString()) && "签到".equals(sign.getText().toString()) && sign.isEnabled());

        sign.performClick();
        // One sign-in takes a new account's gold from 0 to 10 and disables the button.
        waitFor(() -> "10".equals(gold.getText().toString()) && !sign.isEnabled());
        // performClick still reaches a disabled view's click listener, so this second press really
        // exercises the already-signed path.
        sign.performClick();
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        // The server's own profile is the proof: if the second press had counted, goldNum would be
        // 20 rather than 10.
        assertEquals(10, await(service.uProfile(null, 100)).getUser().userZhibo.goldNum);
        assertEquals("已签到", sign.getText().toString());
    }

    @Test
    public void anAlipayCoinOrderReachesThePayStandInAndBuysNothing() throws Exception {
        logInApp("13700000112");
        Application app = RuntimeEnvironment.getApplication();
        List<HttpResponsedMessage> reports = new ArrayList<>();
        // The listener is registered before the screen opens so that the single pay report cannot
        // arrive unseen; reports collects every message for 1021001.
        MessageManager.getInstance().registerListener(new HttpMessageListener(1021001) {
            @Override public void onMessage(HttpResponsedMessage m) { reports.add(m); }
        });

        MyCoinActivity coins = Robolectric.buildActivity(MyCoinActivity.class, new Intent(app, MyCoinActivity.class)).setup().get();
        // More than one row must be loaded because the item clicked below is at position 1.
        waitFor(() -> coins.binding.listView.getCount() > 1);
        // The Alipay button is chosen before the item, so the order the item creates is an Alipay
        // order.
        coins.binding.aliPayButton.performClick();
        // performItemClick needs a row view, so one is taken from the adapter for position 1.
        coins.binding.listView.performItemClick(coins.binding.listView.getAdapter().getView(1, null, coins.binding.listView), 1, 1);
        // the order carried Alipay's pay data to the Alipay stand-in, which paid nothing; the report says so
        waitFor(() -> reports.size() == 1);
        // pResult is read from the original request that produced the report, not from the
        // response.
        assertEquals(2, ((HttpMessage) reports.get(0).getOrginalMessage()).getParams().get("pResult"));
        assertEquals(0, ((PayResultResMessage) reports.get(0)).getData().result);
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        // The coin balance on the server stays 0, which shows the unpaid order bought nothing.
        assertEquals(0, await(service.uProfile(null, 100)).getUser().userZhibo.coinNum);

        // left once its profile has synced, the screen hands that profile back
        waitFor(() -> "0".equals(coins.binding.coinLeftText.getText().toString()));
        // Finishing only after the balance view shows 0 makes sure the screen holds the synced
        // profile it returns as "user".
        coins.finish();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(coins).getResultCode());
        assertTrue(Shadows.shadowOf(coins).getResultIntent().getSerializableExtra("user") instanceof UserProfileData);
    }
}
