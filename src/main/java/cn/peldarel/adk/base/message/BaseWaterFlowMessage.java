package cn.peldarel.adk.base.message;

/**
 * A paged list request; the inherited refresh flag tells a first page from a next page.
 */
public class BaseWaterFlowMessage extends BBBaseHttpMessage {

    public BaseWaterFlowMessage(int cmd) {
        super(cmd);
    }
}
