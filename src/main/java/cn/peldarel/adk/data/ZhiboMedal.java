package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * medalId and status are plain ints, and no constants are defined for their values here.
 */
public class ZhiboMedal implements Serializable{
    // 1 为会长，2为二把手  3为直播达人  4为视频达人 5情报达人  6 公会员 7灵石达人
    public int medalId;
    /**
     * 按位求，小至大：
     当前没有佩戴勋章。
     当前佩戴勋章，但未显示。
     当前佩戴勋章，且显示。
     */
    public int status;
}
