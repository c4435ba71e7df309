package cn.peldarel.adk.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.data.WebViewData;
import cn.peldarel.adk.webview.jsbradge.ProfileJsObject;
import cn.peldarel.stubs.server.StandInServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The web screen: its page from the stand-in server, and the page's calls on the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TbadkApplication.class)
public class CommonWebActivityTest {

    private static CommonWebActivity open(WebViewData data, ProfileJsObject bridge) {
        CommonWebActivity.start(RuntimeEnvironment.getApplication(), data, bridge);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CommonWebActivity> c = Robolectric.buildActivity(CommonWebActivity.class, started);
        return c.setup().get();
    }

    @Test
    public void pageLoadsAndItsBridgeCallReachesTheCaller() throws Exception {
        StandInServer.ensureStarted();
        String page = "<html><body><a onclick=\"android.setVocation('IT','Engineer')\">IT</a></body></html>";
        StandInServer.putFile("vocation.html", page.getBytes(StandardCharsets.UTF_8));
        List<String> chosen = new ArrayList<>();
        WebViewData data = new WebViewData("http://profile.example/__standin/file/vocation.html");
        CommonWebActivity web = open(data, new ProfileJsObject() {
            @JavascriptInterface
            @Override
            public void setVocation(String tag, String vocation) {
                chosen.add(tag + "-" + vocation);
                super.setVocation(tag, vocation);
            }
        });

        ShadowWebView shadow = shadowOf((BBWebView) web.findViewById(R.id.webview));
        assertEquals(data.url, shadow.getLastLoadedUrl());
        assertEquals(page, new Scanner(new URL(shadow.getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next());

        // What the page's click does: call the bridge object by its name.
        ProfileJsObject js = (ProfileJsObject) shadow.getJavascriptInterface(CommonWebActivity.JS_NAME);
        js.setVocation("IT", "Engineer");
        assertEquals("[IT-Engineer]", chosen.toString());
        assertTrue(web.isFinishing());
    }

    @Test
    public void screenWithoutPageClosesItself() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra(BaseActivity.dataExtraKey, new WebViewData());
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertTrue(web.isFinishing());
        assertNull(web.findViewById(R.id.webview));
    }
}
