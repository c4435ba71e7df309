/*
 * Ad entry with image, jump target, description, type and position.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class NewAdData implements Serializable {

    public int type;
    public String imgUrl;
    public String jumpUrl;
    public String desc;
    public int position;
}
