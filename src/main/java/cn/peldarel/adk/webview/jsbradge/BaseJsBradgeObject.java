/*
 * Base for JavaScript bridge objects: it holds the activity weakly, and finish closes it if it is
 * still alive; bind must run first, since activityRef starts null.
 */
package cn.peldarel.adk.webview.jsbradge;

import cn.peldarel.adk.base.BaseActivity;

import java.lang.ref.WeakReference;

public class BaseJsBradgeObject {

    public WeakReference<BaseActivity> activityRef;

    public void bind(BaseActivity activity) {
        activityRef = new WeakReference<BaseActivity>(activity);
    }

    protected void finish() {
        BaseActivity activity = activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }
}
