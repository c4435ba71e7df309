/*
 * Page of picture URLs with a count and a more-results flag.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class PicList implements Serializable {
    public int hasMore;
    public int picNum;
    public LinkedList<String> picUrl;
}
