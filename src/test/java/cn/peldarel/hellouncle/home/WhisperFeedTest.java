package cn.peldarel.hellouncle.home;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.WhisperSubmitReponse;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.submit.SubmitService;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Whisper feed: a whisper one user posts heads the other's recommend flow; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class WhisperFeedTest {

    @Test
    public void aPostedWhisperHeadsTheRecommendFlow() throws Exception {
        StandInServer.ensureStarted();
        BBAccountMananger account = BBAccountMananger.getInstance();
        account.updateUid(phoneLogin("+86", "13700000171"));
        await(RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class).uUpdate("Whisper Wendy", 2, null, null));
        SubmitService submit = RetrofitClient.INSTANCE.getRetrofit().create(SubmitService.class);
        assertTrue(await(submit.huSwhisper("  ", "", "", "Whisper Wendy", 86400, 0, 1)).getHasError());
        WhisperSubmitReponse posted = await(submit.huSwhisper("Hello from the feed", "", "", "Whisper Wendy", 86400, 0, 1));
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
    }
}
