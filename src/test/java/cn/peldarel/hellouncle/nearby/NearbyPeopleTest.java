/*
 * Builds three accounts on the server. Amy gets a name, a birthday and a position about 500 m
 * north of the viewer; Bob gets only a name; the viewer gets a position. As the viewer, the test
 * opens the main tabs, whose first tab is NearbyFragment. On its first child page (online), it
 * checks Amy's distance and age, the hidden filter and that a row opens a profile. On the second
 * page, the sex filter is shown to drop Bob and keep Amy. Finally, the fragment is detached and
 * attached again, and its pager still holds two pages.
 */
package cn.peldarel.hellouncle.nearby;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static cn.peldarel.hellouncle.launcher.LauncherTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.personal.profile.ProfileDetailsActivity;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.launcher.LauncherTest;
import cn.peldarel.hellouncle.launcher.MainTabActivity;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/**
 * Nearby people, the main tabs' first tab: the online page lists the people around, each row with
 * distance and age, and a row opens that user's profile; the filter, absent on the online page,
 * keeps one sex on the nearby page.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyPeopleTest {

    @Test
    public void rowsOpenProfilesAndTheFilterKeepsTheChosenSex() throws Exception {
        StandInServer.ensureStarted();
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        BBAccountMananger account = BBAccountMananger.getInstance();
        // phoneLogin returns Amy's id; updateUid makes the next uUpdate request run as her.
        String amy = phoneLogin("+86", "13700000151");
        account.updateUid(amy);
        // The second argument differs between the two profiles, 2 for Amy and 1 for Bob, and it is
        // the value the sex filter later tells apart.
        await(service.uUpdate("Nearby Amy", 2, null, null));
        // Amy's birthday and position, about 500 m north of the viewer's
        post("u/update", "uId", amy, "birthday", "2000-06-15");
        // Amy's latitude is 0.0045° above the viewer's, at the same longitude: 0.0045 × about
        // 111,000 m per degree ≈ 500 m, which the row shows as "500m".
        post("u/position", "uId", amy, "latitude", "31.2045", "longitude", "121.4", "position", "{\"show\":\"徐汇\"}");
        // Bob gets no position of his own.
        account.updateUid(phoneLogin("+86", "13700000152"));
        await(service.uUpdate("Nearby Bob", 1, null, null));
        // The viewer is logged into the app, so the main tabs below show the list as the viewer
        // sees it.
        String viewer = logInApp("13700000153");
        post("u/position", "uId", viewer, "latitude", "31.2", "longitude", "121.4", "position", "{\"show\":\"徐汇\"}");

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup().get();
        // The first tab is current on start, and its fragment is the NearbyFragment.
        NearbyFragment nearby = (NearbyFragment) ((FragmentTabHost) main.findViewById(R.id.tab_host)).getCurrentSpec().fragment;
        OnlineNearbyFragment online = (OnlineNearbyFragment) nearby.getChildFragmentManager().getFragments().get(0);
        // Waits for Bob, then checks that Amy arrived in the same list.
        waitFor(() -> names(online).contains("Nearby Bob"));
        assertTrue(names(online).contains("Nearby Amy"));
        // Amy's row: how far away she is, and her age by her birthday
        UserBaseData amyRow = online.getUsers().stream().filter(u -> amy.equals(u.userBase.uId)).findFirst().get().userBase;
        assertEquals("500m", amyRow.position);
        // The age is whole years since the birthday, as of today: on a day in 2025 before 15 June,
        // Period gives 24.
        assertEquals(String.valueOf(Period.between(LocalDate.of(2000, 6, 15), LocalDate.now()).getYears()), amyRow.age);

        // The filter button is hidden while the online page shows.
        assertEquals(View.GONE, nearby.binding.fliterBtn.getVisibility());

        // The first row's view matches getUsers().get(0), whose uId the profile intent carries.
        online.list.getChildAt(0).performClick();
        Intent profile = nextScreen();
        assertEquals(ProfileDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(online.getUsers().get(0).userBase.uId, ((ProfileJumpData) profile.getSerializableExtra("data")).getUser().userBase.uId);

        ((ViewGroup) nearby.binding.tabLayout.getChildAt(0)).getChildAt(1).performClick();
        // After the second tab is tapped, child fragment 1 is the LbsNearbyFragment. Passing it to
        // names means it is an OnlineNearbyFragment subtype.
        LbsNearbyFragment lbs = (LbsNearbyFragment) nearby.getChildFragmentManager().getFragments().get(1);
        waitFor(() -> names(lbs).contains("Nearby Bob"));
        nearby.binding.fliterBtn.performClick();
        // Item 1 of the filter dialog keeps only the sex that Amy has, so Bob's row disappears.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        waitFor(() -> !names(lbs).contains("Nearby Bob"));
        assertTrue(names(lbs).contains("Nearby Amy"));

        // the page's view made again keeps its two pages, one a title
        main.getSupportFragmentManager().beginTransaction().detach(nearby).commitNow();
        // Attaching after a detach makes the view again, so binding refers to the new views.
        main.getSupportFragmentManager().beginTransaction().attach(nearby).commitNow();
        // The remade pager still has both pages.
        assertEquals(2, nearby.binding.viewPager.getAdapter().getCount());
    }

    /**
     * Collects each user's nickName in list order; a page with no users gives an empty list.
     */
    private static List<String> names(OnlineNearbyFragment page) {
        List<String> names = new ArrayList<>();
        for (UserProfileData user : page.getUsers()) {
            names.add(user.userBase.nickName);
        }
        return names;
    }
}
