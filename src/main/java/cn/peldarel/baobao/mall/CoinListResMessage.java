package cn.peldarel.baobao.mall;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.CoinData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * The coin products on sale.
 */
public class CoinListResMessage extends JsonHttpResponsedMessage<CoinData> {

    public CoinListResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // The answer's fields sit next to "error"; a body that is not JSON, or an error answer,
        // leaves data null.
        if (json == null || getError() != 200) {
            return;
        }
        data = BBJsonUtil.fromJson(json.toString(), CoinData.class);
    }
}
