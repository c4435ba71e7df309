package cn.peldarel.devlib.view;

import android.view.View;
import android.view.ViewGroup;

public class BBViewHelper {

    /** Called for each view of a tree. */
    public interface IViewProcess {
        void process(View view);
    }

    /** Calls process on view and then on every view below it, depth first. A null view is skipped. */
    public static void doViewProcess(View view, IViewProcess process) {
        if (view == null) {
            return;
        }
        process.process(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                doViewProcess(group.getChildAt(i), process);
            }
        }
    }
}
