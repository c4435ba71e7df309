/*
 * Response whose whole reply JSON is mapped onto an InvalidateData and exposed through getData.
 */
package cn.peldarel.adk.base.message;

import cn.peldarel.adk.data.InvalidateData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class SysInvalidateRsponseMessage extends
        JsonHttpResponsedMessage<InvalidateData> {


    public SysInvalidateRsponseMessage(int cmd) {
        super(cmd);
    }


    /**
     * Null until decodeLogicInBackGround receives a non-null JSON object, so callers of getData
     * must handle null.
     */
    private InvalidateData mInvalidate;

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json)
            throws Exception {
        if (json == null) {
            return;
        }
        mInvalidate = BBJsonUtil.fromJson(json.toString(), InvalidateData.class);
    }

    @Override
    public InvalidateData getData() {
        return mInvalidate;
    }


}
