package cn.peldarel.hellouncle.stag;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.data.StagData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.stag.hot.HotStagActivity;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hot tags: the tags men chose lead a man's list; with no profile sex the list has both sexes' tags. */
@RunWith(RobolectricTestRunner.class)
public class HotStagTest {

    @Test
    public void hotTagsFollowWhatUsersChose() throws Exception {
        StandInServer.ensureStarted();
        BBAccountMananger account = BBAccountMananger.getInstance();
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        // The tag is saved by two users so it gathers enough choices to lead the list.
        for (String tel : new String[]{"13700000241", "13700000242"}) {
            account.updateUid(phoneLogin("+86", tel));
            Map<String, String> fields = new HashMap<>();
            fields.put("sex", "1");
            fields.put("stag", "钓鱼佬");
            // Each update runs under the uid set just above, so each user's fields reach that
            // user's record.
            await(service.updateUserByMap(fields));
        }
        // Marks the last user logged in only after the loop, once both updates are stored.
        account.setHasLogin(1);
        UserProfileData own = await(service.uProfile(null, 100)).getUser();
        // Sex is changed only in the cached profile; the list is expected to follow the cached
        // value.
        own.userBase.sex = "1";
        account.setUserProfile(own);
        List<String> male = hotTags();
        assertEquals("钓鱼佬", male.get(0));
        // "大叔" is expected among a man's tags and "萝莉" is not.
        assertTrue(male.contains("大叔"));
        assertFalse(male.contains("萝莉"));

        // An empty sex string is the case in which both sexes' tags are listed.
        own.userBase.sex = "";
        account.setUserProfile(own);
        List<String> all = hotTags();
        assertTrue(all.contains("大叔") && all.contains("萝莉"));
    }

    /** Opens the hot tags screen and reads the tag names of its list, below the header row. */
    private static List<String> hotTags() throws Exception {
        // HotStagActivity.start needs an activity to start from, so a bare Activity is built as
        // host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HotStagActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        HotStagActivity screen = Robolectric.buildActivity(HotStagActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.stag_sel_list);
        ListAdapter adapter = list.getAdapter();
        // The header counts as an item, so more than one item means real tags have arrived.
        waitFor(() -> adapter.getCount() > 1);
        List<String> names = new ArrayList<>();
        // Starts past the header rows so each item read is a StagData.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            names.add(((StagData) adapter.getItem(i)).name);
        }
        return names;
    }
}
