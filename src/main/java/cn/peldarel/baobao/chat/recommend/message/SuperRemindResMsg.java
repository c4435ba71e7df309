package cn.peldarel.baobao.chat.recommend.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.baobao.chat.recommend.data.SuperRemindData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * The super remind answer (im/superremind): the users reminded and whether a chat was created.
 */
public class SuperRemindResMsg extends JsonHttpResponsedMessage<SuperRemindData> {

    public SuperRemindResMsg(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // The answer's fields sit next to "error"; a body that is not JSON, or an error answer,
        // leaves data null.
        if (json == null || getError() != 200) {
            return;
        }
        data = BBJsonUtil.fromJson(json.toString(), SuperRemindData.class);
    }
}
