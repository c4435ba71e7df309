package cn.peldarel.adk.data;

import java.io.Serializable;

public class MedalData implements Serializable {
    /** What sharing the medal posts: its title is the card's title. */
    public ShareItem share;
    /** The medal's big picture, shown on the share card. */
    public String bigPicUrl;

}
