/*
 * Lazily created, process-wide registry that maps message type codes to chat item view classes,
 * held in a SparseArray kept sorted by code. Registering the same code again replaces the earlier
 * class. getTypeIndex gives a code's position in that sorted order, and getTypeCount gives how
 * many codes are registered.
 */
package cn.peldarel.baobao.family.chat;

import android.util.SparseArray;

import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;

public class FamilyMessageViewManager {

    private static FamilyMessageViewManager instance;
    private SparseArray<Class<? extends BaseChatItemView>> itemTypes  = new SparseArray<>(10);

    private FamilyMessageViewManager(){}

    public static FamilyMessageViewManager getInstance(){
        if(instance==null){
            instance = new FamilyMessageViewManager();
        }
        return instance;
    }

    public void registerItemType(int msgType, Class<? extends BaseChatItemView> itemView){
        itemTypes.put(msgType, itemView);
    }

    /**
     * Looks the argument up as a key, not as a position, and returns null when that key is not
     * registered.
     */
    public Class<? extends BaseChatItemView> getItemType(int index){
        return itemTypes.get(index);
    }

    public int getTypeIndex(int msgType) {
        int index = itemTypes.indexOfKey(msgType);
        // An unregistered code is logged, and the negative result from indexOfKey is still
        // returned to the caller.
        if(index<0){
            BdLog.error("Unsupport msg type!!");
        }
        return index;
    }

    public int getTypeCount(){
        return itemTypes.size();
    }
}
