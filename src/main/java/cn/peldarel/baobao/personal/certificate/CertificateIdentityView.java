/*
 * Collects a real name, an ID card number and up to three card photos, uploads each photo as soon
 * as it is picked, and then submits everything in one certification request. A click on a photo
 * slot stores the slot in photoIndex and opens the image picker. The picked Bitmap comes back
 * through setImage, which shows it and sends an upload request tagged with that slot. The returned
 * URL is then stored through setImageUrl or putPhotoUrl. submit validates the fields and sends
 * command 1003022, while onPageSelected and setInputFocus adjust the button label and the
 * keyboard.
 */
package cn.peldarel.baobao.personal.certificate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.widget.ClearEditText;
import cn.peldarel.adk.data.Config;
import cn.peldarel.adk.data.SysextConfigData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.lib.util.BdBitmapHelper;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class CertificateIdentityView extends LinearLayout implements PageSelected {

    private View rootView;

    private EditText nameEdit;

    private ClearEditText cardNumEdit;

    private IdentityItemView foreCardView;

    private IdentityItemView backCardView;

    private IdentityItemView handinCardView;

    private LinearLayout photoWrap;

    private Context context;

    private Button nextButton;

    private View handinCardTextView;

    /**
     * Last index passed to onPageSelected; compared with Config.CertConfig.pageNum to choose the
     * button label.
     */
    private int pageIndex;

    /**
     * Copied onto each photo upload message through setTag.
     */
    private int tag;

    private BBImageView guideImageView = null;

    private SysextConfigData sysextConfig;

    /**
     * Uploaded photo URLs keyed by slot (0 front, 1 back, 2 in hand). validateInput and submit
     * read only this map, so a slot counts as filled once its URL is stored, not when its bitmap
     * is shown.
     */
    private SparseArray<String> photoUrls = new SparseArray<String>();

    private SparseArray<Bitmap> photoBitmaps = new SparseArray<Bitmap>();

    private SparseArray<IdentityItemView> photoViews = new SparseArray<IdentityItemView>();

    /**
     * Slot that the pending image pick belongs to, written by selectPhoto and read by setImage and
     * setImageUrl. A result that arrives after another slot was clicked therefore lands in the
     * newer slot.
     */
    private int photoIndex;

    public CertificateIdentityView(Context context, int tag) {
        super(context);
        this.context = context;
        this.tag = tag;
        initView();
    }

    public void initView() {
        rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.certificate_identity_card_layout, this);

        nameEdit = (EditText)rootView.findViewById(R.id.name);
        cardNumEdit = (ClearEditText)rootView.findViewById(R.id.identity_card_num);
        foreCardView = (IdentityItemView) rootView.findViewById(R.id.fore_card);
        backCardView = (IdentityItemView) rootView.findViewById(R.id.back_card);
        handinCardView = (IdentityItemView) rootView.findViewById(R.id.handin_card);
        handinCardTextView = rootView.findViewById(R.id.handin_card_text);
        photoWrap = (LinearLayout) rootView.findViewById(R.id.photo_wrap);
        guideImageView = (BBImageView) rootView.findViewById(R.id.image_guide);
        // photo slots: 0 front side, 1 back side, 2 card held in hand
        photoViews.put(0, foreCardView);
        photoViews.put(1, backCardView);
        photoViews.put(2, handinCardView);

        // The in-hand slot and its label are shown only when the config flag equals 1. With no
        // config the slot stays hidden and validateInput does not ask for it.
        sysextConfig = StategyManager.getInstance().getConf();
        if(sysextConfig != null && sysextConfig.bolCertificatePicInHand == 1) {
            handinCardView.setVisibility(VISIBLE);
            handinCardTextView.setVisibility(VISIBLE);
        }else {
            handinCardView.setVisibility(GONE);
            handinCardTextView.setVisibility(GONE);
        }

        foreCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto(0);
            }
        });

        backCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto(1);
            }
        });

        handinCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto(2);
            }
        });


        nextButton = (Button) rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // One params object is shared by all three images, with height equal to width, so each
        // image is square at the width derived from photoWrap.
        int imgWidth = ViewHelper.getItemWidth(photoWrap);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        foreCardView.setImageLayoutParams(p);
        backCardView.setImageLayoutParams(p);
        handinCardView.setImageLayoutParams(p);

        BBImageLoader.displayImage(guideImageView, "http://pws.example/static/wap/img/cert_tip.jpg");
    }

    private void updateNextText() {
        // The last page (pageNum - 1) shows the done label and any other page shows next; for
        // example pageNum 2 and pageIndex 1 gives done.
        if (pageIndex == Config.CertConfig.pageNum - 1) {
            nextButton.setText(context.getResources().getString(R.string.submit_done));
        } else {
            nextButton.setText(context.getResources().getString(R.string.submit_next));
        }
    }


    /**
     * Checks in a fixed order and stops at the first missing item with a single toast: name, card
     * number, front URL, back URL, then the in-hand URL only when the config flag is 1. Returns
     * true only when every required piece is present.
     */
    public boolean validateInput() {
        if(!StringHelper.isNotEmpty(nameEdit.getText().toString())) {
            BdUtilHelper.showToastRes(context, R.string.identity_no_name);
            return false;
        }

        if(!StringHelper.isNotEmpty(cardNumEdit.getText().toString())) {
            BdUtilHelper.showToastRes(context, R.string.identity_no_cardnum);
            return false;
        }


        if(!StringHelper.isNotEmpty(photoUrls.get(0))) {
            BdUtilHelper.showToastRes(context, R.string.identity_no_fore_photo);
            return false;
        }

        if(!StringHelper.isNotEmpty(photoUrls.get(1))) {
            BdUtilHelper.showToastRes(context, R.string.identity_no_back_photo);
            return false;
        }

        if(sysextConfig != null && sysextConfig.bolCertificatePicInHand == 1 &&
            !StringHelper.isNotEmpty(photoUrls.get(2))) {
            BdUtilHelper.showToastRes(context, R.string.identity_no_id_handin);
            return false;
        }
        return true;
    }

    public void submit() {

        if(!validateInput()) {
            return;
        }

        // Both fields lose the keyboard before the request goes out.
        BdUtilHelper.hideSoftKeyPad(context, cardNumEdit);
        BdUtilHelper.hideSoftKeyPad(context, nameEdit);

        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003022);
        msg.addParam("realName", nameEdit.getText().toString());
        msg.addParam("certNum", cardNumEdit.getText().toString());
        msg.addParam("certPicFront", photoUrls.get(0));
        msg.addParam("certPicBack",photoUrls.get(1));
        // The in-hand picture is sent only when photoUrls holds three entries; after only front
        // and back uploads the size is 2 and the key is left out.
        if(photoUrls.size() == 3) {
            msg.addParam("certPicInHand", photoUrls.get(2));
        }
        // Type 0 here, while CertificatePhoneView sends type 2 with the same command 1003022.
        msg.addParam("type", Integer.valueOf(0));
        MessageManager.getInstance().sendMessage(msg);
    }

    /**
     * Stores the URL under whatever slot photoIndex names at the moment of the call. putPhotoUrl
     * takes the slot explicitly instead.
     */
    public void setImageUrl(String url) {
        photoUrls.put(photoIndex, url);
    }

    public void putPhotoUrl(int key, String url) {
        photoUrls.put(key, url);
    }

    /**
     * Shows the bitmap in the current slot at once, then uploads it (command 1007004, type 3)
     * compressed at quality 85. The request also carries this view's tag, and the slot index as
     * extra so the reply can be tied back to the slot.
     */
    public void setImage(Bitmap bitmap) {
        photoBitmaps.put(photoIndex, bitmap);
        photoViews.get(photoIndex).setImage(bitmap);
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1007004);
        msg.addParam("picFile", BdBitmapHelper.compressBitmap(bitmap, 85));
        msg.addParam("type", Integer.valueOf(3));
        msg.setTag(tag);
        msg.setExtra(photoIndex);
        MessageManager.getInstance().sendMessage(msg);
    }

    /**
     * Records the slot before launching the picker with request code 12. The context is cast to
     * Activity, so this view must be built with an Activity context.
     */
    final void selectPhoto(int index) {
        photoIndex = index;
        BdUtilHelper.pickImage((Activity) context, 12);
    }

    @Override
    public void onPageSelected(int currentPageIndex) {
        pageIndex = currentPageIndex;
        updateNextText();
        setInputFocus(true);
    }

    @Override
    public void setInputFocus(boolean isFocus) {
        if(isFocus) {
            BdUtilHelper.showSoftKeyPad(context, nameEdit);
        }else {
            BdUtilHelper.hideSoftKeyPad(context, nameEdit);
            BdUtilHelper.hideSoftKeyPad(context, cardNumEdit);
        }
    }
}
