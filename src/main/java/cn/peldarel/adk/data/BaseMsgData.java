/*
 * Common fields and lazy accessors for group, one-to-one and family chat messages. Most fields are
 * public and filled directly. Several getters parse the content string as JSON on first use and
 * cache the result, so content must be set before they are called. isSelf branches on the concrete
 * subclass.
 */
package cn.peldarel.adk.data;

import android.graphics.Bitmap;

import cn.peldarel.adk.core.data.VoiceData;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.imageloader.SuffixData;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONObject;

public abstract class BaseMsgData implements Serializable {

    public int mType;

    public int status;

    /** 时间戳 */
    public long time;

    /** 语音时长，语音消息专用 */
    public int duration;

    public long mId;

    public int sendStatus = 0;

    public int readStatus = 0;

    /** 消息内容 */
    public String content;

    /** 消息缩略图 */
    public String thumnail;

    /** 已播放次数 */
    public int playTimes;

    /** 表情 */
    public String expression;

    /** 表情图片url */
    public String exprUrl = null;

    /** 消息本地ID */
    public long localMId;

    public String bubbleId;

    /** 图片高度 */
    public int height;

    /** 图片宽度 */
    public int width;

    /** 图片临时存储路径 */
    public String mExterhPath;

    /** 图片是否正在上传 */
    public boolean picUploading;

    /** 礼品ID **/
    public int mGiftId;
    public int num;
    public int contentTimeOut;
    public int is18Tw;

    /**
     * Set once from TimeHelper at construction and kept apart from the time field.
     */
    public long mTimeStamp = TimeHelper.getCurrentTime();
    
    public int coin;
    
    //是否有回答过本段本题 0未答，1回答过
    public int mHasAnswer = 0;
    
    public int mQid = 0;
    
    //开运玩法规则
    public LuckyItem mLucky = null;
    
    public String mLuckyString = null;
    
    public QuestionData mQuestion;

    private DareEvaluateData mEvaluateData;

    /**
     * Bitmap is not Serializable, so the picture and the voice model are transient and come back
     * null after deserialization.
     */
    public transient Bitmap mPicBM;

    public transient VoiceData.VoiceModel mVoiceModel;

    /**
     * Copies only content, ids, time, thumbnail and play count, leaving type, status, sizes and
     * cached parses as they were; a null argument is ignored.
     */
    public void mergeData(BaseMsgData msg){
        if(msg == null){
            return;
        }
        content = msg.content;
        mId = msg.mId;
        time = msg.time;
        thumnail = msg.thumnail;
        playTimes = msg.playTimes;
        localMId = msg.localMId;
    }

    /*return 是不是用户自己发的消息*/
    public boolean isSelf(){
        // Group and family messages return false when their user object is null, and any other
        // subclass returns false.
        if(this instanceof GroupMsgData){
            if(((GroupMsgData)this).msgUser!=null){
                return ((GroupMsgData)this).msgUser.isSelf != 0;
            }
        }else if(this instanceof MsgData){
            return ((MsgData)this).iSelf != 0;
        }else if(this instanceof FamilyMsgData){
            if(((FamilyMsgData)this).user!=null){
                return ((FamilyMsgData)this).user.isSelf != 0;
            }
        }
        return false;
    }

    public LinkedList<String> getImageUrls() {

        // 只有图片类消息带图片地址
        if (mType != 2 && mType != 7 && mType != 24) {
            return null;
        }

        // Types 2, 7 and 24 reach here; while the picture is uploading the list is empty rather
        // than null, otherwise it holds content as the single address.
        LinkedList<String> list = new LinkedList<>();

        if (!picUploading){
            list.add(content);
        }


        return list;
    }

    public SuffixData getSuffixData(){
        return ImageConfig.umidSuffix;
    }

    /**
     * Built once from duration and content and then cached, so later changes to those fields are
     * not seen.
     */
    public VoiceData.VoiceModel getVoiceModel() {
        if (mVoiceModel == null) {
            mVoiceModel = new VoiceData.VoiceModel();
            mVoiceModel.duration = duration;
            mVoiceModel.voiceId = content;
        }
        return mVoiceModel;
    }

    /**
     * Shifts the local id into the high 32 bits and XORs in time: time 5 with localMId 1 gives
     * 4294967296 ^ 5 = 4294967301.
     */
    public long getKey() {
        return time ^ (localMId << 32);
    }

    public static class DareEvaluateData implements Serializable {
        public String title;
        public String zanMsg;
        public String zanButtonText;
        public String caiMsg;
        public String caiButtonText;
    }


    /**
     * On a parse failure the field stays null, so the next call parses again.
     */
    public QuestionData getQuestion() {
        if (mQuestion == null) {
            try {
                mQuestion = BBJsonUtil.fromJson(content, QuestionData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mQuestion;
    }

    public DareEvaluateData getEvaluateData() {
        if (mEvaluateData == null) {
            try {
                mEvaluateData = BBJsonUtil.fromJson(content, DareEvaluateData.class);
            } catch (Exception e) {
            }
        }
        return mEvaluateData;
    }

    public DisplayImageOptions getDispOption(){
        return null;
    }

    /**
     * One parse fills both caches, from the luckyItem and text keys; empty content skips parsing,
     * and a missing text key leaves mLucky set but the string null.
     */
    public LuckyItem getLuckyItem(){
        
        if(mLucky == null && StringHelper.isNotEmpty(this.content)){
            try {
                JSONObject jsonObject = new JSONObject(this.content);
                mLucky = BBJsonUtil.fromJson(jsonObject.getString("luckyItem"), LuckyItem.class);
                mLuckyString = jsonObject.getString("text");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mLucky;
    }
    
    /**
     * Parses again whenever the string is still null, without the empty-content check; any failure
     * is caught and null returned.
     */
    public String getLuckyString(){
        if(mLuckyString ==null){
            try {
                JSONObject jsonObject = new JSONObject(this.content);
                mLucky = BBJsonUtil.fromJson(jsonObject.getString("luckyItem"), LuckyItem.class);
                mLuckyString = jsonObject.getString("text");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mLuckyString;
    }
    

}
