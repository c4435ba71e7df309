package cn.peldarel.hellouncle.home;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static cn.peldarel.hellouncle.launcher.LauncherTest.nextScreen;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.baobao.personal.profile.MyWhisperActivity;
import cn.peldarel.baobao.personal.profile.ProfileFragment;
import cn.peldarel.baobao.waterflow.WhisperView;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.imagepage.ImagePageActivity;
import cn.peldarel.hellouncle.launcher.LauncherTest;
import cn.peldarel.hellouncle.launcher.MainTabActivity;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Whisper feed: another user's new whisper shows in the recommend flow as a whisper view, whose tap
 * opens its detail; a followed writer's new whisper is counted on the follow tab's badge and shows
 * there; the profile tab's whispers button lists the user's own.
 */
@RunWith(RobolectricTestRunner.class)
public class WhisperFeedTest {

    @Test
    public void aWhisperInTheRecommendFlowOpensItsDetail() throws Exception {
        StandInServer.ensureStarted();
        // Creates the writer on the server and returns her uid, without logging the app in as her.
        String writer = login("13725250001");
        post("u/update", "uId", writer, "nickName", "Whisper Wendy", "sex", "2");
        // The new whisper's wId is read from the server's JSON reply.
        long wId = post("hu/swhisper", "uId", writer, "content", "Hello from the feed").getJSONObject("whisper").getLong("wId");
        // The app logs in as a different user, so Wendy's whisper is someone else's in the feed.
        logInApp("13725250002");

        WhisperFragment whispers = whispersTab();
        WhisperView[] shown = new WhisperView[1];
        // The one-element array lets the lambda keep the match, which waitFor retries until the
        // flow has loaded it.
        waitFor(() -> (shown[0] = find(whispers.flowFragments.get(0).getView(), wId)) != null);
        assertEquals("Whisper Wendy", shown[0].getData().getUser().userBase.nickName);

        shown[0].performClick();
        // The tap must start the detail screen, whose intent is checked and built below.
        Intent detail = nextScreen();
        assertEquals(ImagePageActivity.class.getName(), detail.getComponent().getClassName());
        // The detail fragment must hold the same whisper that was tapped.
        assertEquals(wId, Robolectric.buildActivity(ImagePageActivity.class, detail).setup().get().fragment.getWhisperData().getWId());

        // the reader follows Wendy: polling counts her next whisper on the follow tab's badge; the tab shows it
        post("fl/add", "uId", BBAccountMananger.getInstance().getUid(), "yUId", writer);
        long next = post("hu/swhisper", "uId", writer, "content", "For my followers").getJSONObject("whisper").getLong("wId");
        PollingManager.getInstance().restartPolling();
        PollingManager.getInstance().startPolling();
        // The follow tab is the second child of the tab strip, and its child at index 1 is the
        // badge text.
        ViewGroup followTab = (ViewGroup) ((ViewGroup) whispers.tabLayout.getChildAt(0)).getChildAt(1);
        // String.valueOf turns the CharSequence into a String for the comparison.
        waitFor(() -> "1".equals(String.valueOf(((TextView) followTab.getChildAt(1)).getText())));
        followTab.performClick();
        // Index 1 is the follow tab's flow, filled after the tap.
        waitFor(() -> find(whispers.flowFragments.get(1).getView(), next) != null);
    }

    @Test
    public void theProfileTabsWhispersButtonListsTheUsersWhispers() throws Exception {
        StandInServer.ensureStarted();
        String uId = logInApp("13725250003");
        post("hu/swhisper", "uId", uId, "content", "My own words");

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup().get();
        FragmentTabHost host = main.findViewById(R.id.tab_host);
        ((ViewGroup) host.getChildAt(1)).getChildAt(3).performClick();
        ((ProfileFragment) host.getCurrentSpec().fragment).mBinding.whisperButton.performClick();
        // The whispers button must start MyWhisperActivity, built here from that intent.
        MyWhisperActivity mine = Robolectric.buildActivity(MyWhisperActivity.class, nextScreen()).setup().get();
        // Exactly one whisper is expected, because this user posted only one.
        waitFor(() -> mine.fragment.delegate.getAdapter().getData().size() == 1);
        assertEquals("My own words", mine.fragment.delegate.getAdapter().getData().get(0).getContent());
    }

    /** The whispers tab of the main tabs, opened as from the app's start by a tap on the tab bar. */
    public static WhisperFragment whispersTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup().get();
        FragmentTabHost host = main.findViewById(R.id.tab_host);
        ((ViewGroup) host.getChildAt(1)).getChildAt(1).performClick();
        // After the tap on the second tab, the current spec's fragment is the whispers tab.
        return (WhisperFragment) host.getCurrentSpec().fragment;
    }

    /** The whisper view showing whisper wId under view, or null. */
    public static WhisperView find(View view, long wId) {
        // A view only matches once it is bound to data, so rows with no data are skipped.
        if (view instanceof WhisperView && ((WhisperView) view).getData() != null && ((WhisperView) view).getData().getWId() == wId) {
            return (WhisperView) view;
        }
        // The loop runs only for a ViewGroup, and it returns the first match in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WhisperView found = find(((ViewGroup) view).getChildAt(i), wId);
            if (found != null) {
                return found;
            }
        }
        // Null when neither this view nor any view below it shows the whisper.
        return null;
    }
}
