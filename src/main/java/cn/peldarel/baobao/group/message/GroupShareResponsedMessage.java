/*
 * Decodes a group share payload into ShareData. Then, still inside the background decode, it loads
 * the image for each of the five platform share items synchronously, so each item already carries
 * its image when getData is read.
 */
package cn.peldarel.baobao.group.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.data.GroupShare;
import cn.peldarel.adk.data.ShareData;
import cn.peldarel.adk.data.ShareItem;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class GroupShareResponsedMessage extends JsonHttpResponsedMessage {

    private ShareData mData;

    public GroupShareResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObj)
            throws Exception {

        GroupShare share = BBJsonUtil.fromJson(jsonObj.optString("share"),
                GroupShare.class);
        if (share != null) {
            mData = share.toShareData();
        }
        // Stops when the share field is missing or converts to null, which leaves getData
        // returning null.
        if (mData == null) {
            return;
        }

        ShareItem[] shares = new ShareItem[5];
        shares[0] = mData.getQq();
        shares[1] = mData.getMoments();
        shares[2] = mData.getQzone();
        shares[3] = mData.getWeibo();
        shares[4] = mData.getWeixin();
        // Null items are skipped. Each remaining item gets the image found at its URL plus the
        // fixed suffix, loaded with the memory-and-disk cached options.
        for (ShareItem item : shares) {
            if (item == null)
                continue;
            item.setImage(ImageLoader.getInstance().loadImageSync(
                    item.getImageUrl() + "!imbig",
                    ImageConfig.memoryDiskOptions));
        }
    }

    @Override
    public ShareData getData() {
        return mData;
    }

}
