package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * The content of a gift message, carried as JSON text in the message content.
 */
public class GiftContent implements Serializable {

    public String title;
    public String content;
    public String gPicUrl;
}
