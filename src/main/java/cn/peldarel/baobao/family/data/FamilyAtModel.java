/*
 * Keeps a nickname-to-profile map for one family chat and turns '@' mentions in typed text into a
 * comma-separated list of the mentioned members' family user ids. The map is filled either
 * directly through the add methods or by the HTTP listener registered in the constructor, which
 * adds the profiles from each successful user-list response. resolveAtUids only finds names
 * already in the map, so the profiles must be loaded before text is resolved.
 */
package cn.peldarel.baobao.family.data;

import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.group.message.GroupUserListResponsedMessage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FamilyAtModel extends BaseModel {

    private static Pattern mentionPattern = Pattern.compile("(@)([-\\w]+)(\\s+|$)");

    /**
     * Keyed by nickname, so a later profile with the same nickname replaces the earlier one.
     */
    public HashMap<String, UserProfileData> userProfiles;
    private FamilyChatData chatData;
    private boolean loaded = false;

    public FamilyAtModel(FamilyChatData data) {
        super();
        this.chatData = data;
        userProfiles = new HashMap<String, UserProfileData>();
        addListener(messageListener);
    }

    public void addUserProfile(UserProfileData user) {
        userProfiles.put(user.userBase.nickName,user);
    }

    public void addUserProfiles(List<UserProfileData> users) {
        if (users == null)
            return;
        for(UserProfileData user : users){
            userProfiles.put(user.userBase.nickName,user);
        }
    }

    /**
     * Registered in the constructor; a response with an error adds nothing.
     */
    public HttpMessageListener messageListener = new HttpMessageListener(1014009) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleUserListResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleUserListResponse(HttpResponsedMessage msg) {
            if(msg.hasError()) {
                return;
            }

            GroupUserListResponsedMessage responsedMessage = (GroupUserListResponsedMessage) msg;
            LinkedList<UserProfileData> userData = responsedMessage.getData();
            addUserProfiles(userData);
        }
    };

    /**
     * Test-and-set: the first call returns false and every later call returns true.
     */
    public boolean takeLoadedFlag() {
        boolean ret = loaded;
        loaded = true;
        return ret;
    }

    // Returns the comma-separated family user ids of the known nicknames mentioned with '@'.
    public String resolveAtUids(String input) {
        if(input == null)
            return null;
        StringBuffer ret = new StringBuffer(10);
        try {
            // Puts a space before each '@' so mentions glued to earlier text, as in "hi@bob",
            // still match; for "@ann hi@bob" with both known, the result is ann's id, a comma,
            // then bob's id.
            input = input.replace("@", " @"); 
            Matcher m = mentionPattern.matcher(input);
            while (m.find()) {
                String name = m.group(2);
                UserProfileData user = userProfiles.get(name);
                // Unknown names are skipped, so text with no known mention gives an empty string
                // rather than null.
                if(user != null) {
                    if(ret.length() > 0) {
                        ret.append(",");
                    }
                    ret.append(String.valueOf(user.userFamily.fUId));
                }
            }
        }catch(Exception e ) {
            e.printStackTrace();
        }
        return ret.toString();
    }


}
