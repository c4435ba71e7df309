package cn.peldarel.adk.data;

import java.io.Serializable;

public class TopicGuideData implements Serializable {

    /** Picked on the client from the guide colours when the guide arrives; not sent by the server. */
    public int backgroundColor;
}
