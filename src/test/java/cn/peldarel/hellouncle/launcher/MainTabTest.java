/*
 * Logs in, then builds the main tabs from the intent that LauncherTest.launch yields. It clicks
 * each of the four tab bar children, checking the host's current index and that tab's selected
 * state. Two MENU presses open and then close a dialog. Two back presses show the exit toast first
 * and only then move the task to the back.
 */
package cn.peldarel.hellouncle.launcher;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.hellouncle.R;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main tabs: the four tabs switch from the tab bar, MENU opens the menu, back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    @Test
    public void tabsSwitchMenuOpensAndBackTwiceLeaves() throws Exception {
        StandInServer.ensureStarted();
        logInApp("13700000311");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new android.content.Intent())).setup().get();
        FragmentTabHost host = main.findViewById(R.id.tab_host);
        // The host's second child is taken to be the tab bar; it must hold exactly four tabs.
        ViewGroup tabBar = (ViewGroup) host.getChildAt(1);
        assertEquals(4, tabBar.getChildCount());
        // The order is not sequential, so each click changes the tab away from a different one,
        // and tab 0 is picked last, after another.
        for (int tab : new int[]{3, 1, 2, 0}) {
            tabBar.getChildAt(tab).performClick();
            assertEquals(tab, host.getCurrentTabIndex());
            assertTrue(tabBar.getChildAt(tab).isSelected());
        }

        // The same KeyEvent is reused for both presses.
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        main.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second MENU press hides the same dialog, which is still the latest one shown.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Back is handled on key up, so the event is an ACTION_UP.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the exit_confirm toast and leaves the task in front;
        // waitFor covers a toast that is posted later.
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.exit_confirm)));
        assertFalse(Shadows.shadowOf(main).isTaskMovedToBack());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        // A second back press moves the task to the back.
        assertTrue(Shadows.shadowOf(main).isTaskMovedToBack());
    }
}
