package cn.peldarel.adk.pay.googlepay.pay;

import static cn.peldarel.baobao.StandInClient.post;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.data.MallItem;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.pay.message.PayResultResMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.stubs.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;

/** Buying coins with Google Play, against the billing stand-in (nothing is paid) and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TbadkApplication.class)
public class GooglePayFlowTest {


    private GooglePayStateManager pay;
    /**
     * `uIdBefore` keeps whatever uid the account singleton held before login, so that `logOut` can
     * put it back for later tests.
     */
    private String uId, uIdBefore;

    @Before
    public void loggedInWithPlayStore() throws Exception {
        StandInServer.ensureStarted();
        String token = post("sys/nlinit").getString("loginToken");
        post("sys/vcode", "areaCode", "86", "telNum", "13900000007");
        String code = post("__standin/sms", "areaCode", "86", "telNum", "13900000007").getString("verifyCode");
        uIdBefore = BBAccountMananger.getInstance().getUid();
        uId = post("sys/login", "loginToken", token, "type", "4", "areaCode", "86", "telNum", "13900000007", "verifyCode", code).getString("uId");
        BBAccountMananger.getInstance().updateUid(uId);
        BBAccountMananger.getInstance().setHasLogin(1);
        // The Play Store app answers market links: billing is offered (GooglePayManager checks for it).
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
        // a new process: billing singletons that an earlier test made, without the store, are gone
        ReflectionHelpers.setStaticField(GooglePayStateManager.class, "instance", null);
        ReflectionHelpers.setStaticField(GooglePayManager.class, "instance", null);
        pay = GooglePayStateManager.getInstance(RuntimeEnvironment.getApplication());
        // Billing setup finishes through main-looper work, so the looper is run before checking
        // availability.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isAvailable());
        assertTrue(pay.canPay());
    }

    @After
    public void logOut() throws Exception {
        post("sys/logout", "uId", uId);
        BBAccountMananger.getInstance().setHasLogin(0);
        BBAccountMananger.getInstance().updateUid(uIdBefore);
    }

    /**
     * The listener stays registered and the returned list fills as answers arrive, so callers hold
     * the list and poll it.
     */
    private static List<HttpResponsedMessage> listen(int cmd) {
        List<HttpResponsedMessage> got = new ArrayList<>();
        MessageManager.getInstance().registerListener(new HttpMessageListener(cmd) {
            @Override public void onMessage(HttpResponsedMessage m) { got.add(m); }
        });
        return got;
    }

    /**
     * Polls up to 1000 times at 10 ms. The extra idle after the loop runs work posted after the
     * answer, such as a follow-up report, before the count is checked.
     */
    private static void waitFor(List<?> got) throws Exception {
        for (int i = 0; i < 1000 && got.isEmpty(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }

    private static MallItem item(long itemId) {
        MallItem item = new MallItem();
        item.itemId = itemId;
        // Both tests use the same product id; only the item id differs, and item id 0 is the one
        // the server refuses.
        item.productId = "diamond_42";
        return item;
    }

    @Test
    public void purchaseIsRefusedUnpaidAndTheOrderIsReportedFailed() throws Exception {
        List<HttpResponsedMessage> reports = listen(1021001);
        // `createOrder` returns true once the order is started; the result report (cmd 1021001)
        // comes later.
        assertTrue(pay.createOrder(item(42), 115));
        waitFor(reports);
        HttpResponsedMessage report = reports.get(0);
        // The server knew the order pay/new made, and it is not paid.
        assertFalse(report.getErrorString(), report.hasError());
        // The report sent pResult 2 for the refused purchase, the server answered result 0, and
        // the stored pay state is back to 0, so paying is allowed again.
        assertEquals(2, ((HttpMessage) report.getOrginalMessage()).getParams().get("pResult"));
        assertEquals(0, ((PayResultResMessage) report).getData().result);
        assertEquals(0, SharedPreferenceHelper.getInt("google_pay_state", -1));
        assertTrue(pay.canPay());
    }

    @Test
    public void orderForNoItemIsRefusedAndNothingIsBought() throws Exception {
        List<HttpResponsedMessage> orders = listen(1021000);
        List<HttpResponsedMessage> reports = listen(1021001);
        // Item id 0 makes the order request (cmd 1021000) fail, so billing is never reached and no
        // report is sent.
        assertTrue(pay.createOrder(item(0), 115));
        waitFor(orders);
        assertTrue(orders.get(0).hasError());
        assertTrue(reports.isEmpty());
        assertTrue(pay.canPay());
    }
}
