/*
 * Holds the state of a waterfall feed: the main whisper list, a video list, optional guide and
 * advert blocks, and the selected item. mergeList appends an incoming page to the main list and
 * takes every non-null extra from it. clearData resets it all for a fresh load.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;

import java.io.Serializable;
import java.util.Random;

public class BaseWaterFlowData implements Serializable {

    private static final long serialVersionUID = 852977751955217257L;

    /**
     * Read once when the class loads, through the application's resources.
     */
    private static int[] mColor =  TbadkApplication.getInstance().getResources().getIntArray(R.array.guide_color);

    protected WhisperList whisperList = null;

    protected WhisperList videoWhisperList;

    public TopicGuideData topicGuide;

    public TopicGuideNewData topicGuideNew;

    public WhisperGuideData whisperGuide;

    public ZFmRoomGuide zFmRoomGuide;

    public AdvertInfo advertInfo;

    private WhisperData mSelectedItem = null;

    public BaseWaterFlowData() {
        whisperList = new WhisperList();
        videoWhisperList = new WhisperList();
    }

    public WhisperData getSelectedItem() {
        return mSelectedItem;
    }

    public void calSelectedIndex(WhisperData index) {
        mSelectedItem = index;
    }

    public WhisperList getListData() {
        return whisperList;
    }

    public WhisperList getVideoList() {
        return videoWhisperList;
    }

    public void mergeList(BaseWaterFlowData data) {

        // An incoming page that is missing or empty is ignored whole, so its guides, video list
        // and advert are not taken either.
        if (data == null || data.getListData() == null || data.getListData().getSize() == 0) {
            return;
        }
        whisperList.mergeList(data.getListData());


        if (data.topicGuide != null) {
            topicGuide = data.topicGuide;
            // The guide object is now shared, so the random color picked from the table also shows
            // on this instance.
            int i = new Random().nextInt(mColor.length);
            data.topicGuide.backgroundColor = mColor[i];
        }
        if (data.topicGuideNew != null) {
            topicGuideNew = data.topicGuideNew;
        }
        if (data.whisperGuide != null) {
            whisperGuide = data.whisperGuide;
        }
        // The video list is replaced by reference, not merged.
        if (data.videoWhisperList != null) {
            videoWhisperList = data.videoWhisperList;
        }
        if (data.advertInfo != null) {
            advertInfo = data.advertInfo;
        }
        if (data.zFmRoomGuide != null) {
            zFmRoomGuide = data.zFmRoomGuide;
        }
    }

    /**
     * Also true after setListData has stored null.
     */
    public boolean isEmpty() {
        return whisperList == null || whisperList.getSize() == 0;
    }

    public void setListData(WhisperList data) {
        whisperList = data;
    }

    /**
     * Both lists are emptied in place, and the selected item is kept.
     */
    public void clearData() {
        whisperList.clear();
        videoWhisperList.clear();
        topicGuide = null;
        topicGuideNew = null;
        whisperGuide = null;
        advertInfo = null;
        zFmRoomGuide = null;
    }

    public WhisperData getFirstWhisper(){
        if(whisperList.getSize() > 0){
            return whisperList.getWhisper(0);
        }else{
            return null;
        }
    }

    public AdvertInfo getAdvertInfo() {
        return advertInfo;
    }
}
