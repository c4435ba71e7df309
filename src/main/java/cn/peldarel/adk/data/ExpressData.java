/*
 * Lazily builds the face item list for one tag by probing numbered drawables in the app's
 * resources. The first getItems call caches the list in mItems, and later calls return that same
 * list.
 */
package cn.peldarel.adk.data;

import android.content.res.Resources;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Locale;

public class ExpressData implements Serializable {

    public String mTag;
    public LinkedList<BaseFaceItemData> mItems;

    public LinkedList<BaseFaceItemData> getItems() {
        // The list is built only while mItems is null; once set, it is returned as is, even if
        // mTag has changed since.
        if (mItems == null) {
            mItems = new LinkedList<BaseFaceItemData>();
            Resources res = TbadkApplication.getInstance().getResources();
            String pkgName = TbadkApplication.getInstance().getPackageName();
            int i = 0;
            int resId;
            String descript;
            // load numbered drawables "<tag>_NN_kb" until one is missing
            do {
                i++;
                // %1$,02d zero-pads to two digits, so i = 1 gives <tag>_01 and i = 12 gives
                // <tag>_12; the comma adds grouping only from 1000 up.
                descript = mTag + String.format(Locale.US, "_%1$,02d", i);
                resId = res.getIdentifier(mTag + String.format(Locale.US, "_%1$,02d_kb", i), "drawable", pkgName);
                ExpressItemData data = new ExpressItemData();
                data.mResource = resId;
                data.mDescript = descript;
                data.mExpress = mTag;
                // getIdentifier returns 0 for a missing name, which skips this item and also ends
                // the loop. With no <tag>_01_kb drawable the list stays empty, and if _03 is
                // missing, _04 and later are never found.
                if (resId > 0) {
                    mItems.add(data);
                }
            } while (resId > 0);
        }
        return mItems;
    }
}
