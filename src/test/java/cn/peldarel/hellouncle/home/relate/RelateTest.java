package cn.peldarel.hellouncle.home.relate;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.WhisperList;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.home.WhisperFeedTest;
import cn.peldarel.hellouncle.submit.SubmitService;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Relate: a tag's screen lists the whispers of users who chose that tag, not the others'. */
@RunWith(RobolectricTestRunner.class)
public class RelateTest {

    @Test
    public void aTagListsItsUsersWhispers() throws Exception {
        StandInServer.ensureStarted();
        BBAccountMananger account = BBAccountMananger.getInstance();
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        SubmitService submit = RetrofitClient.INSTANCE.getRetrofit().create(SubmitService.class);
        // The profile update and whisper that follow are expected to be this first user's.
        account.updateUid(phoneLogin("+86", "13700000251"));
        Map<String, String> fields = new HashMap<>();
        fields.put("nickName", "Runner Rae");
        fields.put("stag", "夜跑人");
        // await blocks until the server has applied the update, so the tag is set before the
        // whisper is posted.
        await(service.updateUserByMap(fields));
        await(submit.huSwhisper("Ten kilometres tonight", "", "", "Runner Rae", 86400, 0, 1));
        // Switches to the second user, who has no tag, so that user's whisper must not be listed.
        account.updateUid(phoneLogin("+86", "13700000252"));
        await(submit.huSwhisper("No tag on me", "", "", "Plain Pat", 86400, 0, 1));
        // Marks the account as logged in before the screen opens.
        account.setHasLogin(1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelateActivity.class)
                .putExtra("data", "夜跑人").putExtra("num", 0);
        RelateActivity screen = Robolectric.buildActivity(RelateActivity.class, intent).setup().get();
        RelateFragment fragment = (RelateFragment) screen.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // Loading waits on visibility, so it is triggered by hand here.
        fragment.onVisibilityChanged(true);
        // Waits until anything has loaded, then checks that exactly one whisper came back, which
        // rules out the untagged user's.
        waitFor(() -> fragment.model.getData().getListData().getSize() > 0);
        WhisperList list = fragment.model.getData().getListData();
        assertEquals(1, list.getSize());
        assertEquals("Ten kilometres tonight", list.getWhisper(0).getContent());
        // the tag's one whisper shows as a whisper view of its own row
        waitFor(() -> WhisperFeedTest.find(screen.getWindow().getDecorView(), list.getWhisper(0).getWId()) != null);
        // The tag's count view must read 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.stag_num)).getText().toString());
    }
}
