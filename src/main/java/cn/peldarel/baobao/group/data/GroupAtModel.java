/*
 * Resolves @-mentions in a group message to member ids. The constructor registers
 * userListListener, which fills userMap from successful member-list responses, and addUser and
 * addUsers can add members directly. extractGroupIds then looks up each mentioned nickname in that
 * map.
 */
package cn.peldarel.baobao.group.data;

import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.baobao.group.message.GroupUserListResponsedMessage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupAtModel extends BaseModel {

    private GroupChatData groupData;
    private boolean initialized = false;
    /**
     * Matches @ followed by letters, digits, underscores or hyphens, ended by whitespace or the
     * end of the text; \w here covers only ASCII, so any other character ends the name.
     */
    private static Pattern mentionPattern = Pattern.compile("(@)([-\\w]+)(\\s+|$)");
    /**
     * Keyed by nickname; a later user with the same nickname replaces the earlier entry.
     */
    public HashMap<String, UserProfileData> userMap;
    
    public GroupAtModel(GroupChatData groupData) {
        this.groupData = groupData;
        userMap = new HashMap<String, UserProfileData>();
        addListener(userListListener);
    }

    public HttpMessageListener userListListener = new HttpMessageListener(1014009) {

        @Override
        public void onMessage(HttpResponsedMessage responsedMessage) {
            onUserListResponse(responsedMessage);
        }

        public void onUserListResponse(HttpResponsedMessage message) {
            if (message.hasError()) {
                return;
            }
            GroupUserListResponsedMessage responsedMessage = (GroupUserListResponsedMessage) message;
            LinkedList<UserProfileData> users = responsedMessage.getData();
            addUsers(users);
        }
    };

    public void addUser(UserProfileData user) {
        userMap.put(user.userBase.nickName, user);
    }
    
    public void addUsers(List<UserProfileData> users) {
        if (users == null) {
            return;
        }
        for (UserProfileData user: users) {
            userMap.put(user.userBase.nickName, user);
        }
    }
    
    /**
     * Returns false on the first call and true on every later one.
     */
    public boolean testAndSetInitialized() {
        boolean ret = initialized;
        initialized = true;
        return ret;
    }

    public String extractGroupIds(String content) {
        if (content == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(10);
        try {
            // Putting a space before each @ lets back-to-back mentions end on whitespace:
            // "@tom@ann" becomes " @tom @ann", so both names match instead of only ann.
            content = content.replace("@", " @");
            Matcher matcher = mentionPattern.matcher(content);

            // Names not in userMap are skipped, so "@tom @bob" with only tom known (gUId 11)
            // yields "11"; no match at all yields an empty string.
            while (matcher.find()) {
                String name = matcher.group(2);
                UserProfileData user = userMap.get(name);
                if (user != null) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(String.valueOf(user.userGroup.gUId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
