/*
 * Binds one whisper record to a list item: author portrait, nickname, age and paper tag, the text
 * content, time, send position, reply and like counts, plus one of three included picture layouts
 * chosen by how many pictures the record has. The constructor maps sixteen slots, where slots 11
 * to 13 hold the child bindings of the included layouts, registered as contained bindings.
 * setWhisperData sets dirty bit 0x1 and requests a rebind. executeBindings reads the record once,
 * derives visibilities, like styling and the picture layout choice, pushes them to the views and
 * child bindings, then runs the children's own bindings. invalidateAll, hasPendingBindings and
 * setLifecycleOwner also reach all three children.
 */
package cn.peldarel.hellouncle.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.PhotoWallItemData;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.profile.databinding.WhisperImage1Binding;
import cn.peldarel.baobao.profile.databinding.WhisperImage4Binding;
import cn.peldarel.baobao.profile.databinding.WhisperImageOtherBinding;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.widget.AgeView;
import cn.peldarel.hellouncle.widget.AgeViewKt;
import cn.peldarel.hellouncle.widget.PaperTagView;
import cn.peldarel.hellouncle.widget.PaperTagViewKt;

import java.util.List;

public class WhisperItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The three included layouts sit inside the view at slot 7, infoLayout, and their bindings
        // land in slots 11, 12 and 13 in the same order as the layout names.
        includedLayouts = new ViewDataBinding.IncludedLayouts(16);
        includedLayouts.setIncludes(7,
            new String[] {"whisper_image_1", "whisper_image_4", "whisper_image_other"},
            new int[] {11, 12, 13},
            new int[] {R.layout.whisper_image_1, R.layout.whisper_image_4, R.layout.whisper_image_other});
        // line1 and menu have ids but no bound expressions, so they take the last two slots, 14
        // and 15.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.line1, 14);
        sViewsWithIds.put(R.id.menu, 15);
    }

    /**
     * Bit 0x1 marks a new whisper record and 0x2 a full rebind; executeBindings ORs in higher bits
     * recording which branch each condition took, while its pushes test only the 0x3 mask.
     */
    private long dirtyFlags = -1;
    @Nullable
    private WhisperData whisperData;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final AgeView ageView;
    @NonNull
    public final TextView content;
    @NonNull
    public final TextView likeCount;
    @NonNull
    public final LinearLayout line1Layout;
    @NonNull
    public final ImageView menu;
    @NonNull
    public final EmojiTextView nickName;
    @NonNull
    public final PaperTagView paperTagView;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final BBImageView portrait;
    @NonNull
    public final TextView replyCount;
    @NonNull
    public final TextView sendPosition;
    @NonNull
    public final TextView time;
    @Nullable
    private final WhisperImageOtherBinding imageOtherBinding;
    @Nullable
    private final WhisperImage1Binding image1Binding;
    @Nullable
    private final WhisperImage4Binding image4Binding;

    public WhisperItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Sixteen slots: eleven bound views at 0 to 10, the three child bindings at 11 to 13 and
        // the two id-only views at 14 and 15.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, includedLayouts, sViewsWithIds);
        this.ageView = (AgeView) bindings[4];
        this.ageView.setTag(null);
        this.content = (TextView) bindings[6];
        this.content.setTag(null);
        this.likeCount = (TextView) bindings[9];
        this.likeCount.setTag(null);
        // Only views carrying bound expressions have their binding tags cleared; line1Layout and
        // menu are left as mapped.
        this.line1Layout = (LinearLayout) bindings[14];
        this.menu = (ImageView) bindings[15];
        this.nickName = (EmojiTextView) bindings[2];
        this.nickName.setTag(null);
        this.paperTagView = (PaperTagView) bindings[5];
        this.paperTagView.setTag(null);
        this.infoLayout = (LinearLayout) bindings[7];
        this.infoLayout.setTag(null);
        this.portrait = (BBImageView) bindings[1];
        this.portrait.setTag(null);
        this.replyCount = (TextView) bindings[10];
        this.replyCount.setTag(null);
        this.sendPosition = (TextView) bindings[8];
        this.sendPosition.setTag(null);
        this.time = (TextView) bindings[3];
        this.time.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.image1Binding = (WhisperImage1Binding) bindings[11];
        // Registering each child as a contained binding ties it to this parent, so the child takes
        // part in this item's rebinds.
        setContainedBinding(this.image1Binding);
        this.image4Binding = (WhisperImage4Binding) bindings[12];
        setContainedBinding(this.image4Binding);
        this.imageOtherBinding = (WhisperImageOtherBinding) bindings[13];
        setContainedBinding(this.imageOtherBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The children are invalidated too, so a full rebind also refreshes the picture layouts.
        image1Binding.invalidateAll();
        image4Binding.invalidateAll();
        imageOtherBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The item counts as pending while it or any of its three children still has unbound
        // changes.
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
        // 2 is the generated id for the whisperData variable; any other id returns false.
        if (2 == variableId) {
            setWhisperData((WhisperData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setWhisperData(@Nullable WhisperData whisperData) {
        this.whisperData = whisperData;
        synchronized (this) {
            // ORing preserves bits already pending, such as 0x2 from invalidateAll.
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each included layout gets the same lifecycle owner as the item itself.
        image1Binding.setLifecycleOwner(lifecycleOwner);
        image4Binding.setLifecycleOwner(lifecycleOwner);
        imageOtherBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing the bits under the lock lets a setter that runs during this pass
        // mark bits for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The record is copied into a local once, so the whole pass works on one reference even if
        // setWhisperData runs meanwhile.
        WhisperData whisperData = this.whisperData;
        String whisperDataTime = null;
        String whisperDataContent = null;
        UserProfileData whisperDataUser = null;
        String whisperDataSendPosition = null;
        String replyCountStr = null;
        String likeCountStr = null;
        String userBaseNickName = null;
        String userBasePaperTag = null;
        String userBasePortraitUrl = null;
        int contentVisibility = 0;
        int sendPositionVisibility = 0;
        int likeCountColor = 0;
        Drawable drawableLeft = null;
        boolean picSizeIsOne = false;
        boolean picSizeIsFour = false;

        // Runs when the record changed (0x1) or a full rebind was requested (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
                int whisperDataHasBaobao = 0;
                int whisperDataReplyNum = 0;
                int whisperDataBaobaoNum = 0;
                List<PhotoWallItemData> whisperDataPicUrls = null;
                // With a null record every value keeps its default: null strings, zero counts and
                // no picture list.
                if (whisperData != null) {
                    // read whisperData.time
                    whisperDataTime = whisperData.getTime();
                    // read whisperData.content
                    whisperDataContent = whisperData.getContent();
                    // read whisperData.user
                    whisperDataUser = whisperData.getUser();
                    // read whisperData.sendPosition
                    whisperDataSendPosition = whisperData.getSendPosition();
                    // read whisperData.hasBaobao
                    whisperDataHasBaobao = whisperData.getHasBaobao();
                    // read whisperData.replyNum
                    whisperDataReplyNum = whisperData.getReplyNum();
                    // read whisperData.picUrls
                    whisperDataPicUrls = whisperData.getPicUrls();
                    // read whisperData.baobaoNum
                    whisperDataBaobaoNum = whisperData.getBaobaoNum();
                }

                boolean hasContent = StringHelper.isNotEmpty(whisperDataContent);
                boolean hasSendPosition = StringHelper.isNotEmpty(whisperDataSendPosition);
                // Only a hasBaobao value of exactly 1 counts as liked; 0 or any other number gives
                // the unliked style.
                boolean liked = whisperDataHasBaobao == 1;
                // The counts become text even for a null record, so both labels then read "0".
                replyCountStr = String.valueOf(whisperDataReplyNum);
                likeCountStr = String.valueOf(whisperDataBaobaoNum);

            if((dirtyFlags & 0x3L) != 0) {
                if(hasContent) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(hasSendPosition) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(liked) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                }
            }
                UserBaseData userBase = null;
                if (whisperDataUser != null) {
                    // read whisperData.user.userBase
                    userBase = whisperDataUser.userBase;
                }
                // A missing picture list counts as zero pictures, which later selects the generic
                // layout.
                int picCount = 0;
                if (whisperDataPicUrls != null) {
                    // read whisperData.picUrls.size()
                    picCount = whisperDataPicUrls.size();
                }

                // Empty content or an empty position hides its view with GONE, so it takes no
                // space in the row.
                contentVisibility = hasContent ? View.VISIBLE : View.GONE;
                sendPositionVisibility = hasSendPosition ? View.VISIBLE : View.GONE;
                // Liked records get the nearby_user color and the icon_find_like_s drawable,
                // others get nearby_time and icon_find_like_n, both resolved from the likeCount
                // view's resources.
                likeCountColor = getColorFromResource(likeCount, liked ? R.color.nearby_user : R.color.nearby_time);
                drawableLeft = getDrawableFromResource(likeCount, liked ? R.drawable.icon_find_like_s : R.drawable.icon_find_like_n);
                // Example: two pictures make both flags false, so neither dedicated layout
                // applies.
                picSizeIsOne = picCount == 1;
                picSizeIsFour = picCount == 4;
            if((dirtyFlags & 0x3L) != 0) {
                if(picSizeIsOne) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(picSizeIsFour) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x100000L;
                }
            }
                if (userBase != null) {
                    // read whisperData.user.userBase.nickName
                    userBaseNickName = userBase.nickName;
                    // read whisperData.user.userBase.paperTag
                    userBasePaperTag = userBase.paperTag;
                    // read whisperData.user.userBase.portraitUrl
                    userBasePortraitUrl = userBase.portraitUrl;
                }
        }
        WhisperData image1WhisperData = null;
        WhisperData image4WhisperData = null;
        boolean imageOtherVisible = false;

        if ((dirtyFlags & 0x3L) != 0) {
                // one or four pictures use their dedicated layouts, any other count uses the generic one
                boolean hasDedicatedLayout = picSizeIsFour ? true : picSizeIsOne;
                // A dedicated layout gets the record only when it is the one shown. Example: one
                // picture gives image1 the record and image4 null.
                image1WhisperData = picSizeIsOne ? whisperData : null;
                image4WhisperData = picSizeIsFour ? whisperData : null;
            if((dirtyFlags & 0x3L) != 0) {
                if(hasDedicatedLayout) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // Example: 0, 2, 3 or 5 pictures leave both flags false, so imageOtherVisible
                // becomes true.
                imageOtherVisible = !hasDedicatedLayout;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.content, whisperDataContent);
            this.content.setVisibility(contentVisibility);
            image1Binding.setData(image1WhisperData);
            image1Binding.setVisible(picSizeIsOne);
            image4Binding.setData(image4WhisperData);
            image4Binding.setVisible(picSizeIsFour);
            // The generic layout receives the record whatever the picture count; its visibility
            // flag alone decides whether it shows.
            imageOtherBinding.setData(whisperData);
            imageOtherBinding.setVisible(imageOtherVisible);
            TextViewBindingAdapter.setText(this.nickName, userBaseNickName);
            DataBindingImageUtil.setImageUrl(this.portrait, userBasePortraitUrl);
            TextViewBindingAdapter.setText(this.sendPosition, whisperDataSendPosition);
            this.sendPosition.setVisibility(sendPositionVisibility);
            TextViewBindingAdapter.setText(this.replyCount, replyCountStr);
            // The age view takes the whole user profile, which may be null, rather than a single
            // field.
            AgeViewKt.bindUser(this.ageView, whisperDataUser);
            // The paper tag is null when the user or its userBase is missing.
            PaperTagViewKt.bindData(this.paperTagView, userBasePaperTag);
            TextViewBindingAdapter.setText(this.time, whisperDataTime);
            // Icon, text and color all derive from the same liked check, so the like label stays
            // consistent.
            TextViewBindingAdapter.setDrawableLeft(this.likeCount, drawableLeft);
            TextViewBindingAdapter.setText(this.likeCount, likeCountStr);
            this.likeCount.setTextColor(likeCountColor);
        }
        // Child bindings run after this item has pushed their data and visibility, so they apply
        // the new values in the same pass. These calls sit outside the dirty check and run on
        // every pass.
        executeBindingsOn(image1Binding);
        executeBindingsOn(image4Binding);
        executeBindingsOn(imageOtherBinding);
    }
}
