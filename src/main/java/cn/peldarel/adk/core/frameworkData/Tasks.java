package cn.peldarel.adk.core.frameworkData;

import android.util.Log;

/**
 * Registers the app's framework tasks, rules and listeners at start. Each feature declares its
 * own in a *Static class whose static initializer does the registering; init loads those classes
 * by name, so this low-level package doesn't depend on the features.
 */
public class Tasks {

    private static final String TAG = "Tasks";

    static final String[] STATIC_CLASSES = {
            "cn.peldarel.adk.base.mananger.LBSStatic",
            "cn.peldarel.adk.expression.ExpressionStatic",
            "cn.peldarel.adk.pay.PayStatic",
            "cn.peldarel.adk.stategy.StategyStatic",
            "cn.peldarel.baobao.chat.GetmsgStatic",
            "cn.peldarel.baobao.chat.ImStatic",
            "cn.peldarel.baobao.chat.blacklist.BlackListStatic",
            "cn.peldarel.baobao.chat.msg.MsgStatic",
            "cn.peldarel.baobao.chat.service.PollingStatic",
            "cn.peldarel.baobao.dressup.DressupStatic",
            "cn.peldarel.baobao.family.FamilyStatic",
            "cn.peldarel.baobao.family.chat.FamilyMessageStatic",
            "cn.peldarel.baobao.gift.GiftStatic",
            "cn.peldarel.baobao.group.GroupStatic",
            "cn.peldarel.baobao.group.chat.GroupMessageStatic",
            "cn.peldarel.baobao.ndkadapter.NDKAdapterStatic",
            "cn.peldarel.baobao.personal.WalletStatic",
            "cn.peldarel.baobao.personal.certificate.CertificateStatic",
            "cn.peldarel.baobao.personal.details.ProfileDetailsStatic",
            "cn.peldarel.baobao.personal.phonenum.PhoneNumStatic",
            "cn.peldarel.baobao.questions.QuestionStatic",
            "cn.peldarel.baobao.red.LuckyStatic",
            "cn.peldarel.baobao.relation.RelationStatic",
            "cn.peldarel.baobao.search.SearchStatic",
            "cn.peldarel.baobao.sync.SyncStatic",
            "cn.peldarel.fastlove.CoinListStatic",
            "cn.peldarel.hellouncle.home.WhisperStatic",
            "cn.peldarel.hellouncle.home.topic.TopicStatic",
            "cn.peldarel.hellouncle.imagepage.ImagePageStatic",
            "cn.peldarel.hellouncle.launcher.EvaluateStatic",
            "cn.peldarel.hellouncle.music.MusicStatic",
            "cn.peldarel.hellouncle.push.PushStatic",
            "cn.peldarel.hellouncle.stag.StagStatic",
            "cn.peldarel.hellouncle.submit.SubmitStatic",
    };

    private static boolean initialized;

    /**
     * Runs each class's registration once; later calls do nothing. A class that is missing or
     * fails to initialize is logged and skipped, so one broken feature doesn't stop the others.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        for (String name : STATIC_CLASSES) {
            try {
                Class.forName(name, true, Tasks.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError | RuntimeException e) {
                Log.e(TAG, "registration of " + name + " failed", e);
            }
        }
    }
}
