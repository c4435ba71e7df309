package cn.peldarel.baobao.waterflow;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;

/**
 * Dispatched on 2006000 to reach the one BaseWaterFlowModel whose dataId it carries; that model
 * hands itself to decodeInBackGround.
 */
public class HookResponsedMessage extends CustomResponsedMessage<BaseWaterFlowModel> {

    private final int dataId;

    public HookResponsedMessage(int dataId) {
        super(2006000);
        this.dataId = dataId;
    }

    public int getDataId() {
        return dataId;
    }

    @Override
    public void decodeInBackGround(int cmd, BaseWaterFlowModel model) throws Exception {
        setData(model);
    }
}
