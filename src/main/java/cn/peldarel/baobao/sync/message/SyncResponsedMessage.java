/*
 * Decodes the sync answer in the background. A successful answer (error 200) is read three times:
 * as a whole into SyncData, and the "shareSync" and "shareBbid" members into their own objects.
 * The getters expose those two for the caller to hand on.
 */
package cn.peldarel.baobao.sync.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.ShareBbid;
import cn.peldarel.adk.data.ShareSyncData;
import cn.peldarel.adk.data.SyncData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * The sync answer: the settings (conf, sSig, font) next to the share texts.
 */
public class SyncResponsedMessage extends JsonHttpResponsedMessage<SyncData> {

    /**
     * Both stay null on an error answer or a non-JSON body.
     */
    private ShareSyncData shareSync;
    private ShareBbid shareBbid;

    public SyncResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // An error answer leaves data null.
        if (json == null || getError() != 200) {
            return;
        }
        // Decoded from the whole body, since the settings sit at its top level.
        data = BBJsonUtil.fromJson(json.toString(), SyncData.class);
        // Each share object is decoded from the string under its own key; a missing key passes
        // null instead.
        shareSync = BBJsonUtil.fromJson(json.optString("shareSync", null), ShareSyncData.class);
        shareBbid = BBJsonUtil.fromJson(json.optString("shareBbid", null), ShareBbid.class);
    }

    public ShareSyncData getShareSync() {
        return shareSync;
    }

    public ShareBbid getShareBbid() {
        return shareBbid;
    }
}
