/*
 * Builds the relative path of a gift's big picture, "/.gift/<giftId>_big", and resolves it through
 * BdFileHelper to a File, returning null when no file comes back or it does not exist yet.
 * GiftManager downloads big pictures to this same path.
 */
package cn.peldarel.baobao.gift;

import cn.peldarel.adp.lib.util.BdFileHelper;

import java.io.File;

public class GiftHelper {

    public static String getGiftBigPath(int giftId) {
        StringBuilder sb = new StringBuilder();
        sb.append("/.gift/");
        sb.append(giftId);
        sb.append("_big");
        return sb.toString();
    }

    public static File getGiftBigFile(int giftId) {
        File file = BdFileHelper.getFile(GiftHelper.getGiftBigPath(giftId));
        if (file == null || !file.exists()) {
            return null;
        }
        return file;
    }
}
