/*
 * Private message whose extra attributes travel as a separate JSON string held in an MsgExtData.
 * parserExt parses that string and copies its values into the inherited message fields.
 * getExtString and getExt copy the fields back into the extension object, the first returning JSON
 * and the second the object itself. getImageUrls puts the logged-in user's portrait ahead of the
 * base URLs for messages sent by this user.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.devlib.json.BBJsonUtil;

import java.io.Serializable;
import java.util.LinkedList;

public class MsgData extends BaseMsgData implements Serializable {

    private static final long serialVersionUID = 868064046891821529L;
    public int iSelf;
    /**
     * Created non-null, so a failed parse still leaves an extension object to copy from.
     */
    public MsgExtData mExt = new MsgExtData();


    /**
     * When BBJsonUtil throws, mExt keeps its previous value; when the result is null it is
     * replaced by defaults. Either way the copy below then runs, so the inherited fields are
     * overwritten by whatever mExt holds.
     */
    public void parserExt(String extStr) {
        try {
            mExt = BBJsonUtil.fromJson(extStr, MsgExtData.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (mExt == null) {
            mExt = new MsgExtData();
        }
        duration = mExt.duration;
        expression = mExt.expression;
        contentTimeOut = mExt.contentTimeOut;
        exprUrl = mExt.exprUrl;
        mHasAnswer = mExt.mHasAnswer;
        thumnail = mExt.thumnail;
        playTimes = mExt.playTimes;
        mQid = mExt.mQid;
        bubbleId = mExt.bubbleId;
        // Only a true isShown changes readStatus, to 100; a false one leaves the current
        // readStatus untouched.
        if (mExt.isShown){
            readStatus = 100;
        }

        coin = mExt.coin;
        num = mExt.num;
    }

    /**
     * Writes the same fields parserExt reads, except isShown, back into mExt before serializing;
     * returns null only when mExt is null.
     */
    public String getExtString() {
        if (mExt != null) {
            mExt.contentTimeOut = contentTimeOut;
            mExt.duration = duration;
            mExt.expression = expression;
            mExt.exprUrl = exprUrl;
            mExt.mHasAnswer = mHasAnswer;
            mExt.thumnail = thumnail;
            mExt.playTimes = playTimes;
            mExt.mQid = mQid;
            mExt.bubbleId = bubbleId;

            mExt.coin = coin;
            mExt.num = num;

            return BBJsonUtil.toJson(mExt);
        } else {
            return null;
        }
    }

    /**
     * Like getExtString but creates mExt when missing, so it never returns null.
     */
    public MsgExtData getExt() {
        if (mExt == null) {
            mExt = new MsgExtData();
        }
        mExt.duration = duration;
        mExt.expression = expression;
        mExt.contentTimeOut = contentTimeOut;
        mExt.exprUrl = exprUrl;
        mExt.mHasAnswer = mHasAnswer;
        mExt.thumnail = thumnail;
        mExt.playTimes = playTimes;
        mExt.mQid = mQid;
        mExt.bubbleId = bubbleId;

        mExt.coin = coin;
        mExt.num = num;

        return mExt;

    }


    /**
     * Reads the thumbnail from mExt rather than the inherited field, which differ until getExt or
     * getExtString syncs them.
     */
    public String getVideoThumnailPath() {
        if (mExt == null) {
            return null;
        }
        return mExt.thumnail;
    }

    public void setVideoThumnailPath(String path) {
        mExt.thumnail = path;
    }

    /**
     * Returns null when no account profile or userBase is available; otherwise lists the current
     * account's portrait first when iSelf is nonzero, followed by the base class URLs.
     */
    @Override
    public LinkedList<String> getImageUrls() {
        LinkedList<String> mImageUrls = new LinkedList<>();

        if (BBAccountMananger.getInstance().getUserProfile() == null
                || BBAccountMananger.getInstance().getUserProfile().userBase == null) {
            return null;
        }

        UserProfileData user = BBAccountMananger.getInstance().getUserProfile();
        if (user == null || user.userBase == null) {
            return null;
        }

        String absImageUrl = user.userBase.portraitUrl;

        if (iSelf != 0) {
            mImageUrls.add(absImageUrl);
        }
        if (super.getImageUrls() != null) {
            mImageUrls.addAll(super.getImageUrls());
        }

        return mImageUrls;
    }

}
