/*
 * Holds the views of a city search item, a LinearLayout root and cityText, but binds no data to
 * them: executeBindings only clears the dirty flags and writes nothing to either view.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import cn.peldarel.adp.R;

public class SearchItemCityBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
      sViewsWithIds = new SparseIntArray();
      // Slot 1 is found by the id text from the cn.peldarel.adp resources rather than by a binding
      // tag, so cityText's tag is not cleared in the constructor.
      sViewsWithIds.put(R.id.text, 1);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  public final android.widget.TextView cityText;
  /**
   * Only bit 0x1, set by invalidateAll, is used; it just makes hasPendingBindings report true
   * until the next executeBindings.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  public SearchItemCityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private SearchItemCityBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
      );
      this.mboundView0 = (android.widget.LinearLayout) bindings[0];
      this.mboundView0.setTag(null);
      this.cityText = (android.widget.TextView) bindings[1];
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
              mDirtyFlags = 0x1L;
      }
      requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          if (mDirtyFlags != 0) {
              return true;
          }
      }
      return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
      // Returns true for every variable id while storing nothing, since this binding keeps no
      // variable fields.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }

  @Override
  protected void executeBindings() {
      long dirtyFlags = 0;
      synchronized(this) {
          dirtyFlags = mDirtyFlags;
          // Clearing the flags is the whole pass; no view is touched.
          mDirtyFlags = 0;
      }
  }
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
