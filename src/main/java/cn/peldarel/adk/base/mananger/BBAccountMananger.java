/*
 * Keeps the signed-in account's state in memory and mirrors each change into the account key-value
 * cache so it survives restarts. Field initializers read the stored uid, login flag, last ids,
 * phone number and profile and cert JSON before the constructor body runs. The constructor then
 * re-applies the login flag and turns the JSON back into objects. Setters write through writeKv,
 * and changes to the profile or login flag also reach other components through the event bus and
 * the native adapter.
 */
package cn.peldarel.adk.base.mananger;

import android.content.Context;

import cn.peldarel.adk.core.dbcache.DBKVCacheManager;
import cn.peldarel.adk.data.CertData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adk.eventbus.EventBusStation;
import cn.peldarel.adp.lib.safe.JavaTypesHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.greenrobot.eventbus.EventBus;

public class BBAccountMananger {

    private static BBAccountMananger instance;

    public static BBAccountMananger getInstance() {

        if (instance == null) {
            synchronized (BBAccountMananger.class) {
                if (instance == null) {
                    instance = new BBAccountMananger();
                }
            }
        }
        return instance;
    }

    /** The name most callers use for {@link #getInstance()}. */
    public static BBAccountMananger sharedInstance() {
        return getInstance();
    }

    private BBAccountMananger() {

        // Writes back the value just read and sets the native adapter's HTTP-only mode for this
        // process to match it.
        setHasLogin(hasLogin);
        // A missing key falls back to 0, but a stored non-integer value makes Integer.parseInt
        // throw NumberFormatException here.
        productType = Integer.parseInt(
                readKvWithDefault("key_product_type", String.valueOf(0)));

        // A profile JSON that fails to parse is only printed, leaving userProfile null; the cert
        // data below is handled the same way.
        if (StringHelper.isNotEmpty(userProfileJson)) {
            try {
                userProfile = BBJsonUtil.fromJson(userProfileJson, UserProfileData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if(StringHelper.isNotEmpty(certDataJson)){
            try {
                certData = BBJsonUtil.fromJson(certDataJson, CertData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String uid = readKv("key_uid");
    //0未登录，1已登录
    private int hasLogin = Integer.parseInt(readKvWithDefault("key_has_login", "0"));
    private long lastMid = JavaTypesHelper.toLong(readKv("key_lastmid"), 0L);
    private long lastUmid = JavaTypesHelper.toLong(readKv("key_lastumid"), 0L);
    private long lastFmMid = JavaTypesHelper.toLong(readKv("key_lastFmMId"), 0L);

    /**
     * Not persisted, unlike the last ids; it starts at 0 on each launch.
     */
    private long lastPositionTime;

    private String phoneNum = readKvWithDefault("phone_num", null);

    private String userProfileJson = readKvWithDefault("key_user_profile", "");
    private String certDataJson = readKvWithDefault("key_cert_data", "");

    private int productType;

    private UserProfileData userProfile;
    private CertData certData;

    private int loginType = 0;
    private int pendingLoginType = 0;

    public long getLastPositionTime() {
        return lastPositionTime;
    }

    public void setLastPositionTime(long lastPositionTime) {
        // Updates closer than 5 to the stored value are ignored: with 100 stored, 103 is dropped
        // and 106 is kept.
        if (Math.abs(lastPositionTime - this.lastPositionTime) < 5)
            return;
        this.lastPositionTime = lastPositionTime;
    }

    public long getLastMid() {
        return lastMid;
    }

    public void setLastMid(long lastMid) {
        // Skips the cache write when the id is unchanged; setLastUmid and setLastFmMid follow the
        // same pattern under their own keys.
        if (lastMid == this.lastMid) {
            return;
        }
        this.lastMid = lastMid;
        writeKv("key_lastmid", Long.toString(this.lastMid));
    }

    public long getLastUmid() {
        return lastUmid;
    }

    public void setLastUmid(long lastMid) {
        if (lastMid == this.lastUmid) {
            return;
        }
        this.lastUmid = lastMid;
        writeKv("key_lastumid", Long.toString(this.lastUmid));
    }

    public long getLastFmMid() {
        return lastFmMid;
    }

    public void setLastFmMid(long lastMid) {
        if (lastMid == this.lastFmMid) {
            return;
        }
        this.lastFmMid = lastMid;
        writeKv("key_lastFmMId", Long.toString(this.lastFmMid));
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setCertData(CertData data){
        this.certData = data;
        // A null value is stored as an empty string, which the constructor's isNotEmpty check
        // treats as no data on the next start.
        if (certData != null) {
            certDataJson = BBJsonUtil.toJson(certData);
        } else {
            certDataJson = "";
        }
        writeKv("key_cert_data", certDataJson);
    }

    public void setUserProfile(UserProfileData userProfile) {
        this.userProfile = userProfile;
        if (userProfile != null) {
            userProfileJson = BBJsonUtil.toJson(userProfile);
            // Only a non-null profile is announced, as message 9001 carrying the profile object;
            // clearing it posts nothing.
            EventBusMessage message = new EventBusMessage(9001);
            message.serializable = this.userProfile;
            EventBusStation.bus.post(message);
        } else {
            userProfileJson = "";
        }
        writeKv("key_user_profile", userProfileJson);
    }

    public UserProfileData getUserProfile() {
        return userProfile;
    }

    public String getUid() {
        return uid;
    }

    public boolean updateUid(String uid) {

        // Returns true and resets the stored uid and phone number unless both the old and new uid
        // are non-empty and equal: old "a" and new "a" gives false, while new "b", or either side
        // empty, gives true.
        if (!(StringHelper.isNotEmpty(this.uid) && StringHelper.isNotEmpty(uid) && this.uid.equals(uid))) {
            //帐号切换了，则要清除已有数据
            this.uid = uid;
            writeKv("key_uid", uid);
            setPhoneNum(null);
            return true;
        }
        return false;
    }

    public void setPhoneNum(String phonenum) {
        phoneNum = phonenum;
        writeKv("phone_num", phoneNum);
    }

    // Entries are kept for about ten years.
    private void writeKv(String key, String value) {
        DBKVCacheManager.getInstance().getAccountCache().putWithExpiry(key, value,
                315532800000L);
    }

    /**
     * Only a missing key (null) falls back to the default; a stored empty string is returned as
     * is.
     */
    private String readKvWithDefault(String key, String defaultValue) {
        String ret = DBKVCacheManager.getInstance().getAccountCache().get(key);
        if (ret == null) {
            ret = defaultValue;
        }
        return ret;
    }

    private String readKv(String key) {
        return DBKVCacheManager.getInstance().getAccountCache().get(
                key);
    }

    public void setPendingLoginType(int type) {
        pendingLoginType = type;
    }

    public void setLoginType(int type) {
        loginType = type;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(int hasLogin) {
        this.hasLogin = hasLogin;
        writeKv("key_has_login", Integer.toString(hasLogin));
        if (hasLogin == 0) {
            //对于未登录用户，使用http短链
            NDKAdapterInterface.sharedInstance().onlyUseHttp(1);
        } else {
            NDKAdapterInterface.sharedInstance().onlyUseHttp(0);
        }
    }

    public int getProductType() {
        return productType;
    }

    public boolean requireLogin(Context context) {
        // Returns true only when the flag is exactly 1; any other value posts event 2012 with the
        // caller's context on the default EventBus and returns false, leaving the caller to stop.
        if (hasLogin == 1) {
            return true;
        } else {
            EventBusMessage message = new EventBusMessage(2012, context);
            EventBus.getDefault().post(message);
        }
        return false;
    }

    /**
     * Above 0 while the server wants a picture captcha before the next guarded request; the
     * captcha screen sets it back to 0 once a code is accepted. Kept for the process only.
     */
    private volatile int verifyStatus = 0;

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
