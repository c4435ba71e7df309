/*
 * Reply entry on a post, with floor numbers, the replier's profile and image-loading hooks.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.imageloader.SuffixData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public class ReplyData implements Serializable {
    private static final long serialVersionUID = 4533215976331735903L;
    public UserProfileData user;
    public String time;
    public long rId;
    public String picUrl;
    public String content;
    public long wId;
    public long mainRId;
    public long floor; //楼层
    public String replyContent; //回复内容
    public long mainRFloor; //主楼的楼层
    public int timeInt;
    public int stagUsedNum;
    /**
     * Starts false; nothing in this class changes it.
     */
    public boolean isFake = false;

    /**
     * Returns the replier's portrait URL as a single entry, or an empty list when user is null. It
     * reads user.userBase, so that must be set whenever user is.
     */
    public LinkedList<String> getImageUrls() {
        LinkedList<String> absImageUrls = new LinkedList<>();
        if (user != null) {
            String absImageUrl = user.userBase.portraitUrl;
            absImageUrls.add(absImageUrl);
        }
        return absImageUrls;
    }

    /**
     * Asks the image loader for the usmallSuffix size, and getDispOption supplies no custom
     * options.
     */
    public SuffixData getSuffixData() {
        return ImageConfig.usmallSuffix;
    }

    public DisplayImageOptions getDispOption() {
        return null;
    }
}
