/*
 * Fills a remind header layout from a WhisperData: the time text gets the whisper's time and the
 * message text gets the remindMsg of its interact data. Of the eleven slots, only the root,
 * message text and time text are bound. The other views are exposed as plain fields found through
 * viewIds. setWhisper and invalidateAll set dirty bits and request a rebind, and executeBindings
 * consumes them and writes both texts when either bit is set.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.InteractData;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.hellouncle.R;

public class RemindLayoutBinding extends ViewDataBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	@Nullable
	private static final SparseIntArray viewIds = new SparseIntArray();
	@NonNull
	public final TextView remindActionText;
	@NonNull
	public final ImageView arrow;
	@NonNull
	public final ImageView baobaoIcon;
	@NonNull
	public final RelativeLayout baobaoListLayout;
	@NonNull
	public final TextView baobaoListText;
	@NonNull
	public final TextView remindCountText;
	@NonNull
	private final RelativeLayout root;
	@NonNull
	public final BBImageView remindImage;
	@NonNull
	public final TextView msgText;
	@Nullable
	private WhisperData whisper;
	@NonNull
	public final LinearLayout titleWrap;
	@NonNull
	public final TextView timeText;
	
	static {
		// Views that have an id but no expression are mapped to slots 3 to 10. The ids come from
		// two resource classes, so each one must resolve to the id actually set in the layout.
		viewIds.put(cn.peldarel.baobao.profile.R.id.arrow, 10);
		viewIds.put(cn.peldarel.baobao.profile.R.id.baobao_icon, 8);
		viewIds.put(R.id.baobao_list_layout, 7);
		viewIds.put(R.id.baobao_list_text, 9);
		viewIds.put(cn.peldarel.baobao.profile.R.id.remind_action_text, 5);
		viewIds.put(cn.peldarel.baobao.profile.R.id.remind_count_text, 6);
		viewIds.put(R.id.remind_img, 3);
		viewIds.put(cn.peldarel.baobao.profile.R.id.title_wrap, 4);
	}
	
	/**
	 * Bit 0 marks a new whisper and bit 1 a full rebind.
	 */
	private long dirtyFlags = -1L;
	
	public RemindLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root){
		super(bindingComponent, root, 0);
		// Slots 1 and 2 hold the message and time texts, the only bound views besides the root.
		final Object[] bindings = mapBindings(bindingComponent, root, 11, includedLayouts, viewIds);
		this.remindActionText = (TextView) bindings[5];
		this.arrow = (ImageView) bindings[10];
		this.baobaoIcon = (ImageView) bindings[8];
		this.baobaoListLayout = (RelativeLayout) bindings[7];
		this.baobaoListText = (TextView) bindings[9];
		this.remindCountText = (TextView) bindings[6];
		this.root = (RelativeLayout) bindings[0];
		this.root.setTag(null);
		this.remindImage = (BBImageView) bindings[3];
		this.msgText = (TextView) bindings[1];
		this.msgText.setTag(null);
		this.titleWrap = (LinearLayout) bindings[4];
		this.timeText = (TextView) bindings[2];
		this.timeText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll(){
		synchronized(this) {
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
		// Only id 2 is handled; other ids return false and leave the whisper unchanged.
		if (2 == variableId) {
			setWhisper((WhisperData) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}
	
	public void setWhisper(@Nullable WhisperData whisper) {
		// The field is written before the dirty bit, so executeBindings reads the latest whisper.
		this.whisper = whisper;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}
	
	@Nullable
	public WhisperData getWhisper() {
		return whisper;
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
			// Copying and clearing the bits under the lock keeps a concurrent setWhisper from
			// being lost.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		WhisperData whisper = this.whisper;
		long whisperChanged = dirtyFlags & 0x3L;
		// This stays null unless both the whisper and its interact data are present.
		String msgTextTextWhisperInteractRemindMsg = null;
		String timeTextTextWhisperTime;
		if (whisperChanged != 0) { 
			InteractData whisperInteract;
			// A null whisper gives a null time, and a whisper without interact data gives a null
			// message.
			if (whisper != null) {
				timeTextTextWhisperTime = whisper.getTime();
				whisperInteract = whisper.getInteract();
			} else {
				timeTextTextWhisperTime = null;
				whisperInteract = null;
			}
			if (whisperInteract != null) {
				msgTextTextWhisperInteractRemindMsg = whisperInteract.remindMsg;
			}
		} else {
			timeTextTextWhisperTime = null;
		}
		// Both texts are rewritten together, so a whisper that has a time but no interact data
		// still clears a message left over from an earlier whisper.
		if (whisperChanged != 0) { 
			TextViewBindingAdapter.setText(this.timeText, timeTextTextWhisperTime);
			TextViewBindingAdapter.setText(this.msgText, msgTextTextWhisperInteractRemindMsg);
		}
	}
}
