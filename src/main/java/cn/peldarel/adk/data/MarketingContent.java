package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * The content of a marketing message, carried as JSON text in the message content.
 */
public class MarketingContent implements Serializable {

    public String text;
    /** Page opened when the message is tapped. */
    public String url;
}
