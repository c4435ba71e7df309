/*
 * Copies a group message sender's fields into a new UserProfileData: profile fields go into
 * userBase, with sex turned from an int into its decimal text (1 becomes "1"), and group id,
 * isMaster and last message time go into userGroup.
 */
package cn.peldarel.baobao.group.data;

import cn.peldarel.adk.data.GroupMsgUserInfo;
import cn.peldarel.adk.data.UserProfileData;

public class UserInfoConvertHelper {
    public static UserProfileData toUserProfile(GroupMsgUserInfo userInfo) {
        UserProfileData userData = new UserProfileData();
        userData.userBase.nickName = userInfo.nickName;
        userData.userBase.sex = Integer.toString(userInfo.sex);
        userData.userBase.stag = userInfo.stag;
        userData.userBase.portraitUrl = userInfo.picUrl;
        
        userData.userGroup.gUId = userInfo.gUId;
        userData.userGroup.mark = userInfo.isMaster;
        userData.userGroup.lastMsgTime = userInfo.lastMsgTime;
        return userData;
    }

}
