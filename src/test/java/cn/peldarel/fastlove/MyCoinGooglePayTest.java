package cn.peldarel.fastlove;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.MallItem;
import cn.peldarel.adk.pay.googlepay.pay.GooglePayManager;
import cn.peldarel.adk.pay.googlepay.pay.GooglePayStateManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** Buying coins: the coins on sale and the balance come from the server; the billing stand-in refuses the purchase, so nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class MyCoinGooglePayTest {

    @Test
    public void coinsOnSaleAreListedAndBuyingIsRefusedUnpaid() throws Exception {
        StandInServer.ensureStarted();
        // phoneLogin returns the uid from the server, and the account uses it for later requests.
        BBAccountMananger.getInstance().updateUid(phoneLogin("+86", "13700000090"));
        BBAccountMananger.getInstance().setHasLogin(1);
        Application app = RuntimeEnvironment.getApplication();
        // The Play Store is installed: it answers market links.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        // Registers a match for exactly this view intent, the market details link for this app's
        // package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + app.getPackageName())), store);

        // a new process: billing singletons that an earlier test made, without the store, are gone
        ReflectionHelpers.setStaticField(GooglePayStateManager.class, "instance", null);
        // Both singletons are cleared, so getInstance builds new ones that see the store just
        // registered.
        ReflectionHelpers.setStaticField(GooglePayManager.class, "instance", null);
        MyCoinGooglePayActivity activity = Robolectric.buildActivity(MyCoinGooglePayActivity.class,
                new Intent(app, MyCoinGooglePayActivity.class).putExtra("from", 1)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The balance header, then two titled groups: three coin products and one high-price one.
        waitFor(() -> list.getAdapter().getCount() == 7);
        // Position 3 is the second coin product, after the header at 0, a title at 1 and the first
        // product at 2.
        assertEquals("300金币", ((MallItem) list.getAdapter().getItem(3)).name);
        TextView coinLeft = (TextView) activity.headView.findViewById(R.id.coin_left);
        // The header's balance text must show a zero balance.
        assertEquals("金币余额：0", coinLeft.getText().toString());

        // each row orders its own product: the 60金币 row (under the header and a title), then the last row
        List<Object> ordered = new ArrayList<>();
        // For each response to this command id, the listener records the itemId param of the
        // request that produced it.
        MessageManager.getInstance().registerListener(new HttpMessageListener(1021000) {
            @Override public void onMessage(HttpResponsedMessage m) { ordered.add(((HttpMessage) m.getOrginalMessage()).getParams().get("itemId")); }
        });
        // Row 2 is the first coin product and row 6 is the last row, in the high-price group.
        for (int row : new int[]{2, 6}) {
            // Each tap waits until billing reports it can pay, since a tap made earlier would not
            // order.
            waitFor(() -> GooglePayStateManager.getInstance(app).canPay());
            // Clears the toast, so the wait below can only be met by this tap's failure toast.
            ShadowToast.reset();
            // Only the position matters here: no row view is passed, and the id is 0.
            list.performItemClick(null, row, 0);
            waitFor(() -> "购买失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        }
        // One itemId for each tap, in tap order: 101 for row 2 and 201 for row 6.
        assertEquals(Arrays.asList(101L, 201L), ordered);
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        // A zero coin count on the server shows the refused purchases paid nothing.
        assertEquals(0, await(service.uProfile(null, 100)).getUser().userZhibo.coinNum);
    }
}
