/*
 * Holds the views of a layout with one list: the CommonRecyclerView is found by id into slot 1 and
 * exposed as a field. The layout has no data variables to bind.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView;
import cn.peldarel.redpacket.R;

public class RemindMemberFragmentBinding extends ViewDataBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	@Nullable
	private static final SparseIntArray viewIds = new SparseIntArray();
	@NonNull
	public final CommonRecyclerView list;
	@NonNull
	private final LinearLayout root;
	
	static {
		// The list has an id but no expression, so it is found through this map.
		viewIds.put(R.id.list, 1);
	}
	
	private long dirtyFlags = -1L;
	
	public RemindMemberFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root){
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 2, includedLayouts, viewIds);
		this.list = (CommonRecyclerView) bindings[1];
		this.root = (LinearLayout) bindings[0];
		this.root.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll(){
		synchronized(this) {
			// Only one bit is used, since there is no variable to track.
			dirtyFlags = 0x1L;
		}
		requestRebind();
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		// Any variable id is reported as set, although nothing is stored.
		boolean variableSet = true;
		return variableSet;
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			default: 
			return false;
		}
	}
	
	@Override
	protected void executeBindings(){
		// Only the dirty bits are cleared, which makes hasPendingBindings false after a pass;
		// nothing is written to the views.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}
}
