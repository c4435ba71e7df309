package cn.peldarel.baobao.search.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.baobao.search.data.SearchResultData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * Search results, one entry per result type.
 */
public class SeSearchRspMessage extends JsonHttpResponsedMessage<SearchResultData> {

    public SeSearchRspMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // The answer's fields sit next to "error"; a body that is not JSON, or an error answer,
        // leaves data null.
        if (json == null || getError() != 200) {
            return;
        }
        data = BBJsonUtil.fromJson(json.toString(), SearchResultData.class);
    }
}
