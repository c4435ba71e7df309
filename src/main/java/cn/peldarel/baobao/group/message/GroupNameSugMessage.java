/*
 * Decodes a response carrying a suggested group name, keeping the gName string from the JSON body
 * and returning it from getData.
 */
package cn.peldarel.baobao.group.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

public class GroupNameSugMessage extends JsonHttpResponsedMessage {

    private String mData = null;

    public GroupNameSugMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObj)
            throws Exception {

        mData = jsonObj.optString("gName");
    }

    @Override
    public String getData() {
        return mData;
    }

}
