/*
 * Binds one InteractUserItemData onto a member row. The row shows a formatted time, the nickname,
 * feed text, avatar URL and paper tag from the user's base data, and the whole user profile in the
 * age view. setInteractUser or invalidateAll set dirty bits and request a rebind. executeBindings
 * copies and clears the bits, walks from interactUser to user to userBase with a null check at
 * each step, and writes all six views when either bit is set.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.InteractUserItemData;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.hellouncle.widget.AgeView;
import cn.peldarel.hellouncle.widget.AgeViewKt;
import cn.peldarel.hellouncle.widget.PaperTagView;
import cn.peldarel.hellouncle.widget.PaperTagViewKt;

public class RemindMemberItemBinding extends ViewDataBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	@Nullable
	private static final SparseIntArray viewIds = new SparseIntArray();
	@NonNull
	public final BBImageView avatar;
	@NonNull
	public final AgeView ageView;
	@NonNull
	public final TextView feedText;
	@NonNull
	public final RelativeLayout firstLine;
	@Nullable
	private InteractUserItemData interactUser;
	@NonNull
	public final TextView nickNameText;
	@NonNull
	public final PaperTagView paperTag;
	@NonNull
	private final RelativeLayout root;
	@NonNull
	public final LinearLayout secondLine;
	@NonNull
	public final TextView timeText;
	
	static {
		// Only the two line containers lack expressions and are found by id into slots 7 and 8.
		// The six bound views come from slots 1 to 6.
		viewIds.put(R.id.first_line, 7);
		viewIds.put(R.id.second_line, 8);
	}
	
	/**
	 * Bit 0 marks a new interactUser and bit 1 a full rebind. The value stays all ones until
	 * invalidateAll in the constructor sets bit 1 alone.
	 */
	private long dirtyFlags = -1L;
	
	public RemindMemberItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root){
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIds);
		this.avatar = (BBImageView) bindings[1];
		this.avatar.setTag(null);
		this.ageView = (AgeView) bindings[4];
		this.ageView.setTag(null);
		this.feedText = (TextView) bindings[6];
		this.feedText.setTag(null);
		this.firstLine = (RelativeLayout) bindings[7];
		this.nickNameText = (TextView) bindings[2];
		this.nickNameText.setTag(null);
		this.paperTag = (PaperTagView) bindings[5];
		this.paperTag.setTag(null);
		this.root = (RelativeLayout) bindings[0];
		this.root.setTag(null);
		this.secondLine = (LinearLayout) bindings[8];
		this.timeText = (TextView) bindings[3];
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
		// Only id 2 is handled, cast to InteractUserItemData; other ids return false.
		if (2 == variableId) {
			setInteractUser((InteractUserItemData) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}
	
	public void setInteractUser(@Nullable InteractUserItemData interactUser) {
		// The field is written before the dirty bit, so the next pass sees the new item.
		this.interactUser = interactUser;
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
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		// This stays 0 when interactUser is null, so formatTime still runs, and the time text
		// shows whatever formatTime returns for 0.
		int timeInt = 0;
		InteractUserItemData interactUser = this.interactUser;
		long interactUserChanged = dirtyFlags & 0x3L;
		String feedTextText = null;
		UserProfileData user;
		String timeTextText;
		String nickNameTextText;
		String userUserPaperTag;
		String userUserBasePortraitUrl;
		if (interactUserChanged != 0) { 
			if (interactUser != null) {
				timeInt = interactUser.timeInt;
				user = interactUser.user;
			} else {
				user = null;
			}
			timeTextText = TimeHelper.formatTime(timeInt);
			UserBaseData userUserBase;
			// Any link in the chain interactUser, user, userBase may be null. A missing link
			// leaves the nickname, feed, paper tag and avatar URL null.
			if (user != null) {
				userUserBase = user.userBase;
			} else {
				userUserBase = null;
			}
			if (userUserBase != null) {
				// feedTextText starts as null, so the else branch does not need to reset it.
				feedTextText = userUserBase.feed;
				nickNameTextText = userUserBase.nickName;
				userUserPaperTag = userUserBase.paperTag;
				userUserBasePortraitUrl = userUserBase.portraitUrl;
			} else {
				userUserBasePortraitUrl = null;
				nickNameTextText = null;
				userUserPaperTag = null;
			}
		} else {
			user = null;
			timeTextText = null;
			userUserBasePortraitUrl = null;
			nickNameTextText = null;
			userUserPaperTag = null;
		}
		// All six views are rewritten together. A row reused for an item with less data has its
		// old text, avatar and tag replaced by null values.
		if (interactUserChanged != 0) {
			TextViewBindingAdapter.setText(this.feedText, feedTextText);
			TextViewBindingAdapter.setText(this.timeText, timeTextText);
			TextViewBindingAdapter.setText(this.nickNameText, nickNameTextText);
			DataBindingImageUtil.setImageUrl(this.avatar, userUserBasePortraitUrl);
			PaperTagViewKt.bindData(this.paperTag, userUserPaperTag);
			// The age view gets the whole profile rather than userBase, and it receives null when
			// the user is missing.
			AgeViewKt.bindUser(this.ageView, user);
		}
	}
}
