package cn.peldarel.baobao.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.databinding.LocalMapper;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.GroupItemLayoutBinding;
import cn.peldarel.baobao.group.list.GroupListActivity;
import cn.peldarel.stubs.server.Sign;
import cn.peldarel.stubs.server.StandInServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The group list screen (1014001 g/nearby): it shows the server's groups with their people count,
 * and a user who may create no more groups gets the server's reason instead of the create screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @BeforeClass
    public static void start() throws Exception { StandInServer.ensureStarted(); }

    @After
    public void unmap() throws Exception { LocalMapper.uninstall(); }

    /** A signed form request to the stand-in server, as the user's other device would send. */
    public static JSONObject post(String path, String... kv) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        p.put("sig", Sign.signParams(p));
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet())
            form.append(form.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) { out.write(form.toString().getBytes("UTF-8")); }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) { return new JSONObject(s.useDelimiter("\\A").next()); }
    }

    public static String login(String tel) throws Exception {
        String token = post("sys/nlinit").getString("loginToken");
        post("sys/vcode", "areaCode", "86", "telNum", tel);
        String code = post("__standin/sms", "areaCode", "86", "telNum", tel).getString("verifyCode");
        return post("sys/login", "type", "4", "loginToken", token, "areaCode", "86", "telNum", tel, "verifyCode", code).getString("uId");
    }

    public static void as(String uId) {
        BBAccountMananger.getInstance().updateUid(uId);
        BBAccountMananger.getInstance().setHasLogin(1);
    }

    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listShowsTheGroupsAndAUserAtTheLimitGetsTheReasonInsteadOfCreate() throws Exception {
        new LocalMapper().with(R.layout.group_item_layout, GroupItemLayoutBinding.class).install();
        String owner = login("13910000001");
        for (int i = 1; i <= StandInServer.MAX_OWN_GROUPS; i++)
            assertEquals(200, post("g/create", "uId", owner, "gName", "owner group " + i).getJSONObject("error").getInt("errno"));
        // one more is refused by the server
        assertNotEquals(200, post("g/create", "uId", owner, "gName", "one too many").getJSONObject("error").getInt("errno"));

        as(owner);
        UserProfileData me = new UserProfileData();
        me.userBase.nickName = "owner";
        me.userBase.sex = "1";
        BBAccountMananger.getInstance().setUserProfile(me);
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListAdapter list = ((android.widget.ListView) activity.findViewById(R.id.list)).getAdapter();
        await(() -> groupCount(list) >= StandInServer.MAX_OWN_GROUPS);
        GroupChatData newest = firstGroup(list);
        assertEquals("owner group " + StandInServer.MAX_OWN_GROUPS, newest.gName);
        View row = list.getView(indexOf(list, newest), null, null);
        assertEquals("1/200", ((TextView) row.findViewById(R.id.people_num)).getText().toString());

        View create = ((TitleBar) activity.findViewById(R.id.title_bar)).getRightView();
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertNotNull(reason);
        assertTrue(reason.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static int groupCount(ListAdapter list) {
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) if (list.getItem(i) instanceof GroupChatData) n++;
        return n;
    }

    private static GroupChatData firstGroup(ListAdapter list) {
        return (GroupChatData) list.getItem(indexOf(list, null));
    }

    private static int indexOf(ListAdapter list, GroupChatData g) {
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItem(i) instanceof GroupChatData && (g == null || list.getItem(i) == g)) return i;
        return -1;
    }
}
