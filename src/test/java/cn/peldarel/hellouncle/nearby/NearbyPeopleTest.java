package cn.peldarel.hellouncle.nearby;

import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.databinding.LocalMapper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.databinding.NearbyFragmentBinding;
import cn.peldarel.hellouncle.databinding.OnlineNearbyFragmentBinding;
import cn.peldarel.hellouncle.databinding.OnlineNearbyItemBinding;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/** Nearby people: the online page lists the people around, each row with distance and age; the nearby page's filter keeps one sex. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPeopleTest {

    @After
    public void tearDown() throws Exception {
        LocalMapper.uninstall();
    }

    @Test
    public void theFilterKeepsTheChosenSex() throws Exception {
        StandInServer.ensureStarted();
        new LocalMapper().with(R.layout.nearby_fragment, NearbyFragmentBinding.class)
                .with(R.layout.online_nearby_fragment, OnlineNearbyFragmentBinding.class)
                .with(R.layout.online_nearby_item, OnlineNearbyItemBinding.class).install();
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        BBAccountMananger account = BBAccountMananger.getInstance();
        String amy = phoneLogin("+86", "13700000151");
        account.updateUid(amy);
        await(service.uUpdate("Nearby Amy", 2, null, null));
        // Amy's birthday and position, about 500 m north of the viewer's
        post("u/update", "uId", amy, "birthday", "2000-06-15");
        post("u/position", "uId", amy, "latitude", "31.2045", "longitude", "121.4", "position", "{\"show\":\"徐汇\"}");
        account.updateUid(phoneLogin("+86", "13700000152"));
        await(service.uUpdate("Nearby Bob", 1, null, null));
        account.updateUid(phoneLogin("+86", "13700000153"));
        account.setHasLogin(1);
        post("u/position", "uId", account.getUid(), "latitude", "31.2", "longitude", "121.4", "position", "{\"show\":\"徐汇\"}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NearbyFragment nearby = new NearbyFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, nearby).commitNow();
        waitFor(() -> nearby.getChildFragmentManager().getFragments().size() == 2);
        OnlineNearbyFragment online = (OnlineNearbyFragment) nearby.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> names(online).contains("Nearby Bob"));
        assertTrue(names(online).contains("Nearby Amy"));
        // Amy's row: how far away she is, and her age by her birthday
        UserBaseData amyRow = online.getUsers().stream().filter(u -> amy.equals(u.userBase.uId)).findFirst().get().userBase;
        assertEquals("500m", amyRow.position);
        assertEquals(String.valueOf(Period.between(LocalDate.of(2000, 6, 15), LocalDate.now()).getYears()), amyRow.age);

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
