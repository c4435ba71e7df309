package cn.peldarel.hellouncle.nearby;

import static cn.peldarel.baobao.StandInClient.logInApp;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Nearby people, the main tabs' first tab: the online page lists the people around and a row opens
 * that user's profile; the filter, absent on the online page, keeps one sex on the nearby page.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyPeopleTest {

    @Test
    public void rowsOpenProfilesAndTheFilterKeepsTheChosenSex() throws Exception {
        StandInServer.ensureStarted();
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        BBAccountMananger account = BBAccountMananger.getInstance();
        account.updateUid(phoneLogin("+86", "13700000151"));
        await(service.uUpdate("Nearby Amy", 2, null, null));
        account.updateUid(phoneLogin("+86", "13700000152"));
        await(service.uUpdate("Nearby Bob", 1, null, null));
        logInApp("13700000153");

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup().get();
        NearbyFragment nearby = (NearbyFragment) ((FragmentTabHost) main.findViewById(R.id.tab_host)).getCurrentSpec().fragment;
        OnlineNearbyFragment online = (OnlineNearbyFragment) nearby.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> names(online).contains("Nearby Bob"));
        assertTrue(names(online).contains("Nearby Amy"));
        assertEquals(View.GONE, nearby.binding.fliterBtn.getVisibility());

        online.list.getChildAt(0).performClick();
        Intent profile = nextScreen();
        assertEquals(ProfileDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(online.getUsers().get(0).userBase.uId, ((ProfileJumpData) profile.getSerializableExtra("data")).getUser().userBase.uId);

        ((ViewGroup) nearby.binding.tabLayout.getChildAt(0)).getChildAt(1).performClick();
        LbsNearbyFragment lbs = (LbsNearbyFragment) nearby.getChildFragmentManager().getFragments().get(1);
        waitFor(() -> names(lbs).contains("Nearby Bob"));
        nearby.binding.fliterBtn.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        waitFor(() -> !names(lbs).contains("Nearby Bob"));
        assertTrue(names(lbs).contains("Nearby Amy"));
    }

    private static List<String> names(OnlineNearbyFragment page) {
        List<String> names = new ArrayList<>();
        for (UserProfileData user : page.getUsers()) {
            names.add(user.userBase.nickName);
        }
        return names;
    }
}
