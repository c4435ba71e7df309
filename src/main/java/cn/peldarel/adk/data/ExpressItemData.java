package cn.peldarel.adk.data;

import cn.peldarel.adk.emoji.data.BaseFaceItemData;

/**
 * One sticker of an expression pack in the face panel.
 */
public class ExpressItemData extends BaseFaceItemData {

    /** The sticker's name, sent as the message content. */
    public String mDescript;
    /** The pack's expression string. */
    public String mExpress;
    /** Bundled drawable id, or 0 when the picture is a downloaded file at mPath. */
    public int mResource;
    /** "file://" address of a downloaded picture. */
    public String mPath;
}
