/*
 * main runs the single start method through JUnitCore, so the Robolectric runner sets up the
 * Android environment before it runs, and the process exits 0 on success and 1 otherwise. start
 * loops over screens: it builds and sets up each activity, idles the main looper, and prints the
 * visible view tree. The first explicit intent that screen started becomes the next screen.
 */
package cn.peldarel.baobao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The start command (README): starts the program in its host, Robolectric, the way Android does:
 * the Application named in the manifest, then the manifest's launcher activity, following the
 * activities it starts, and prints what is on the screen, with the stand-in server running beside it.
 * Not a test: surefire doesn't pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    public static void main(String[] args) {
        // Request.method runs only start under the class's own runner; traces are printed here
        // because JUnitCore.run with no listeners prints nothing itself.
        Result result = new JUnitCore().run(Request.method(StartProgram.class, "start"));
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StandInServer.ensureStarted();
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + application.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // Only activities of this package that answer MAIN with the LAUNCHER category are
        // considered, and the first one found is used.
        List<ResolveInfo> launchers = application.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            System.out.println("The manifest names no launcher activity yet.");
            return;
        }
        Intent intent = launch.setClassName(application, launchers.get(0).activityInfo.name);
        // At most 10 screens are shown, so apps whose screens keep starting each other still end.
        for (int shown = 0; intent != null && shown < 10; shown++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            // Idling lets posted work finish before the screen is printed and its started
            // activities are read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
            intent = nextScreen(activity);
        }
    }

    /** The next screen of the app the activity started; other intents (permission requests) are passed over. */
    private static Intent nextScreen(Activity activity) {
        // Drains the started intents in order; those without a component are implicit, so they are
        // printed and skipped, and the first explicit one is returned, or null when none remain.
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next;
            }
            System.out.println("(not a screen of the app: " + next.getAction() + ")");
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A class name that cannot be loaded becomes an IllegalStateException, which ends the
            // run as a failure.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // The id is printed by its resource entry name, such as #webview; an id with no
                // resource entry, such as one made at runtime, prints as its number.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        // Only a TextView with non-empty text shows that text in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are printed depth first, two more spaces per level.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
