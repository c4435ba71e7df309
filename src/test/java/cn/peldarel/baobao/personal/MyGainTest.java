/*
 * Runs the earnings screen against the StandInServer for a freshly logged-in phone account. The
 * test checks that the total starts at zero, that the exchange screen lists the server's three
 * items, that an exchange is refused for lack of 魅力, and that the withdrawal list is empty. Each
 * later screen is built from the intent the earnings screen started, so the clicks must run in
 * this order.
 */
package cn.peldarel.baobao.personal;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Earnings (/profile/mygain): what the server holds, its exchange items (refused without enough 魅力) and the withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class MyGainTest {

    @Test
    public void earningsExchangeAndWithdrawalsFollowTheServer() throws Exception {
        StandInServer.ensureStarted();
        // phoneLogin only returns the uid, so the account manager must be given that uid and
        // marked logged in before any screen sends requests for it.
        BBAccountMananger.getInstance().updateUid(phoneLogin("+86", "13700000100"));
        BBAccountMananger.getInstance().setHasLogin(1);
        Application app = RuntimeEnvironment.getApplication();

        // ARouter only records a started activity on the application's shadow, so Robolectric
        // builds the real activity from that recorded intent, keeping the route's extras.
        ARouter.getInstance().build("/profile/mygain").navigation(app);
        MyGainActivity gain = Robolectric.buildActivity(MyGainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView total = (TextView) gain.findViewById(R.id.export_total);
        // The total arrives asynchronously, so waitFor keeps idling the main looper until the view
        // shows the new account's formatted zero.
        waitFor(() -> "0.00".equals(total.getText().toString()));
        assertEquals("0", gain.gainNumView.getText().toString());

        gain.findViewById(R.id.exchange).performClick();
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class,
                shadowOf(gain).getNextStartedActivity()).setup().get();
        android.widget.ListView list = (android.widget.ListView) exchange.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // The click with a null view and position 0 opens a confirmation dialog, and pressing its
        // ok button sends the exchange request.
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(cn.peldarel.adk.R.id.ok).performClick();
        // The refusal comes back asynchronously, so the test polls for the toast rather than
        // reading it at once.
        waitFor(() -> "魅力不足".equals(ShadowToast.getTextOfLatestToast()));

        ((cn.peldarel.adk.core.widget.TitleBar) gain.findViewById(R.id.title_bar)).getRightView().performClick();
        MyWithdrawListActivity withdrawals = Robolectric.buildActivity(MyWithdrawListActivity.class,
                shadowOf(gain).getNextStartedActivity()).setup().get();
        // The empty view turns visible only after the withdrawal list has loaded with no rows, so
        // this wait covers the server round trip.
        waitFor(() -> withdrawals.emptyView.getVisibility() == View.VISIBLE);
    }
}
