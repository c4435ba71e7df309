/*
 * Serializable pair holding a target URL and its accompanying text.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class ToHotTop implements Serializable{
    public String toUrl;

    public String text;

}
