package cn.peldarel.baobao.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The coins earned by invitations, with the invite guide to show.
 */
public class PtEarningResMessage extends JsonHttpResponsedMessage<PtEarningResMessage.PtEarning> {

    public static class PtEarning implements Serializable {
        public int totalCoinNum;
        /**
         * 1 shows the guide.
         */
        public int showGuide;
        public String guideText;
    }

    public PtEarningResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // An error answer leaves data null.
        if (json == null || getError() != 200) {
            return;
        }
        data = BBJsonUtil.fromJson(json.toString(), PtEarning.class);
    }
}
