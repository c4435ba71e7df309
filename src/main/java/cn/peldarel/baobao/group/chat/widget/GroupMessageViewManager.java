/*
 * Keeps a lazily created single registry that maps message type numbers to the row view classes
 * that display them. It also turns a type into a dense index for list view types.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.util.SparseArray;

import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;

public class GroupMessageViewManager {

    private static GroupMessageViewManager instance = null;
    private SparseArray<Class<? extends BaseChatItemView>> viewTypes = new SparseArray<>(10);

    private GroupMessageViewManager() {

    }

    public static GroupMessageViewManager getInstance() {
        if (instance == null) {
            instance = new GroupMessageViewManager();
        }
        return instance;
    }

    public void registerViewType(int type, Class<? extends BaseChatItemView> viewClass) {
        // Registering a type again replaces its class.
        viewTypes.put(type, viewClass);
    }

    public Class<? extends BaseChatItemView> getViewClass(int type) {
        return viewTypes.get(type);
    }

    public int indexOfViewType(int type) {
        // SparseArray keeps keys sorted, so the index runs from 0 to getViewTypeCount() minus one.
        // An unregistered type gives a negative index, which is logged and returned.
        int index = viewTypes.indexOfKey(type);
        if (index < 0) {
            BdLog.log("Unsupport msg type!!");
        }
        return index;
    }

    public int getViewTypeCount() {
        return viewTypes.size();
    }
}
