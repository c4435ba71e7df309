package cn.peldarel.baobao.family.create;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.baobao.chat.R;

/**
 * One step of family creation. The hosting screen hands every step the shared model and its next
 * button, and calls onPageSelected when the step is shown.
 */
public abstract class FamilyCreateBaseFragment extends Fragment {
    protected FamilyCreateModel model;
    protected View nextButton;

    public void setup(FamilyCreateModel model, View nextButton) {
        this.model = model;
        this.nextButton = nextButton;
    }

    /**
     * Shown as the current step: the button reads "next" again (the last step relabels it).
     */
    public void onPageSelected(boolean isSelect) {
        if (nextButton instanceof TextView) {
            ((TextView) nextButton).setText(R.string.submit_next);
        }
    }
}
