/*
 * Decodes the dressup response. The constructor sets an empty DressupData, so getData returns a
 * non-null value even before decoding; decodeLogicInBackGround then replaces it with the JSON body
 * parsed into DressupData.
 */
package cn.peldarel.baobao.dressup;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.DressupData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class UserDressupResMessage extends JsonHttpResponsedMessage {

    private DressupData mData;
    public UserDressupResMessage(int cmd) {
        super(cmd);
        mData = new DressupData();
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data)
            throws Exception {
        mData = BBJsonUtil.fromJson(data.toString(), DressupData.class);
    }

    @Override
    public DressupData getData() {
        return mData;
    }

}
