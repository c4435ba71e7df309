/*
 * Decodes the topic list reply in the background. Only the "topicList" field is read, as text, and
 * parsed into TopicListData, which is stored in data.
 */
package cn.peldarel.hellouncle.home.topic.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.TopicListData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class TopicResponseMessage extends JsonHttpResponsedMessage<TopicListData> {
    public TopicResponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObject) throws Exception {
        // optString does not throw when the key is missing, unlike getString; if the field is a
        // JSON object, its text form is parsed.
        String str = jsonObject.optString("topicList");
        data = BBJsonUtil.fromJson(str, TopicListData.class);
    }

}
