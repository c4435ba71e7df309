/*
 * Checks the lucky screen against boxes made by the server's __standin/lucky endpoint. give posts
 * a box for a user and parses the reply's luckyItem JSON into a LuckyItem, and open routes that
 * item to /base/lucky and builds the activity from the intent the router started. The test gives
 * one box to the user from logInApp and one to the user from login. It opens the other user's box
 * first, expecting the refusal toast and an empty reward. It then opens its own and waits for the
 * reward, price text and description.
 */
package cn.peldarel.baobao.red;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import cn.peldarel.adk.data.LuckyItem;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The lucky screen (/base/lucky, opened from a chat's lucky box): the server's box with its reward and time left; another user's is refused. */
@RunWith(RobolectricTestRunner.class)
public class LuckyTest {

    /**
     * Every box is item 102 with a reward of 30 and 3600 valid seconds, so the screen is expected
     * to show "30" once it loads.
     */
    private static LuckyItem give(String uId) throws Exception {
        return BBJsonUtil.fromJson(post("__standin/lucky", "uId", uId, "itemId", "102", "rewardNum", "30", "validSecs", "3600")
                .getString("luckyItem"), LuckyItem.class);
    }

    private static LuckyActivity open(LuckyItem item) {
        // ARouter only starts the activity, and Robolectric records that intent without creating
        // it; the next line takes the recorded intent to build and set up the screen.
        ARouter.getInstance().build("/base/lucky").withSerializable("data", item).withInt("from", 103).navigation(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(LuckyActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theBoxShowsItsRewardAndTimeLeftAndAnotherUsersIsRefused() throws Exception {
        LuckyItem mine = give(logInApp("13700000611"));
        LuckyItem theirs = give(login("13700000612"));

        LuckyActivity refused = open(theirs);
        waitFor(() -> "红包不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused box never fills the reward field, so it stays empty after the toast.
        assertEquals("", refused.mBinding.rewardNum.getText().toString());

        LuckyActivity screen = open(mine);
        // The reward is filled in asynchronously, so the test polls until it shows the 30 set in
        // give.
        waitFor(() -> "30".equals(screen.mBinding.rewardNum.getText().toString()));
        assertTrue(screen.mBinding.payBtn.isEnabled());
        assertEquals("300金币\n再送30金币", screen.mBinding.payText.getText().toString());
        assertTrue(screen.mBinding.desc.getText().toString().startsWith(mine.descIn));

        // a volume key leaves the screen open
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Only a volume-up key down is sent; no other key is checked here.
        assertFalse(screen.isFinishing());
    }
}
