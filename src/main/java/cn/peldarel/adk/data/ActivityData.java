/*
 * Serializable holder for one activity entry: icon, text, target link, text color, type and two
 * button links.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class ActivityData implements Serializable {

    public String icon;

    public String text;

    public String toUrl;

    public int textColor;

    public int type;

    public String leftBtnUrl;

    public String rightBtnUrl;
}
