/*
 * Checks the fill-in page that a brand-new phone user reaches after login. The @Before method logs
 * out, takes a fresh login token, logs in with an unused number, and feeds the server's answer to
 * LoginActivity. It then keeps the third pager page for the tests. The tests check that a full
 * submission is stored on the server and in the account, that an empty nickname is not stored, and
 * that denying the portrait permissions opens no picker.
 */
package cn.peldarel.baobao.personal.phonelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.Config;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.baobao.login.LoginActivity;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.sms;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;

/** A new user, logged in by phone, lands on the fill-in page (the login pager's third page). */
@RunWith(RobolectricTestRunner.class)
public class ProfileFillInfoTest {

    private ProfileFillInfoFragment page;

    @Before
    public void logInAsANewUser() throws Exception {
        StandInServer.ensureStarted();
        // Clearing the login flag and the token makes LoginActivity fetch a new token, which the
        // wait below detects.
        BBAccountMananger.getInstance().setHasLogin(0);
        Config.LoginConfig.loginToken = null;
        ARouter.getInstance().build("/profile/login").navigation(RuntimeEnvironment.getApplication());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(() -> Config.LoginConfig.loginToken != null);
        // The last five digits range from 10000 to 19999, so the number is likely unused and the
        // server sees a new user; for example a nanoTime ending 4321 gives 137000014321.
        String telNum = "1370000" + (System.nanoTime() % 10000 + 10000);
        // A code is requested first so that sms has one to read for this number.
        await(service().sysVcode("+86", telNum, "test"));
        // The LoginData is handed to the activity just as its own login request would, so it
        // chooses the next page by itself.
        activity.handleLoginData(await(service().phoneLogin(4, telNum, "+86", sms("+86", telNum), "bb",
                Config.LoginConfig.loginToken, "Android", 1, "test", "9")));
        // Page index 2 is the fill-in page, which the activity shows for a new user.
        waitFor(() -> activity.mBinding.viewPager.getCurrentItem() == 2);
        page = activity.mProfileFillInfoFragment;
        // The page loads its user asynchronously, and a null uId would make submit send nothing
        // useful.
        waitFor(() -> page.getMUser().userBase.uId != null);
    }

    @Test
    public void theFilledInInfoReachesTheServerAndTheAccount() throws Exception {
        HashMap<String, String> birthday = new HashMap<>();
        birthday.put("birthday", "1990-05-01");
        // The birthday is set through updateUser with a one-entry map, and the label updating
        // confirms the page took it.
        page.updateUser(birthday);
        waitFor(() -> "1990-05-01".equals(page.mBinding.birthdayText.getText().toString()));
        page.mBinding.nicknameEdit.setText("Ada");
        page.mBinding.sexGroup.check(R.id.female);
        page.mBinding.submitButton.performClick();
        // the typed nickname is in the page's user at once; wait for the server's answer
        waitFor(() -> "Ada".equals(await(service().uProfile(null, 100)).getUser().userBase.nickName));

        UserBaseData stored = await(service().uProfile(null, 100)).getUser().userBase;
        assertEquals("Ada", stored.nickName);
        assertEquals("1990-05-01", stored.birthday);
        // Checking the female option is stored on the server as "2".
        assertEquals("2", stored.sex);
        // The stored profile belongs to the account that logged in.
        assertEquals(BBAccountMananger.getInstance().getUid(), stored.uId);
    }

    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        HashMap<String, String> birthday = new HashMap<>();
        birthday.put("birthday", "1991-02-03");
        page.updateUser(birthday);
        waitFor(() -> "1991-02-03".equals(page.mBinding.birthdayText.getText().toString()));
        page.mBinding.nicknameEdit.setText("");
        // submit is called directly rather than through the button, and one idle lets any request
        // it sent complete before the check.
        page.submit();
        waitFor(() -> true);
        // A new user has no nickname on the server, so null shows the empty nickname was not sent.
        assertNull(await(service().uProfile(null, 100)).getUser().userBase.nickName);
    }

    @Test
    public void aPortraitWithoutTheAskedPermissionsOpensNoPicker() throws Exception {
        page.mBinding.portraitLayout.performClick();
        // The portrait click asks for permissions through the fragment tagged RxPermissions, and
        // its pending map holds the open request code.
        android.app.Fragment asker = page.getActivity().getFragmentManager().findFragmentByTag("RxPermissions");
        Map<Integer, ?> pending = ReflectionHelpers.getField(asker, "pending");
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int denied = PackageManager.PERMISSION_DENIED;
        // All three permissions are answered as denied for that request code, just as the system
        // would deliver them.
        asker.onRequestPermissionsResult(pending.keySet().iterator().next(), asked, new int[]{denied, denied, denied});
        shadowOf(Looper.getMainLooper()).idle();
        // Every activity the page started is drained, and none of them may be the
        // ACTION_GET_CONTENT picker.
        for (Intent started; (started = Shadows.shadowOf(page.getActivity()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        }
    }

    private static CommonService service() {
        return RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
    }
}
