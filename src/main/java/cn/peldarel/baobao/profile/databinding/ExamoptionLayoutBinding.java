/*
 * Binds an ExamOption to two TextViews, putting its note title in the title text and its note
 * content in the content text. setExamOption stores the option, sets bit 0x1, notifies listeners
 * of variable 2 and schedules a rebind. executeBindings then calls both getters once and writes
 * both views in the same pass. Bit 0x2, set by invalidateAll in the constructor, forces one write
 * even before an option is set.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.peldarel.baobao.personal.data.ExamOption;

public class ExamoptionLayoutBinding extends ViewDataBinding{

    private final android.widget.TextView contentText;

    private final android.widget.LinearLayout rootLayout;

    private final android.widget.TextView titleText;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts;

    private static final android.util.SparseIntArray viewIds;

    static {
        includedLayouts = null;
        // No id lookups, because all three views are found through their tags.
        viewIds = null;
    }

    private @Nullable
    ExamOption examOption;

    private long dirtyFlags = -1L;

    public ExamoptionLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        super(bindingComponent, root, 0);

        // Three slots: 0 is the root, 1 the title text and 2 the content text.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIds);

        this.contentText = (android.widget.TextView) bindings[2];
        this.contentText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks everything stale, and 0x1 belongs to the exam option.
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
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the binding variable id of the exam option
        if (2 == variableId) {
            // Casts to ExamOption, so any other type throws ClassCastException.
            setExamOption((ExamOption) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setExamOption(@Nullable ExamOption examOption) {
        this.examOption = examOption;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Takes and clears the flags in one locked step, so a setter call during the pass
            // marks bits for the next one.
            this.dirtyFlags = 0;
        }
        java.lang.String examOptionOptionNoteContent = null;
        java.lang.String examOptionOptionNoteTitle = null;
        // Read once into a local, so both getters run against the same object even if the setter
        // runs meanwhile.
        cn.peldarel.baobao.personal.data.ExamOption examOption = this.examOption;

        if ((dirtyFlags & 0x3L) != 0) {


                // With no option, both strings stay null and both TextViews are given null.
                if (examOption != null) {
                    // read examOption.optionNoteContent
                    examOptionOptionNoteContent = examOption.getOptionNoteContent();
                    // read examOption.optionNoteTitle
                    examOptionOptionNoteTitle = examOption.getOptionNoteTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // An option with title "A" and content "B" sets titleText to "A" and contentText to
            // "B".
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, examOptionOptionNoteContent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, examOptionOptionNoteTitle);
        }
    }
}
