/*
 * Ranks donors and names admins against the StandInServer. Three new accounts send gifts to the
 * logged-in user, one, two and three gifts each. The test then waits for the donate fragment to
 * hold all three. After that it checks the total and the order, and presses the manager button on
 * each donor. The third request is refused with the server's limit message; reloading then shows
 * exactly two admins.
 */
package cn.peldarel.baobao.personal.donate;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.StandInClient;
import cn.peldarel.baobao.profile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Donations: who gave the user coin gifts, most first under the total; the user names them
 * admins until the server's limit, whose words then show in the tip.
 */
@RunWith(RobolectricTestRunner.class)
public class DonateListTest {

    @Test
    public void donorsAreRankedAndAdminsStopAtTheLimit() throws Exception {
        String me = StandInClient.logInApp("13770000021");
        // With i from 1 to 3, the donors log in as numbers ending 22, 23 and 24 and send i gifts
        // each; the asserts expect totals of 5, 10 and 15, 30 in all.
        for (int i = 1; i <= 3; i++) {
            StandInClient.post("im/sgift", "uId", StandInClient.login("1377000002" + (i + 1)), "yUId", me,
                    "giftId", "4", "giftNum", String.valueOf(i));
        }
        Application app = RuntimeEnvironment.getApplication();
        MyDonateListActivity activity = Robolectric.buildActivity(MyDonateListActivity.class,
                new Intent(app, MyDonateListActivity.class).putExtra("data", me)).setup().get();
        // A one-slot array lets the lambda hand out the fragment it finds, since a lambda cannot
        // assign a local variable.
        MyDonatefragment[] shown = new MyDonatefragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The fragment is taken only once its list holds all three donors, so the checks
                // below never read a half-loaded list.
                if (f instanceof MyDonatefragment && ((MyDonatefragment) f).donateData.userList.getUser().size() == 3) {
                    shown[0] = (MyDonatefragment) f;
                }
            }
            return shown[0] != null;
        });
        MyDonatefragment fragment = shown[0];
        assertEquals(30, fragment.donateData.totalGainNum);
        // The most generous donor is first with 15 and the one who gave a single gift is last with
        // 5.
        assertEquals(15, fragment.donateData.userList.getUser().get(0).userDonate.num);
        assertEquals(5, fragment.donateData.userList.getUser().get(2).userDonate.num);

        View manage = ((TitleBar) activity.findViewById(R.id.title_bar)).getRightView();
        assertEquals(View.VISIBLE, manage.getVisibility());
        // Pressing manage switches the rows into admin-setting mode.
        manage.performClick();
        ListAdapter adapter = fragment.listView.getAdapter();
        // The list may be wrapped with header views, so it is unwrapped to count only the donor
        // adapter's rows.
        ListAdapter donors = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        assertEquals(4, donors.getCount());
        for (int i = 1; i <= 3; i++) {
            // Rows 1 to 3 of the wrapped adapter's four carry the donors' buttons; each press
            // sends one admin request.
            donors.getView(i, null, fragment.listView).findViewById(R.id.set_manager).performClick();
        }
        // Only two admins are accepted, so the third press gets the server's refusal, shown in the
        // tip.
        waitFor(() -> "最多设置2个管理员".equals(fragment.tipView.getText().toString()));
        // onCategoryChanged reloads the list, so isAdmin values come from the server after all
        // three requests.
        fragment.onCategoryChanged();
        waitFor(() -> {
            int admins = 0;
            for (UserProfileData donor : fragment.donateData.userList.getUser()) {
                admins += donor.userZhibo.isAdmin;
            }
            return admins == 2;
        });
    }
}
