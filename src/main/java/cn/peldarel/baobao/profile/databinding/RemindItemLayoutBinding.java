/*
 * Binds a single WhisperData to one RemindItemView by handing it to
 * RemindItemViewKt.setWhisperData. setWhisper or invalidateAll set dirty bits and request a
 * rebind. executeBindings then consumes the bits and makes that one call when bit 0 (whisper set)
 * or bit 1 (full rebind) is set.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.baobao.personal.remind.RemindItemView;
import cn.peldarel.baobao.personal.remind.RemindItemViewKt;

public class RemindItemLayoutBinding extends ViewDataBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	@Nullable
	private static final SparseIntArray viewIds = null;
	@NonNull
	public final RemindItemView itemView;
	@NonNull
	private final LinearLayout root;
	@Nullable
	private WhisperData whisper;
	
	private long dirtyFlags = -1L;
	
	public RemindItemLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root){
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 2, includedLayouts, viewIds);
		this.itemView = (RemindItemView) bindings[1];
		this.itemView.setTag(null);
		this.root = (LinearLayout) bindings[0];
		this.root.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll(){
		synchronized(this) {
			// A full rebind uses bit 1, so the view is refreshed even if no whisper was ever set;
			// in that case it receives null.
			dirtyFlags = 0x2L;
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
		boolean variableSet = true;
		// Only id 2 is handled; any other id returns false.
		if (2 == variableId) {
			setWhisper((WhisperData) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}
	
	public void setWhisper(@Nullable WhisperData whisper) {
		this.whisper = whisper;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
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
		long dirtyFlags = 0;
		synchronized(this) {
			// The bits are copied and cleared under the lock, so a later setWhisper schedules
			// another pass.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		WhisperData whisper = this.whisper;
		if ((dirtyFlags & 0x3L) != 0) { 
			// The whisper is passed as it is, including null.
			RemindItemViewKt.setWhisperData(this.itemView, whisper);
		}
	}
}
