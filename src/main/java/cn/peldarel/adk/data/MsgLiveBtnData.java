/*
 * Button payload pointing a message at a live room by id and type.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class MsgLiveBtnData implements Serializable {
    public String btnContent;
    public String text;
    public long zId;
    public int zType;
}
