/*
 * Decodes a video upload response into a video key, which getData returns, plus a finished flag
 * and a finished block count with their own getters.
 */
package cn.peldarel.baobao.chat.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.BdLog;

import org.json.JSONObject;

public class UploadVideoResMessage extends JsonHttpResponsedMessage {
    private String videoKey = null;
    private int finishedBlock = 0;
    private int isFinished = 0;

    public UploadVideoResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        BdLog.log("video upload rsp ====" + json);
        // The opt readers fall back to an empty string or 0 when a key is absent.
        videoKey = json.optString("videoKey");
        isFinished = json.optInt("isFinished");
        // The finishedBlockNum value is what getFinishedBlockIndex returns.
        finishedBlock = json.optInt("finishedBlockNum");
    }

    @Override
    public String getData() {
        return videoKey;
    }

    public int getFinishedStatus() {
        return isFinished;
    }

    public int getFinishedBlockIndex() {
        return finishedBlock;
    }
}
