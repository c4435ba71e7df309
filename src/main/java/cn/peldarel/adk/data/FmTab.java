/*
 * Serializable tab entry holding an int type, an image URL and a click URL.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class FmTab implements Serializable {

    public int type;

    public String imgUrl;

    public String clickUrl;

}
