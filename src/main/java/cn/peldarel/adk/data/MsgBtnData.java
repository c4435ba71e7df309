package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * A message with a button, carried as JSON text in the message content.
 */
public class MsgBtnData implements Serializable {

    public String text;
    public String btnText;
    public String summary;
}
