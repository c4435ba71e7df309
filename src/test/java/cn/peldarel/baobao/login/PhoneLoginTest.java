package cn.peldarel.baobao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.Config;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Log in by phone number and verification code on the login screen (/profile/login). */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private LoginActivity activity;

    @Before
    public void openLoginScreen() throws Exception {
        StandInServer.ensureStarted();
        // Clearing the login flag and token first gives the token wait below its meaning: it only
        // passes once the screen has fetched a new token.
        BBAccountMananger.getInstance().setHasLogin(0);
        Config.LoginConfig.loginToken = null;
        ARouter.getInstance().build("/profile/login").navigation(RuntimeEnvironment.getApplication());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(() -> StringHelper.isNotEmpty(Config.LoginConfig.loginToken));
        // Tapping the phone icon moves the pager to page 1, which holds the number and code
        // fields.
        activity.findViewById(R.id.phone_icon).performClick();
        waitFor(() -> activity.mBinding.viewPager.getCurrentItem() == 1);
    }

    @Test
    public void theCodeTheServerSentLogsIn() throws Exception {
        String code = sendCode("13700000031");
        text(R.id.vcode, code);
        activity.findViewById(R.id.login).performClick();
        waitFor(() -> BBAccountMananger.getInstance().getHasLogin() == 1);
        assertNotEquals(null, BBAccountMananger.getInstance().getUid());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        String code = sendCode("13700000032");
        // Types any code other than the one sent: 000001 if the server sent 000000, otherwise
        // 000000.
        text(R.id.vcode, code.equals("000000") ? "000001" : "000000");
        activity.findViewById(R.id.login).performClick();
        String refused = activity.getString(R.string.login_fail);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, BBAccountMananger.getInstance().getHasLogin());
    }

    /** Types the number, asks for a code and returns the one the server sent (what the SMS carries). */
    private String sendCode(String telNum) throws Exception {
        text(R.id.phone_input, telNum);
        activity.findViewById(R.id.get_vcode).performClick();
        // The area code is read from the screen, so the lookup uses the same area code the screen
        // shows.
        String areaCode = ((TextView) activity.findViewById(R.id.code)).getText().toString();
        URL url = new URL("http://api.service.example/__standin/sms?areaCode=" + URLEncoder.encode(areaCode, "UTF-8")
                + "&telNum=" + telNum);
        String[] code = {null};
        waitFor(() -> {
            try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
                String json = s.useDelimiter("\\A").next();
                // Pulls the digits of verifyCode out of the JSON. A body without them gives null,
                // so waitFor asks again.
                code[0] = json.matches(".*\"verifyCode\":\"[0-9]+\".*") ? json.replaceAll(".*\"verifyCode\":\"([0-9]+)\".*", "$1") : null;
            }
            return code[0] != null;
        });
        return code[0];
    }

    private void text(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 250 rounds of idle plus a 20 ms sleep, about 5 s in all, then one last
        // idle, after which the condition must hold.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, condition.call());
    }
}
