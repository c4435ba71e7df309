/*
 * Plays two accounts against the server. Under the first uid, a whisper is posted directly through
 * SubmitService. logInApp then switches to a second user, who opens that whisper through
 * MainRouter and drives the ImagePageFragment: a hug, a blank reply and a real reply, then
 * deleting that reply. The second user next posts and deletes a whisper of their own. After each
 * UI action, the test reads the server's state back through CommonService.pList, polling with
 * waitFor because the requests are asynchronous. The order of the logins decides ownership, which
 * in turn decides whether deletion is offered.
 */
package cn.peldarel.hellouncle.imagepage;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.submit.SubmitService;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Whisper detail: another user's whisper is hugged (the server counts it) and replied to, a blank
 * reply is not sent; the user deletes their own reply and whisper; back closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WhisperDetailTest {

    @Test
    public void hugAndReplyToAnotherUsersWhisper() throws Exception {
        StandInServer.ensureStarted();
        BBAccountMananger account = BBAccountMananger.getInstance();
        account.updateUid(phoneLogin("+86", "13700000191"));
        // await blocks until the response arrives; getWhisper gives the created whisper with the
        // id used below.
        WhisperData whisper = await(RetrofitClient.INSTANCE.getRetrofit().create(SubmitService.class)
                .huSwhisper("Anyone up?", "", "", "Owl", 86400, 0, 1)).getWhisper();
        // From here on, the app's user is someone else, so the first whisper belongs to another
        // user.
        logInApp("13700000192");
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);

        // A bare BaseActivity serves only as the context to route from; the route's started intent
        // is taken from its shadow.
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MainRouter.INSTANCE.openWhisperDetail(from, whisper);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // The recorded intent builds ImagePageActivity, whose fragment field is the detail screen
        // under test.
        ImagePageFragment detail = Robolectric.buildActivity(ImagePageActivity.class, intent).setup().get().fragment;
        // Waits for the view to exist and for the reply label to read "回复". That is the label
        // before any reply; after one it reads "1条回复".
        waitFor(() -> detail.getView() != null && "回复".equals(detail.headView.mRootBinding.replyNumView.getText().toString()));

        detail.headView.mBinding.likeCountText.performClick();
        // Polls the server until it counts one hug, so the label check below runs after the server
        // confirmed it.
        waitFor(() -> await(service.pList(whisper.getWId(), null, null)).getWhisper().getBaobaoNum() == 1);
        assertEquals("1", detail.headView.mBinding.likeCountText.getText().toString());

        // A reply of only spaces; the single reply found later, "Me too", shows that it was not
        // sent.
        detail.sendReply("   ");
        EditText input = detail.getView().findViewById(R.id.post_input_edt);
        input.setText("Me too");
        // IME_ACTION_SEND sends the reply just as the keyboard's send key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> detail.getReplyList().getReply().size() == 1);
        assertEquals("Me too", detail.getReplyList().getReply().get(0).content);
        assertEquals("1条回复", detail.headView.mRootBinding.replyNumView.getText().toString());
        // No toast appeared during the whole sequence, including the blank attempt.
        assertNull(ShadowToast.getTextOfLatestToast());

        // another user's whisper offers nothing to delete; one's own reply, long-pressed, does
        detail.binding.titleLayout.operateButton.performClick();
        // On another user's whisper, the operate button opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The reply's row sits at adapter position 1; long-pressing it offers a menu whose first
        // item deletes the reply.
        detail.binding.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        waitFor(() -> detail.getReplyList().getReply().isEmpty());
        // The server also has no replies left, not just the local list.
        assertEquals(0, await(service.pList(whisper.getWId(), null, null)).getReplyList().getReply().size());
        detail.binding.titleLayout.backButton.performClick();
        // The back button finishes the hosting activity.
        assertTrue(detail.getActivity().isFinishing());

        // one's own whisper is offered for deletion; once confirmed it is gone and the screen closes
        WhisperData mine = await(RetrofitClient.INSTANCE.getRetrofit().create(SubmitService.class)
                .huSwhisper("Mine to delete", "", "", "Lark", 86400, 0, 1)).getWhisper();
        // Posted after the switch, so this whisper belongs to the current user; the same route and
        // recorded intent open it.
        MainRouter.INSTANCE.openWhisperDetail(from, mine);
        ImagePageFragment own = Robolectric.buildActivity(ImagePageActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get().fragment;
        own.binding.titleLayout.operateButton.performClick();
        // The confirmation dialog's ok view sends the delete.
        ShadowDialog.getLatestDialog().findViewById(cn.peldarel.adk.R.id.ok).performClick();
        // The screen closes only once the delete is done, hence the poll.
        waitFor(() -> own.getActivity().isFinishing());
        // Asking the server for the deleted whisper now comes back with an error.
        assertTrue(await(service.pList(mine.getWId(), null, null)).getHasError());
    }
}
