package cn.peldarel.hellouncle.home;

import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.databinding.LocalMapper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.data.WhisperSubmitReponse;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.databinding.WhisperFlowFragmentBinding;
import cn.peldarel.hellouncle.submit.SubmitService;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Whisper feed: a whisper one user posts heads the other's recommend flow, and a follower's follow flow with its badge; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class WhisperFeedTest {

    @After
    public void tearDown() throws Exception {
        LocalMapper.uninstall();
    }

    @Test
    public void aPostedWhisperHeadsTheRecommendFlow() throws Exception {
        StandInServer.ensureStarted();
        new LocalMapper().with(R.layout.whisper_flow_fragment, WhisperFlowFragmentBinding.class).install();
        BBAccountMananger account = BBAccountMananger.getInstance();
        account.updateUid(phoneLogin("+86", "13700000171"));
        await(RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class).uUpdate("Whisper Wendy", 2, null, null));
        SubmitService submit = RetrofitClient.INSTANCE.getRetrofit().create(SubmitService.class);
        assertTrue(await(submit.huSwhisper("  ", "", "", "Whisper Wendy", 86400, 0, 1)).getHasError());
        WhisperSubmitReponse posted = await(submit.huSwhisper("Hello from the feed", "", "", "Whisper Wendy", 86400, 0, 1));
        String wendy = account.getUid();
        account.updateUid(phoneLogin("+86", "13700000172"));
        account.setHasLogin(1);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WhisperFragment whisperTab = new WhisperFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, whisperTab).commitNow();
        WhisperFlowFragment recommend = whisperTab.flowFragments.get(0);
        waitFor(() -> !recommend.whispers.isEmpty());
        assertEquals(posted.getWhisper().getWId(), recommend.whispers.get(0).getWId());
        assertEquals("Hello from the feed", recommend.whispers.get(0).getContent());
        assertEquals("Whisper Wendy", recommend.whispers.get(0).getUser().userBase.nickName);

        // the reader follows Wendy: polling counts her next whisper on the follow tab's badge; the tab shows it
        post("fl/add", "uId", account.getUid(), "yUId", wendy);
        long next = post("hu/swhisper", "uId", wendy, "content", "For my followers").getJSONObject("whisper").getLong("wId");
        PollingManager.getInstance().restartPolling();
        PollingManager.getInstance().startPolling();
        ViewGroup followTab = (ViewGroup) ((ViewGroup) whisperTab.tabLayout.getChildAt(0)).getChildAt(1);
        waitFor(() -> "1".equals(String.valueOf(((TextView) followTab.getChildAt(1)).getText())));
        followTab.performClick();
        WhisperFlowFragment follow = whisperTab.flowFragments.get(1);
        waitFor(() -> !follow.whispers.isEmpty() && follow.whispers.get(0).getWId() == next);
    }
}
