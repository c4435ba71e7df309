package cn.peldarel.adk.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.post.data.ExpressHelper;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpressionListActivityTest {

    @Before
    public void start() throws Exception {
        StandInServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BBAccountMananger.getInstance().updateUid("10001");
        BBAccountMananger.getInstance().setHasLogin(1);
    }

    /**
     * Calls the check, then runs the main looper and sleeps 10 ms between checks, for at most 500
     * rounds (about 5 s). The final assert turns a timeout into a test failure instead of a hang.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Test
    public void itsRouteOpensTheScreen() {
        // A plain host activity; Robolectric records the intent it starts instead of launching it,
        // so the route's target class can be read from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/base/expressionlist").navigation(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressionListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void showsTheServersPacksAndADownloadFillsOne() throws Exception {
        // the list arrives as SyncService asks for it
        BBMessageCenterManager.getInstance().dispatchMessage(new BBBaseHttpMessage(1016000));
        // The list screen shows the manager's list, so it is built only after the response has
        // been stored.
        await(() -> ExpressionManager.getInstance().expressionList != null);

        ExpressionListActivity activity = Robolectric.buildActivity(ExpressionListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.express_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("兔子", ((TextView) row.findViewById(R.id.text)).getText().toString());

        // The item is read before the click so that `await` can watch that same object's
        // `hasDownLoad` flag flip.
        ExpressionAbsData rabbit = (ExpressionAbsData) list.getAdapter().getItem(0);
        row.findViewById(R.id.download).performClick();
        await(() -> rabbit.hasDownLoad);
        // After the download the pack's stored data lists 4 expressions, and the file for "laugh"
        // can be found on storage.
        assertEquals(4, ExpressHelper.loadExpressData(rabbit).mItems.size());
        assertNotNull(ExpressHelper.findExpressFile("rabbit", "laugh"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.remove).getVisibility());

        // the pack's row opens its detail: how many expressions it holds, with its download view
        row.performClick();
        // The detail screen is built from the very intent the row click started, so it gets
        // whatever extras the list passed.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        ExpressionDetailActivity page = Robolectric.buildActivity(ExpressionDetailActivity.class, detail).setup().get();
        // The count text is filled in after the screen is set up, so it is polled: 4 expressions
        // give "共4个表情".
        await(() -> "共4个表情".equals(page.countView.getText().toString()));
        assertEquals("兔子", ((TextView) page.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.remove).getVisibility());
    }

    @Test
    public void aPackTheServerLacksIsRefusedAndNothingDownloads() throws Exception {
        // The pack is made locally instead of coming from the server's list, so the server has no
        // entry for it.
        ExpressionAbsData missing = new ExpressionAbsData();
        missing.exprName = "gone";
        missing.expression = "gone";
        Activity activity = Robolectric.buildActivity(ExpressionListActivity.class).setup().get();
        ExpressionListItemView item = new ExpressionListItemView(activity);
        item.setData(missing);
        item.getView().findViewById(R.id.download).performClick();
        // The refusal comes back asynchronously, so the test waits until some toast has been shown
        // before checking its text.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("表情包不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(missing.hasDownLoad);
        // Null means no file for the pack was written.
        assertNull(ExpressHelper.findExpressFile("gone", "hello"));
    }
}
