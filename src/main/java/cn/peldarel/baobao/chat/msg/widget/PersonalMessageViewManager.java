/*
 * Keeps one process-wide table from integer message type to the item-view class that draws it,
 * filled by a static block when the class is first used. getViewClass returns the class for a
 * type. indexOfType turns a type into its position among the registered keys, which runs from 0 to
 * getCount() - 1 because SparseArray keeps its keys sorted. Several types share one class: 1, 11,
 * 18, 22, 37 and 38 all use PersonalTextMsgItemView.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.util.SparseArray;

import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.chat.base.widget.BaseMsgItemView;
import cn.peldarel.baobao.chat.base.widget.DareResultItemView;
import cn.peldarel.baobao.chat.base.widget.NoticeMessageItemView;

public class PersonalMessageViewManager {

    // Maps each message type to the view class that renders it
    static {
        PersonalMessageViewManager.getInstance().register(1,
                PersonalTextMsgItemView.class);
        PersonalMessageViewManager.getInstance().register(2,
                PersonalImageContentItemView.class);
        PersonalMessageViewManager.getInstance().register(7,
                PersonalImageContentItemView.class);
        PersonalMessageViewManager.getInstance().register(11,
                PersonalTextMsgItemView.class);
        PersonalMessageViewManager.getInstance().register(8,
                PersonalVoiceContentItemView.class);
        PersonalMessageViewManager.getInstance().register(9,
                PersonalExpressionMessageItemView.class);
        PersonalMessageViewManager.getInstance().register(24,
                PersonalVideoContentItemView.class);
        PersonalMessageViewManager.getInstance().register(26,
                PersonalRealPortraitItemView.class);
        PersonalMessageViewManager.getInstance().register(10,
                NoticeMessageItemView.class);
        PersonalMessageViewManager.getInstance().register(21,
                PersonalZXHContentItemView.class);
        PersonalMessageViewManager.getInstance().register(22,
                PersonalTextMsgItemView.class);
        PersonalMessageViewManager.getInstance()
                .register(25, PersonalHeadRemindItemView.class);
        PersonalMessageViewManager.getInstance().register(31,
                PersonalDareStartContentItemView.class);
        PersonalMessageViewManager.getInstance().register(32,
                PersonalDareJoinMessageItemView.class);
        PersonalMessageViewManager.getInstance().register(33,
                DareResultItemView.class);
        PersonalMessageViewManager.getInstance().register(34,
                DareReStartContentItemView.class);
        PersonalMessageViewManager.getInstance().register(18,
                PersonalTextMsgItemView.class);
        PersonalMessageViewManager.getInstance().register(37,
                PersonalTextMsgItemView.class);
        PersonalMessageViewManager.getInstance().register(38,
                PersonalTextMsgItemView.class);
        PersonalMessageViewManager.getInstance().register(47,
                PersonalOfficialMarketingItemView.class);

    }

    private static PersonalMessageViewManager instance;

    private PersonalMessageViewManager() {}

    public static PersonalMessageViewManager getInstance() {
        // The first call comes from the static block during class initialization.
        if (instance == null) {
            instance = new PersonalMessageViewManager();
        }
        return instance;
    }

    /**
     * This is an instance field, so it exists once the constructor has run and before the static
     * block's register calls reach it. Capacity 10 is only a starting size; 20 types are
     * registered and the array grows.
     */
    private SparseArray<Class<? extends BaseMsgItemView>> viewClasses = new SparseArray<Class<? extends BaseMsgItemView>>(
            10);

    public void register(int msgType,
            Class<? extends BaseMsgItemView> msgViewClass) {
        // Registering an existing type replaces its class. A new key shifts the index that
        // indexOfType returns for every larger key.
        viewClasses.put(msgType, msgViewClass);
    }

    public Class<? extends BaseMsgItemView> getViewClass(int msgType) {
        return viewClasses.get(msgType);
    }

    public int indexOfType(int msgType) {
        // The sorted keys are 1, 2, 7, 8, 9, 10, 11, 18, 21, 22, 24, 25, 26, 31, 32, 33, 34, 37,
        // 38, 47, so type 10 gives 5 and type 47 gives 19.
        int index = viewClasses.indexOfKey(msgType);
        // An unregistered type such as 3 gives a negative index. It is logged and still returned,
        // so callers must check the sign.
        if (index < 0) {
            BdLog.log("Unsupport msg type!!");
        }

        return index;
    }

    public int getCount() {
        return viewClasses.size();
    }

}
