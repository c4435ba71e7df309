/*
 * Button payload carrying text plus group and room ids.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class MsgWFBtnData implements Serializable {
    public String text;
    public String btnContent;
    public int gId;
    public int zId;
}
