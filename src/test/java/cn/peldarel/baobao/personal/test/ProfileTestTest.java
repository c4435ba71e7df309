/*
 * Walks the personality test end to end: the list screen, the reminder, one answer per question in
 * the pager and then the result. It follows this by viewing another user's result and an empty
 * one. A second test serves a report file and a missing one. It checks that the result's download
 * writes the picture to storage, and that a failed download is handled on screen rather than
 * reaching RxJava's global handler. Helpers route to each screen and build the next started
 * activity; next waits because screens start their successors asynchronously.
 */
package cn.peldarel.baobao.personal.test;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.baobao.personal.data.PaperResult;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.profile.databinding.*;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personality test from its list (/profile/test) to its result, then another user's result and an empty one. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTestTest {
    private final CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);

    @Test
    public void takeTheTestThenSeeItFromAnotherAccount() throws Exception {
        StandInServer.ensureStarted();
        // Ann is made second so she is the current account when the list opens and is the one who
        // takes the test.
        String bob = user("13700000209", "Bob");
        String ann = user("13700000200", "Ann");
        Application app = RuntimeEnvironment.getApplication();

        ARouter.getInstance().build("/profile/test").navigation(app);
        ProfileTestActivity list = Robolectric.buildActivity(ProfileTestActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> list.delegate.getAdapter().getItemCount() == 2);
        // The second paper stays locked until the first is taken.
        assertEquals(1, list.delegate.getAdapter().getItem(1).isLock());
        row(list.binding.recyclerView, 0).findViewById(R.id.btn_test).performClick();

        ProfileTestRemindActivity remind = next(list, ProfileTestRemindActivity.class);
        // The reminder loads the paper's detail asynchronously; the go button is clicked only once
        // it is bound.
        waitFor(() -> remind.mBinding.getPaperDetail() != null);
        remind.mBinding.goToTestButton.performClick();

        ProfileTestProcessActivity process = next(remind, ProfileTestProcessActivity.class);
        int questions = process.mData.getQuestionList().size();
        for (int q = 0; q < questions; q++) {
            String title = process.mData.getQuestionList().get(q).getQuestionTitle();
            // Each question's page is located by its title text, and its option list is taken from
            // inside that page.
            RecyclerView options = page(process.mBinding.viewPager, title).findViewById(cn.peldarel.redpacket.R.id.list);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) options.getAdapter();
            // Options are chosen by q % 2, alternating first and second: questions 0, 1, 2 take
            // options 0, 1, 0. Answering the last one starts the result screen.
            adapter.getOnItemClickListener().onItemClick(adapter, options, q % 2);
        }
        ProfileTestResultActivity result = next(process, ProfileTestResultActivity.class);
        // The report URL ending in .png shows the result came back from the server with its
        // picture.
        assertTrue(result.mData.getDownloadReportUrl().endsWith(".png"));

        // Bob sees Ann's result; Ann sees Bob's empty one.
        as(bob);
        ProfileTestResultOtherActivity other = other(app, ann);
        waitFor(() -> other.binding.scrollView.getVisibility() == View.VISIBLE);
        // Data binding applies on the next frame; executing pending bindings now puts the bound
        // nickname into the view before it is read.
        other.binding.executePendingBindings(); // what the next frame shows
        assertEquals("Ann", other.binding.yourNickname.getText().toString());
        as(ann);
        ProfileTestResultOtherActivity empty = other(app, bob);
        // Bob never took the test, so his result shows the empty view instead of the scroll view.
        waitFor(() -> empty.binding.emptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theResultsDownloadSavesItsReportPictureAndAFailedOneIsHandled() throws Exception {
        StandInServer.ensureStarted();
        String files = "http://media.chatapp.example/__standin/file/";
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Only the report and share files are served; result_gone.png is never put, so the second
        // download fails.
        StandInServer.putFile("result_report.png", picture);
        StandInServer.putFile("result_share.html", "<html></html>".getBytes());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Storage is mounted and both storage permissions are granted, so the save can reach
        // external storage without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<Throwable> unhandled = new ArrayList<>();
        // Errors RxJava cannot deliver to a subscriber are collected here instead of crashing, so
        // the test can assert that none occurred.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            ProfileTestResultActivity shown = result(app, new PaperResult(files + "result_report.png", files + "result_share.html"));
            shown.mBinding.titleBar.getRightView().performClick();
            File folder = BdFileHelper.getFile("");
            FilenameFilter saved = (dir, name) -> name.startsWith("test_");
            // Saved files are recognised by the test_ prefix; the wait expects exactly one, and
            // its bytes must equal those served.
            waitFor(() -> folder.list(saved) != null && folder.list(saved).length == 1);
            assertArrayEquals(picture, Files.readAllBytes(folder.listFiles(saved)[0].toPath()));

            ProfileTestResultActivity gone = result(app, new PaperResult(files + "result_gone.png", files + "result_share.html"));
            gone.mBinding.titleBar.getRightView().performClick();
            // the screen says why, and nothing is left to RxJava's handler of last resort
            waitFor(() -> !unhandled.isEmpty() || ShadowToast.getTextOfLatestToast() != null);
            // The wait ends on either outcome, so this check tells a failure handled on screen
            // from one left to RxJava.
            assertEquals(new ArrayList<Throwable>(), unhandled);
        } finally {
            // Resetting to null restores RxJava's default handling for later tests.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    private static ProfileTestResultActivity result(Application app, PaperResult paper) {
        // The result screen takes its URLs from the PaperResult passed as data, so no test needs
        // to be taken first.
        ARouter.getInstance().build("/profile/test_result").withSerializable("data", paper).navigation(app);
        return Robolectric.buildActivity(ProfileTestResultActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private String user(String telNum, String nickName) throws Exception {
        String uId = phoneLogin("+86", telNum);
        as(uId);
        await(service.uUpdate(nickName, 2, null, null));
        return uId;
    }

    private static void as(String uId) {
        BBAccountMananger.getInstance().updateUid(uId);
        BBAccountMananger.getInstance().setHasLogin(1);
    }

    /**
     * Only the uId is filled in; the screen loads the rest for that user from the server, as the
     * nickname check shows.
     */
    private static ProfileTestResultOtherActivity other(Application app, String uId) {
        UserProfileData user = new UserProfileData();
        user.userBase.uId = uId;
        ARouter.getInstance().build("/profile/test_other_result").withSerializable("data", user).navigation(app);
        return Robolectric.buildActivity(ProfileTestResultOtherActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it before
        // getNextStartedActivity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 1920 binds the rows so the holder at position is
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The pager's page showing the question titled so. */
    private static View page(ViewGroup pager, String title) {
        // Idling the main looper first lets queued page changes run before the pager's children
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        for (int i = 0; i < pager.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            pager.getChildAt(i).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + title);
    }
}
