/*
 * Runs the invite reward flow against the test server. Two friends enter the app user's invite
 * code and each sends gift 9 to a third user, the inviter, in counts of 10 and 20. The reward
 * screen is then expected to show 30, and the user's profile coinNum to read 30. The reward list
 * must rank the friends 20 before 10. The invite guide is started for a result. It rejects the
 * user's own code with a toast, accepts the inviter's bbid and finishes RESULT_OK. Feeding that
 * result back to the reward screen hides the guide.
 */
package cn.peldarel.baobao.reward;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.baobao.StandInClient;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Rewards: friends who entered the user's code reward it a tenth of the coins they give, listed
 * most first; the guide opens the invite screen with the server's text, where the user's own code
 * is refused and the inviter's is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    @Test
    public void invitedFriendsGiftsRewardTheUserWhoNamesItsOwnInviter() throws Exception {
        StandInServer.ensureStarted();
        String inviter = StandInClient.login("13770000001");
        // The app runs as this user; its bbid is the invite code the friends enter.
        StandInClient.logInApp("13770000002");
        long myCode = BBAccountMananger.getInstance().getUserProfile().userBase.bbid;
        for (int i = 1; i <= 2; i++) {
            // i of 1 and 2 gives the friends 13770000011 and 13770000012.
            String friend = StandInClient.login("1377000001" + i);
            StandInClient.post("pt/invite", "uId", friend, "code", String.valueOf(myCode));
            // Friend i gives a count of 10 times i: 10 for the first and 20 for the second.
            StandInClient.post("im/sgift", "uId", friend, "yUId", inviter, "giftId", "9", "giftNum", String.valueOf(10 * i));
        }
        Application app = RuntimeEnvironment.getApplication();
        MyCoinRewardActivity reward = Robolectric.buildActivity(MyCoinRewardActivity.class,
                new Intent(app, MyCoinRewardActivity.class)).setup().get();
        // Both the total and the guide fill in asynchronously, so one wait covers both.
        waitFor(() -> "30".equals(reward.rewardTotal.getText().toString()) && reward.inviteGuide.getVisibility() == View.VISIBLE);
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        // The profile is read through the app's own Retrofit service; the coinNum of 30 matches
        // the total shown.
        assertEquals(30, await(service.uProfile(null, 100)).getUser().userZhibo.coinNum);

        reward.findViewById(R.id.total_reward_wrap).performClick();
        RewardListActivity list = Robolectric.buildActivity(RewardListActivity.class,
                shadowOf(reward).getNextStartedActivity()).setup().get();
        waitFor(() -> list.userList.getUser().size() == 2);
        // The list is ordered by num, highest first: 20 before 10.
        assertEquals(20, list.userList.getUser().get(0).userPartner.num);
        assertEquals(10, list.userList.getUser().get(1).userPartner.num);

        reward.inviteGuide.performClick();
        // The invite screen is started for a result, so its result can be handed back to the
        // reward screen further down.
        ShadowActivity.IntentForResult started = shadowOf(reward).getNextStartedActivityForResult();
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, started.intent).setup().get();
        waitFor(() -> invite.guideText.getText().toString().contains("10%"));
        invite.codeView.setText(String.valueOf(myCode));
        invite.findViewById(R.id.invite_send).performClick();
        waitFor(() -> "不能填写自己或你邀请的好友的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        // The inviter's bbid is read from the server's u/syncuser reply, since only the app user's
        // profile is loaded in the app.
        invite.codeView.setText(StandInClient.post("u/syncuser", "uId", inviter).getJSONObject("user")
                .getJSONObject("userBase").getString("bbid"));
        invite.findViewById(R.id.invite_send).performClick();
        waitFor(invite::isFinishing);
        // Robolectric does not deliver results on its own; this hands the invite screen's result
        // to the reward screen, which then hides the guide.
        shadowOf(reward).receiveResult(started.intent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        assertEquals(View.GONE, reward.inviteGuide.getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
    }
}
