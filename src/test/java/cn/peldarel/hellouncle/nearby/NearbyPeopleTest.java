package cn.peldarel.hellouncle.nearby;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Nearby people: the online page lists the people around; the nearby page's filter keeps one sex. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPeopleTest {

    @Test
    public void theFilterKeepsTheChosenSex() throws Exception {
        StandInServer.ensureStarted();
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        BBAccountMananger account = BBAccountMananger.getInstance();
        account.updateUid(phoneLogin("+86", "13700000151"));
        await(service.uUpdate("Nearby Amy", 2, null, null));
        account.updateUid(phoneLogin("+86", "13700000152"));
        await(service.uUpdate("Nearby Bob", 1, null, null));
        account.updateUid(phoneLogin("+86", "13700000153"));
        account.setHasLogin(1);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NearbyFragment nearby = new NearbyFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, nearby).commitNow();
        waitFor(() -> nearby.getChildFragmentManager().getFragments().size() == 2);
        OnlineNearbyFragment online = (OnlineNearbyFragment) nearby.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> names(online).contains("Nearby Bob"));
        assertTrue(names(online).contains("Nearby Amy"));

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
