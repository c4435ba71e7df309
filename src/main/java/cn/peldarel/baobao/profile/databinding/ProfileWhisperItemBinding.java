/*
 * Binds one WhisperData onto a whisper list item: its time, content, send position, like count
 * with a liked or unliked color and icon, and one of three included picture layouts chosen by
 * picture count. setWhisper and invalidateAll set dirty bits and request a rebind. executeBindings
 * later copies and clears those bits, derives every display value from the whisper, and pushes the
 * values into the views and the included bindings. The three included bindings share this
 * binding's lifecycle owner, invalidation and pending state, and each pass ends by flushing them
 * through executeBindingsOn.
 */
package cn.peldarel.baobao.profile.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.PhotoWallItemData;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.profile.R;

import java.util.List;

public class ProfileWhisperItemBinding extends ViewDataBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(14);
	@Nullable
	private static final SparseIntArray viewIds = new SparseIntArray();
	@NonNull
	public final LinearLayout bottom;
	@NonNull
	public final TextView contentText;
	@NonNull
	public final ImageView divider;
	@NonNull
	public final RelativeLayout head;
	@Nullable
	private final WhisperImage1Binding image1Binding;
	@Nullable
	private final WhisperImage4Binding image4Binding;
	@Nullable
	private final WhisperImageOtherBinding imageOtherBinding;
	@NonNull
	public final ImageButton operate;
	@NonNull
	public final LinearLayout operateBar;
	@NonNull
	public final TextView replyText;
	@NonNull
	public final TextView sendPositionText;
	@NonNull
	private final RelativeLayout root;
	@NonNull
	public final TextView timeText;
	@NonNull
	public final TextView likeCountText;
	@Nullable
	private WhisperData whisper;
	
	static {
		// The three picture layouts are included inside the view at slot 3, and their bindings
		// land in slots 6, 7 and 8 of the 14-slot array that mapBindings returns.
		includedLayouts.setIncludes
			(3, 
			new String[] {"whisper_image_1", "whisper_image_4", "whisper_image_other"}, 
			new int[] {6, 7, 8}, 
			new int[] {R.layout.whisper_image_1,
			R.layout.whisper_image_4,
			R.layout.whisper_image_other});
		// Views that have an id but no bound expression are mapped to slots 9 to 13, so the
		// constructor can still expose them as fields.
		viewIds.put(R.id.head, 9);
		viewIds.put(cn.peldarel.adk.R.id.operate, 10);
		viewIds.put(R.id.bottom, 11);
		viewIds.put(R.id.reply, 12);
		viewIds.put(R.id.divider, 13);
	}
	
	/**
	 * Bit 0 means the whisper changed and bit 1 means a full rebind. The all-ones start value is
	 * replaced by invalidateAll at the end of the constructor.
	 */
	private long dirtyFlags = -1L;
	
	public ProfileWhisperItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root){
		super(bindingComponent, root, 0);
		// Each slot index used below must match the indexes in the static block, or a view would
		// be cast to the wrong type.
		final Object[] bindings = mapBindings(bindingComponent, root, 14, includedLayouts, viewIds);
		this.bottom = (LinearLayout) bindings[11];
		this.contentText = (TextView) bindings[2];
		// Clearing the tag removes the marker mapBindings used to locate this bound view.
		this.contentText.setTag(null);
		this.divider = (ImageView) bindings[13];
		this.head = (RelativeLayout) bindings[9];
		this.root = (RelativeLayout) bindings[0];
		this.root.setTag(null);
		this.image1Binding = (WhisperImage1Binding) bindings[6];
		setContainedBinding(this.image1Binding);
		this.image4Binding = (WhisperImage4Binding) bindings[7];
		setContainedBinding(this.image4Binding);
		this.imageOtherBinding = (WhisperImageOtherBinding) bindings[8];
		setContainedBinding(this.imageOtherBinding);
		this.operate = (ImageButton) bindings[10];
		this.operateBar = (LinearLayout) bindings[3];
		this.operateBar.setTag(null);
		this.replyText = (TextView) bindings[12];
		this.sendPositionText = (TextView) bindings[4];
		this.sendPositionText.setTag(null);
		this.timeText = (TextView) bindings[1];
		this.timeText.setTag(null);
		this.likeCountText = (TextView) bindings[5];
		this.likeCountText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll(){
		synchronized(this) {
			// Bit 1 alone is set because a full rebind already covers the whisper bit. The
			// included bindings are invalidated too, so their views are redrawn in the same pass.
			dirtyFlags = 2L;
		}
		image1Binding.invalidateAll();
		image4Binding.invalidateAll();
		imageOtherBinding.invalidateAll();
		requestRebind();
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		if (image1Binding.hasPendingBindings()) {
			return true;
		}
		if (image4Binding.hasPendingBindings()) {
			return true;
		}
		if (imageOtherBinding.hasPendingBindings()) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		if (2 == variableId) {
			setWhisper((WhisperData) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}
	
	/**
	 * The whisper is stored before bit 0 is set, so the next executeBindings reads the new value.
	 * A null whisper is allowed: it gives null texts, a count of "0" and the generic picture
	 * layout.
	 */
	public void setWhisper(@Nullable WhisperData whisper) {
		this.whisper = whisper;
		synchronized(this) {
			dirtyFlags |= 1L;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}
	
	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		image1Binding.setLifecycleOwner(lifecycleOwner);
		image4Binding.setLifecycleOwner(lifecycleOwner);
		imageOtherBinding.setLifecycleOwner(lifecycleOwner);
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
		// The bits are copied and cleared under the lock, so a setWhisper that arrives after the
		// copy marks work for the next pass instead of being lost.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		WhisperData whisper = this.whisper;
		// This is nonzero when either the whisper changed (bit 0) or a full rebind was requested
		// (bit 1). Every view update below is gated on the same mask.
		long whisperChanged = dirtyFlags & 3L;
		int likeCountColor;
		boolean singleImage;
		String whisperTimeString;
		String whisperContentString;
		boolean fourImages;
		int sendPositionVisibility;
		String baobaoNumText;
		String whisperSendPositionString;
		Drawable likeCountDrawable;
		if (whisperChanged != 0L) {
			int baobaoNum;
			List<PhotoWallItemData> picUrls;
			int hasBaobao;
			// A null whisper falls back to empty values: null strings, no picture list, a count of
			// 0 and not liked.
			if (whisper != null) {
				whisperTimeString = whisper.getTime();
				whisperContentString = whisper.getContent();
				whisperSendPositionString = whisper.getSendPosition();
				hasBaobao = whisper.getHasBaobao();
				picUrls = whisper.getPicUrls();
				baobaoNum = whisper.getBaobaoNum();
			} else {
				whisperSendPositionString = null;
				baobaoNum = 0;
				picUrls = null;
				hasBaobao = 0;
				whisperTimeString = null;
				whisperContentString = null;
			}
			boolean hasSendPosition = StringHelper.isNotEmpty(whisperSendPositionString);
			// Only the exact value 1 counts as liked. For example, hasBaobao 1 gives the
			// nearby_user color and the icon_find_like_s icon, while 0 or any other value gives
			// nearby_time and icon_find_like_n.
			boolean liked = hasBaobao == 1;
			baobaoNumText = String.valueOf(baobaoNum);
			if (whisperChanged != 0L) {
				if (hasSendPosition) {
					dirtyFlags |= 0x200L;
				} else {
					dirtyFlags |= 0x100L;
				}
			}
			if ((dirtyFlags & 3L) != 0L) {
				if (liked) {
					dirtyFlags |= 0x20L | 0x800L;
				} else {
					dirtyFlags |= 0x10L | 0x400L;
				}
			}
			// A null picture list counts as zero pictures.
			int picCount = picUrls != null ? picUrls.size() : 0;
			sendPositionVisibility = hasSendPosition ? View.VISIBLE : View.GONE;
			likeCountColor = getColorFromResource(likeCountText,
					liked ? R.color.nearby_user : cn.peldarel.adk.R.color.nearby_time);
			likeCountDrawable = getDrawableFromResource(likeCountText,
					liked ? R.drawable.icon_find_like_s : R.drawable.icon_find_like_n);
			// Worked example: 1 picture shows the single-image layout and 4 pictures show the
			// four-image layout. A count of 0, 2, 3 or 5 leaves both flags false, so only the
			// generic layout is visible.
			singleImage = picCount == 1;
			fourImages = picCount == 4;
			if ((dirtyFlags & 3L) != 0L) {
				if (singleImage) {
					dirtyFlags |= 0x2000L | 0x8000L;
				} else {
					dirtyFlags |= 0x1000L | 0x4000L;
				}
			}
			if ((dirtyFlags & 3L) != 0L) {
				if (fourImages) {
					dirtyFlags |= 0x80L | 0x20000L | 0x80000L;
				} else {
					dirtyFlags |= 0x40L | 0x10000L | 0x40000L;
				}
			}
		} else {
			// These defaults are never written to views, because the update block below checks the
			// same mask.
			likeCountColor = 0;
			singleImage = false;
			whisperTimeString = null;
			whisperContentString = null;
			fourImages = false;
			sendPositionVisibility = 0;
			baobaoNumText = null;
			whisperSendPositionString = null;
			likeCountDrawable = null;
		}
		
		// one and four pictures have their own layouts, any other count uses the generic one
		long imagesChanged = dirtyFlags & 3L;
		WhisperData image1Data;
		WhisperData image4Data;
		boolean otherImagesVisible;
		if (imagesChanged != 0L) {
			boolean singleOrFourImages = fourImages || singleImage;
			// The single-picture and four-picture layouts receive the whisper only when they are
			// the one shown, and receive null otherwise.
			image1Data = singleImage ? whisper : null;
			image4Data = fourImages ? whisper : null;
			if (imagesChanged != 0L) {
				dirtyFlags = singleOrFourImages ? dirtyFlags | 8L : dirtyFlags | 4L;
			}
			otherImagesVisible = !singleOrFourImages;
		} else {
			image1Data = null;
			image4Data = null;
			otherImagesVisible = false;
		}
		
		if ((dirtyFlags & 3L) != 0L) {
			TextViewBindingAdapter.setText(this.contentText, whisperContentString);
			image1Binding.setData(image1Data);
			image1Binding.setVisible(singleImage);
			image4Binding.setData(image4Data);
			image4Binding.setVisible(fourImages);
			// The generic layout receives the whisper whenever the views are updated, even while
			// it is hidden.
			imageOtherBinding.setData(whisper);
			imageOtherBinding.setVisible(otherImagesVisible);
			TextViewBindingAdapter.setText(this.sendPositionText, whisperSendPositionString);
			this.sendPositionText.setVisibility(sendPositionVisibility);
			TextViewBindingAdapter.setText(this.timeText, whisperTimeString);
			TextViewBindingAdapter.setDrawableLeft(this.likeCountText, likeCountDrawable);
			TextViewBindingAdapter.setText(this.likeCountText, baobaoNumText);
			this.likeCountText.setTextColor(likeCountColor);
		}
		// The included bindings run their own pending work on every pass, even when this binding
		// had nothing dirty. This way, changes made directly on them are still applied.
		executeBindingsOn(image1Binding);
		executeBindingsOn(image4Binding);
		executeBindingsOn(imageOtherBinding);
	}
}
