/*
 * Serializable lightweight user summary that also provides its own image settings. Display code
 * that loads this user's picture asks it for URLs, a size suffix and display options.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.imageloader.SuffixData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public class UserInfo implements Serializable {

    public long bbId;
    public String nickName;
    public String picUrl;
    public int sex;
    public String icon;
    public String portrait;
    public String friendPortrait;
    public String stag;
    public String position;
    public String phone;//手机号


    public int iSelf = 0;//是否是自己，在收到的私信和收到的消息中标示

    /**
     * Builds a new one-element list on every call; a null picUrl is still added, so the list can
     * hold null.
     */
    public LinkedList<String> getImageUrls() {
        LinkedList<String> list = new LinkedList<>();
        list.add(picUrl);
        return list;
    }

    /**
     * Returns the shared small-suffix setting, not a copy.
     */
    public SuffixData getSuffixData() {
        return ImageConfig.smallSuffix;
    }

    /**
     * Always returns null; this class supplies no display options of its own.
     */
    public DisplayImageOptions getDispOption() {
        return null;
    }
}
