package cn.peldarel.baobao.chat;

import static cn.peldarel.baobao.chat.BlackListTest.as;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.baobao.StandInClient;
import cn.peldarel.baobao.chat.msg.MsgActivity;
import cn.peldarel.baobao.chat.msg.message.SendMsgResMessage;
import cn.peldarel.baobao.personal.profile.ProfileNicknamePortraitActivity;
import cn.peldarel.baobao.questions.QuestionManager;
import cn.peldarel.stubs.server.StandInServer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "True words" in the one-to-one chat (/chat/msg): at most two asks; the other user answers one. */
@RunWith(RobolectricTestRunner.class)
public class ChatQuestionTest {

    @Test
    public void twoAsksAtMostAndTheOtherUserAnswersAfterCompletingItsProfile() throws Exception {
        StandInServer.ensureStarted();
        String b = phoneLogin("+86", "13700000212"), a = StandInClient.logInApp("13700000211");
        QuestionManager.getInstance().checkVersion(1); // the version sys/syncext announces
        waitFor(() -> SharedPreferenceHelper.getInt("question_local_version_v2", 0) == 1);
        as(b);
        String cId = ((SendMsgResMessage) ChatMessagePathTest.send(ChatMessagePathTest.localChatWith(a), "hi")).getData().chat.cId;
        as(a);
        MsgActivity screen = Robolectric.buildActivity(MsgActivity.class, BlackListTest.open("/chat/msg", BlackListTest.polledChat(cId))).setup().get();
        ChatData chat = screen.mMsgViewModel.getChatData();
        View classic = screen.findViewById(R.id.zxh_classic);
        classic.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // the rules, shown once
        waitFor(() -> chat.askZXHTime == 1);
        classic.performClick();
        waitFor(() -> chat.askZXHTime == 2);
        classic.performClick();
        waitFor(() -> screen.getString(cn.peldarel.baobao.chat.R.string.chat_show_zxh_frequency).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, chat.askZXHTime);
        ChatMediaTest.sent(screen, 21, 2);

        as(b);
        ChatData seen = BlackListTest.polledChat(cId);
        List<MsgData> asked = seen.msg.stream().filter(m -> m.mType == 21).collect(Collectors.toList());
        assertEquals(2, asked.size());
        MsgActivity other = Robolectric.buildActivity(MsgActivity.class, BlackListTest.open("/chat/msg", seen)).setup().get();
        ListView rows = other.fragment.binding.chatList;
        List<MsgData> shown = other.mMsgViewModel.getChatData().msg;
        MsgData question = shown.stream().filter(m -> m.mType == 21).findFirst().get();
        int at = shown.indexOf(question);
        ListView options = find(rows.getAdapter().getView(at + rows.getHeaderViewsCount(), null, rows));
        options.getAdapter().getView(0, null, options).performClick();
        // the profile lacks sex and nickname: it is completed first, then the answer goes
        Intent profile = Shadows.shadowOf(other).getNextStartedActivityForResult().intent;
        assertEquals(ProfileNicknamePortraitActivity.class.getName(), profile.getComponent().getClassName());
        Shadows.shadowOf(other).receiveResult(profile, -1, null);
        ChatMediaTest.sent(other, 22, 1);
        as(a);
        waitFor(() -> BlackListTest.poll().chatList.chat.stream().anyMatch(c -> c.cId.equals(cId)
                && c.msg.stream().anyMatch(m -> m.mType == 22 && question.getQuestion().options.get(0).option.equals(m.content))));
    }

    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
