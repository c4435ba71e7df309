package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * Sent when a gift picture has been downloaded.
 */
public class GiftDownloadData implements Serializable {

    public GiftItemData itemData;
    /** The picture address that was downloaded, telling a big picture from a small one. */
    public String url;

    public GiftDownloadData(GiftItemData itemData, String url) {
        this.itemData = itemData;
        this.url = url;
    }
}
