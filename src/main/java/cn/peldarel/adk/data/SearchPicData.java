/*
 * Wrapper holding one picture list.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class SearchPicData implements Serializable {
    public PicList picList;
}
