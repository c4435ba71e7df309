/*
 * Serializable room summary: two user lists, each with its own count, plus a picture, a title and
 * a flag.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class ZFmInfo implements Serializable {

    public int wUserCount;
    public WUserList wUserList;
    public String wUserPic;
    public int bolEnableLm;
    public String title;
    public int rUserCount;
    public WUserList rUserList;
}
