package cn.peldarel.hellouncle.search;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.family.info.FamilyInfoActivity;
import cn.peldarel.hellouncle.R;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Searching a user's number lists that user; a family's number lists the family, which opens; an unknown number shows "none". */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void findsUsersAndFamiliesByNumber() throws Exception {
        StandInServer.ensureStarted();
        String other = logInApp("13700000321");
        // The searchable number is the first user's bbid, read from the account manager while that
        // user is still logged in.
        long bbid = BBAccountMananger.getInstance().getUserProfile().userBase.bbid;
        long fId = post("fm/create", "uId", other, "fName", "寻人家族", "picKey", "fam.png")
                .getJSONObject("family").getLong("fId");
        // Logging in a second user makes the searcher differ from the user being searched for.
        logInApp("13700000322");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.list);
        search.searchInput.setText(String.valueOf(bbid));
        // A count of 2 is one leading row plus the single match at position 1.
        waitFor(() -> search.adapter.getCount() == 2);
        assertEquals(other, ((UserProfileData) search.adapter.getItem(1)).userBase.uId);

        search.searchInput.setText(String.valueOf(fId));
        // The adapter still holds the previous user result for a moment, so the wait also checks
        // the item type at position 1.
        waitFor(() -> search.adapter.getCount() == 2 && search.adapter.getItem(1) instanceof FamilyChatData);
        list.performItemClick(null, 1, 1);
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FamilyInfoActivity.class.getName(), open.getComponent().getClassName());

        search.searchInput.setText("42");
        // An unknown number leaves the adapter empty and adds the footer that shows "none".
        waitFor(() -> search.adapter.getCount() == 0 && list.getFooterViewsCount() == 1);
    }
}
