/*
 * Holds the font list taken once from FontDownloadManager when the model is built; getFonts
 * returns that same list on every call.
 */
package cn.peldarel.hellouncle.font;

import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.data.FontData;
import cn.peldarel.baobao.downloadManager.FontDownloadManager;

import java.util.LinkedList;

public class FontModel extends BaseModel {

    private LinkedList<FontData> fonts = null;

    public FontModel() {
        fonts = FontDownloadManager.getInstance().getFontList();
    }

    public LinkedList<FontData> getFonts() {
        return fonts;
    }
}
