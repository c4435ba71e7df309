/*
 * Decodes the reply to command 1012003: the whole JSON response is mapped to one StagWhisperData,
 * which getData returns. The field stays null until decoding has run.
 */
package cn.peldarel.hellouncle.stag.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.StagWhisperData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class StagWhisperResponsedMessage  extends JsonHttpResponsedMessage {

    private StagWhisperData mData;
    public StagWhisperResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int i, JSONObject response) throws Exception {

        mData = BBJsonUtil.fromJson(response.toString(), StagWhisperData.class);
    }
    @Override
    public StagWhisperData getData() {
        return mData;
    }

}
