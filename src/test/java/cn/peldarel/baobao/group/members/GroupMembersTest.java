package cn.peldarel.baobao.group.members;

import static cn.peldarel.baobao.group.GroupListTest.as;
import static cn.peldarel.baobao.group.GroupListTest.await;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static org.junit.Assert.assertEquals;

import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.baobao.group.GroupOpModel;
import cn.peldarel.stubs.server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Removing group members (1014006 g/deluser, as the member screens send it through GroupOpModel):
 * the master removes the picked members; another member can't. The member rows themselves can't be
 * drawn here: their medal levels (UserHelper.medalLevels) are left blank in the code.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    private static List<String> members(String uId, long gId) throws Exception {
        JSONArray list = post("g/userlist", "uId", uId, "gId", String.valueOf(gId)).getJSONArray("userList");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getJSONObject("userBase").getString("uId"));
        }
        return ids;
    }

    @Test
    public void theMasterRemovesPickedMembersButAMemberCannot() throws Exception {
        StandInServer.ensureStarted();
        String master = login("13940000011"), a = login("13940000012"), b = login("13940000013");
        GroupChatData group = new GroupChatData();
        group.gId = post("g/create", "uId", master, "gName", "Rowers").getJSONObject("group").getLong("gId");
        StandInServer.join(false, group.gId, a);
        StandInServer.join(false, group.gId, b);

        assertEquals(StandInServer.ERR_PARAM, post("g/deluser", "uId", a, "gId", String.valueOf(group.gId),
                "gUIds", b).getJSONObject("error").getInt("errno"));
        as(master);
        new GroupOpModel().removeMembers(group, a);
        await(() -> {
            try {
                return members(master, group.gId).size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(Arrays.asList(master, b), members(master, group.gId));
    }
}
