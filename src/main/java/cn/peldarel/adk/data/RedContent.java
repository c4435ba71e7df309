package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * The content of a red-envelope message, carried as JSON text in the message content.
 */
public class RedContent implements Serializable {

    public String redId;
    public String content;
}
