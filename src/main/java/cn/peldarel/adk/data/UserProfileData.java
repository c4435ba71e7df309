/*
 * Serializable aggregate of one user's profile that groups per-feature sub-objects. Most parts are
 * created eagerly, so they are non-null in a fresh instance. userZFm, userPk, userMedal and
 * userSetting start null and must be checked before use. The three image methods follow UserInfo's
 * pattern, but they take the portrait from userBase and use the umid suffix.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.imageloader.SuffixData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public class UserProfileData implements Serializable {

	public UserGroupData userGroup = new UserGroupData();
	public UserOnlineData userOnline = new UserOnlineData();
	public UserBaseData userBase = new UserBaseData();
	public UserReplyData userReply = new UserReplyData();
	public UserBaobao userBaobao = new UserBaobao();
	public UserHello userHello = new UserHello();
	public UserZhibo userZhibo = new UserZhibo();
	/**
	 * Not initialised, unlike its neighbours, so it is null until assigned.
	 */
	public UserZFm userZFm;
	public UserFollow userFollow = new UserFollow();
	public UserDonate userDonate = new UserDonate();
	public UserSuperRemind userSuperRemind = new UserSuperRemind();
	public UserPartner userPartner = new UserPartner();
	public UserRed userRed = new UserRed();
	public UserPea userPea = new UserPea();
	public UserVRoom userVRoom = new UserVRoom();
	public UserWerewolf userWerewolf = new UserWerewolf();
	/**
	 * Null until assigned.
	 */
	public UserPk userPk;//pk
    public UserFamily userFamily = new UserFamily();
    public UserGuard userGuard = new UserGuard();
    public UserFriend userFriend = new UserFriend();
    /**
     * Null until assigned.
     */
    public UserMedal userMedal;


    public int isSelf;
	
	public int iSelected = 0;

    /**
     * Not transient, so it is serialized along with the profile data.
     */
    public boolean mInnerIsSelect; // 标识位

    /**
     * Null until assigned.
     */
    public UserSettingData userSetting;

    public LinkedList<String> getImageUrls() {
        LinkedList<String> list = new LinkedList<>();
        // A null userBase gives an empty list. A non-null userBase with a null portraitUrl still
        // adds a null entry.
        if(userBase != null) {
            list.add(userBase.portraitUrl);
        }
        return list;
    }

    public SuffixData getSuffixData() {
        // Returns the shared umid suffix, which differs from UserInfo's small suffix.
        return ImageConfig.umidSuffix;
    }

    public DisplayImageOptions getDispOption() {
        // Always null; the profile supplies no display options of its own.
        return null;
    }




}
