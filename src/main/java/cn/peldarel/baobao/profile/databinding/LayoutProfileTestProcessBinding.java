/*
 * Binds a TestQuestion's title to the text at the top of a scrolling test screen. It also exposes
 * the answer list and the previous-question button for callers to drive. setTestQuestion stores
 * the question, marks bit 0x1 and requests a rebind. executeBindings copies and clears the bits
 * under the lock and writes getQuestionTitle() to the text view. The recycler view and button are
 * only located, never written by the binding.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView;
import cn.peldarel.baobao.personal.data.TestQuestion;
import cn.peldarel.redpacket.R;

public class LayoutProfileTestProcessBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The list and the previous-question button are found by id into slots 2 and 3. Slot 0 is
        // the root ScrollView and slot 1 the question TextView, both found by tag.
        sViewsWithIds.put(R.id.list, 2);
        sViewsWithIds.put(cn.peldarel.baobao.profile.R.id.pre_question, 3);
    }

    @NonNull
    public final CommonRecyclerView recyclerView;
    @NonNull
    public final Button preQuestionButton;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final TextView questionText;
    @Nullable
    private TestQuestion testQuestion;
    // bit 0x1: bound data changed, bit 0x2: full rebind requested
    private long dirtyFlags = -1L;

    public LayoutProfileTestProcessBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.recyclerView = (CommonRecyclerView) bindings[2];
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.questionText = (TextView) bindings[1];
        this.questionText.setTag(null);
        // recyclerView and preQuestionButton keep their tags because they were found by id.
        this.preQuestionButton = (Button) bindings[3];
        setRootTag(root);
        // Bit 0x2 forces the first pass, which writes a null title until a question is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // This layout uses variable id 16 rather than 2; other ids return false.
        if (16 == variableId) {
            setTestQuestion((TestQuestion) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTestQuestion(@Nullable TestQuestion testQuestion) {
        this.testQuestion = testQuestion;
        // Only the dirty bits are guarded; the field is read again during executeBindings.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and reset under one lock, so a question set during the pass is picked up on the
        // next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String questionTitle = null;
        TestQuestion testQuestion = this.testQuestion;

        if ((dirtyFlags & 0x3L) != 0) {


            // A null question leaves the title null, which clears the text.
            if (testQuestion != null) {
                // read testQuestion.questionTitle
                questionTitle = testQuestion.getQuestionTitle();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.questionText, questionTitle);
        }
    }
}
