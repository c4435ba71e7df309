package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * The whispers of one tag, with the tag's name and how often it is used.
 */
public class StagWhisperData extends BaseWaterFlowData {

    public StagInfo stagInfo;

    public static class StagInfo implements Serializable {
        public String name;
        public int usedNum;
    }
}
