package cn.peldarel.baobao.group.create;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.baobao.chat.R;

/**
 * One step of group creation. The hosting screen hands every step the shared model and its next
 * button, and calls onSelected when the step is shown.
 */
public abstract class GroupCreateBaseFragment extends Fragment {
    protected GroupCreateModel model;
    protected View nextButton;

    public void setup(GroupCreateModel model, View nextButton) {
        this.model = model;
        this.nextButton = nextButton;
    }

    /**
     * Shown as the current step: the button reads "next" again (the last step relabels it).
     */
    public void onSelected(boolean first) {
        if (nextButton instanceof TextView) {
            ((TextView) nextButton).setText(R.string.submit_next);
        }
    }
}
