/*
 * Decodes a picture search reply by turning the whole JSON object back into text and parsing it
 * into SearchPicData, so fields are read from the top level, not from a nested key.
 */
package cn.peldarel.hellouncle.submit.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.SearchPicData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class SearchPicResponse extends JsonHttpResponsedMessage<SearchPicData> {

    public SearchPicResponse(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObject)
            throws Exception {
        data = BBJsonUtil.fromJson(jsonObject.toString(), SearchPicData.class);
    }

}
