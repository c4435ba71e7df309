package cn.peldarel.baobao.share;

import java.io.Serializable;

/**
 * A guide item shown in the share-guide user list.
 */
public class GuideData implements Serializable {
}
