/*
 * Binds and unbinds a phone number with another country code, and provides the helpers that the
 * other tests import. phoneLogin gets a uid through the app's CommonService, using the code that
 * sms reads from the StandInServer. await turns a single Observable value into a return value.
 * waitFor polls a condition while idling the main looper and then asserts it. The bind test goes
 * through the phone-number pager's pages in order, then unbinds and checks that the login by that
 * number no longer reaches the account.
 */
package cn.peldarel.baobao.personal.phonenum;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.common.data.LoginData;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumBindTest {

    @BeforeClass
    public static void start() throws Exception {
        // The server is started once for the class; other test classes call ensureStarted
        // themselves before using these helpers.
        StandInServer.ensureStarted();
    }

    @Test
    public void aNumberWithAnotherCountryCodeIsBoundToTheAccount() throws Exception {
        // Clearing the stored phone makes the screen open unbound, on its entry page.
        BBAccountMananger.getInstance().setPhoneNum(null);
        String uId = phoneLogin("+86", "13700000021");
        BBAccountMananger.getInstance().updateUid(uId);
        BBAccountMananger.getInstance().setHasLogin(1);

        ARouter.getInstance().build("/profile/phonenum").navigation(RuntimeEnvironment.getApplication());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhoneNumActivity activity = Robolectric.buildActivity(PhoneNumActivity.class, intent).setup().get();
        PhoneNumFragment fragment = (PhoneNumFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.phonenum_fragment);

        fragment.selectView.codeInput.setText("852");
        fragment.selectView.getPhoneInput().setText("61234567");
        // The title bar's right button submits the number and shows a confirmation dialog before
        // any code is sent.
        fragment.binding.titleBar.getRightView().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sendDialog = ShadowDialog.getLatestDialog();
        // Confirming sends the code, and the pager moves to the code page at index 1.
        sendDialog.findViewById(R.id.ok).performClick();
        waitFor(() -> fragment.binding.viewpager.getCurrentItem() == 1);

        // The code is read for the same area code with its plus sign, since that is how the server
        // recorded it.
        fragment.vcodeView.vcodeInput.setText(sms("+852", "61234567"));
        fragment.vcodeView.verifyView.performClick();
        // Index 2 is the bound page, reached only after the server accepts the code.
        waitFor(() -> fragment.binding.viewpager.getCurrentItem() == 2);

        assertEquals("61234567", BBAccountMananger.getInstance().getPhoneNum());
        // the server bound +852 61234567 to this account: logging in by it reaches the same uId
        assertEquals(uId, phoneLogin("+852", "61234567"));

        // unbinding (the bound page's title button) takes the phone off; the account stays logged in
        fragment.binding.titleBar.getRightView().performClick();
        waitFor(activity::isFinishing);
        assertEquals(null, BBAccountMananger.getInstance().getPhoneNum());
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        assertEquals(uId, await(service.uProfile(null, 100)).getUser().userBase.uId);
        // Once unbound, logging in by that number creates or reaches a different account.
        assertEquals(false, uId.equals(phoneLogin("+852", "61234567")));
    }

    /** Logs in by phone through the app's CommonService, with the code the server sent. */
    public static String phoneLogin(String areaCode, String telNum) throws Exception {
        // The login token from nlInit must come before phoneLogin, and the code request must come
        // before sms can read a code.
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        String token = await(service.nlInit()).getLoginToken();
        await(service.sysVcode(areaCode, telNum, "test"));
        LoginData data = await(service.phoneLogin(4, telNum, areaCode, sms(areaCode, telNum), "bb", token,
                "Android", 1, "test", "9"));
        // Only the uid is returned; callers must still update and flag the account manager
        // themselves.
        return data.getUId();
    }

    /** The code the server last sent to the number: what the SMS would carry. */
    public static String sms(String areaCode, String telNum) throws Exception {
        // The area code is URL-encoded because a raw plus sign in a query would be read as a
        // space; the number is digits only and is sent as is.
        URL url = new URL("http://api.service.example/__standin/sms?areaCode=" + URLEncoder.encode(areaCode, "UTF-8")
                + "&telNum=" + telNum);
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the Scanner return the whole response as one token.
            String json = s.useDelimiter("\\A").next();
            // The pattern keeps only the digits of verifyCode; if it does not match, replaceAll
            // returns the whole JSON unchanged.
            return json.replaceAll(".*\"verifyCode\":\"([0-9]+)\".*", "$1");
        }
    }

    public static <T> T await(Observable<T> observable) throws Exception {
        // Only the value is kept, with no error callback, so an Observable that fails or emits
        // nothing makes the waitFor below fail after its limit.
        AtomicReference<T> result = new AtomicReference<>();
        observable.subscribe(result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // This tries up to 500 rounds of idling the main looper and sleeping 20 ms, about ten
        // seconds, stopping as soon as the condition holds.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle always runs, even for a condition that is already true, so waitFor(() ->
        // true) serves to run pending main-thread work once.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, condition.call());
    }
}
