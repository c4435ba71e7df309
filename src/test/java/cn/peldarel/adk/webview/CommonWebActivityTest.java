package cn.peldarel.adk.webview;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.WebViewData;
import cn.peldarel.baobao.personal.details.ProfileDetailsEditActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web screen: the profile's vocation and home-town pages from the stand-in server (https), whose choices call the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    /** Opens the row's web page, then runs the bridge call of its first choice as a tap would; answers the call's arguments. */
    private static String[] chooseFirst(ProfileDetailsEditActivity edit, View row) throws Exception {
        row.performClick();
        Intent started = shadowOf(edit).getNextStartedActivity();
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, started).setup().get();
        ShadowWebView shadow = shadowOf((BBWebView) web.findViewById(R.id.webview));
        // the page the web view loads, fetched over TLS as it would be
        String page = new Scanner(new URL(shadow.getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The pattern captures the bridge method name and its two single-quoted arguments, so
        // onclick="X.pick('a','b')" gives groups pick, a and b; an argument holding a quote would
        // not match.
        Matcher choice = Pattern.compile("onclick=\"" + CommonWebActivity.JS_NAME + "\\.(\\w+)\\('([^']*)','([^']*)'\\)\"").matcher(page);
        // The whole page is the assertion message, so a failure shows what was actually fetched.
        assertTrue(page, choice.find());
        Object bridge = shadow.getJavascriptInterface(CommonWebActivity.JS_NAME);
        // getMethod needs a public method of that name taking two Strings on the bridge object;
        // invoking it stands in for the tap.
        bridge.getClass().getMethod(choice.group(1), String.class, String.class).invoke(bridge, choice.group(2), choice.group(3));
        // Making a choice is expected to close the web screen.
        assertTrue(web.isFinishing());
        return new String[]{choice.group(2), choice.group(3)};
    }

    @Test
    public void theProfilesVocationAndHometownPagesSetTheProfile() throws Exception {
        // The returned uId is needed later to read the profile back from the server.
        String uId = logInApp("13755500041");
        Application app = RuntimeEnvironment.getApplication();
        // Navigating with the application context records the started intent on the application's
        // shadow, which is why it is read from shadowOf(app) and not from an activity.
        ARouter.getInstance().build("/profile/detailsedit")
                .withSerializable("data", BBAccountMananger.getInstance().getUserProfile()).navigation(app);
        ProfileDetailsEditActivity edit = Robolectric.buildActivity(ProfileDetailsEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // Each call consumes the next activity that edit started after its own click, so the two
        // choices must run one after the other like this.
        String[] vocation = chooseFirst(edit, edit.mBinding.career);
        String[] hometown = chooseFirst(edit, edit.mBinding.homeSecond);
        // The lambda is true once the edit screen's user holds the chosen second hometown value,
        // so the server is only queried after the choice has reached the profile.
        waitFor(() -> hometown[1].equals(edit.mUser.userBase.homeSecond));
        JSONObject held = post("u/profile", "uId", uId).getJSONObject("user").getJSONObject("userBase");
        // The career is stored as both arguments joined by a hyphen, so 'a','b' becomes "a-b"; the
        // hometown's two arguments map to homeFirst and homeSecond.
        assertEquals(vocation[0] + "-" + vocation[1], held.getString("career"));
        assertEquals(hometown[0], held.getString("homeFirst"));
        assertEquals(hometown[1], held.getString("homeSecond"));
    }

    @Test
    public void screenWithoutPageClosesItself() {
        // An empty WebViewData carries no page to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra(BaseActivity.dataExtraKey, new WebViewData());
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertTrue(web.isFinishing());
        // The test expects the screen to finish before its layout with the web view is ever set.
        assertNull(web.findViewById(R.id.webview));
    }
}
