/*
 * Renders one gift cell in a gift grid. setData binds a GiftItemData and picks the corner, tag,
 * badge and price icons from its fields and from GiftConfig.mode. It then shows a drawable from
 * GiftManager, or has BBImageLoader load gPicUrl when there is none. While the view is attached it
 * listens on the shared event bus. When a GiftDownloadData event arrives for the same gift id and
 * URL, loadDownloadedImage decodes the downloaded file and replaces the image. Both image paths
 * apply updateGreyFilter, which reads two static flags.
 */
package cn.peldarel.baobao.gift.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.helper.BBBitmapHelper;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.data.GiftDownloadData;
import cn.peldarel.adk.data.GiftItemData;
import cn.peldarel.adk.databinding.GiftItemViewLayoutBinding;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adk.eventbus.EventBusStation;
import cn.peldarel.baobao.gift.GiftHelper;
import cn.peldarel.baobao.gift.GiftManager;
import cn.peldarel.baobao.live.GiftConfig;
import cn.peldarel.devlib.image.BBImageLoader;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftItemView extends LinearLayout {

    private Context context;
    private GiftItemViewLayoutBinding binding;
    private GiftItemData giftData;
    /**
     * Both flags are read once, when the class is first initialized, from SharedPreferenceHelper
     * with keys built from the uid BBAccountMananger holds at that moment. They are public and
     * static, so other code can change them, and updateGreyFilter reads their current values on
     * each call.
     */
    public static boolean newbieGiftEnabled = SharedPreferenceHelper.getBoolean(BBAccountMananger.getInstance().getUid() + "xinshoulihua", false);
    public static boolean beetleGiftEnabled = SharedPreferenceHelper.getBoolean(BBAccountMananger.getInstance().getUid() + "beetle", false);


    public GiftItemView(Context context) {
        this(context, null);
    }


    public GiftItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Registering at construction lets events arrive before the view is attached.
        // onAttachedToWindow checks isRegistered first, because greenrobot EventBus throws when a
        // subscriber that is already registered registers again.
        EventBusStation.eventBus.register(this);
        this.context = context;
        inflateBinding();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This branch is taken after a detach, since onDetachedFromWindow unregisters. On the
        // first attach the constructor has already registered the view, so the check skips it.
        if (!EventBusStation.eventBus.isRegistered(this)) {
            EventBusStation.eventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The only place this view leaves the bus. It is registered again if the view is later
        // reattached.
        EventBusStation.eventBus.unregister(this);
    }

    private void inflateBinding() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing true for attachToRoot adds the inflated layout as children of this LinearLayout.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.gift_item_view_layout, this, true);
    }

    public void setData(GiftItemData giftItemData) {
        // A null argument leaves the previous gift and all of its icons in place.
        if (giftItemData == null) {
            return;
        }
        giftData = giftItemData;

        binding.setGiftItem(giftData);

        // Records whether leftIcon got a discount badge, because a badge suppresses the broadcast,
        // naming and new tags below.
        boolean hasDiscountImage = true;

        // Only discount values 5 to 8 have a badge. Any other value clears leftIcon by setting
        // resource 0.
        switch (giftData.discount) {
            case 5:
                binding.leftIcon.setImageResource(R.drawable.icon_liwu_zhekou_5);
                break;
            case 6:
                binding.leftIcon.setImageResource(R.drawable.icon_liwu_zhekou_6);
                break;

            case 7:
                binding.leftIcon.setImageResource(R.drawable.icon_liwu_zhekou_7);
                break;
            case 8:
                binding.leftIcon.setImageResource(R.drawable.icon_liwu_zhekou_8);
                break;

            default:
                hasDiscountImage = false;
                binding.leftIcon.setImageResource(0);
                break;

        }

        // bolGuard wins even when there is a discount badge. Otherwise, only when there is no
        // badge, bolBroadcast beats bolNaming, which beats bolNew. For example, discount 7 with
        // bolNew 1 and bolGuard 0 clears tagImage.
        if (giftData.bolGuard == 1) {
            binding.tagImage.setImageResource(R.drawable.icon_jiaobiao_shouhu);
        }else if(!hasDiscountImage && (giftData.bolNew == 1 || giftData.bolBroadcast == 1
                || giftData.bolNaming == 1)){
            if(giftData.bolBroadcast == 1){
                binding.tagImage.setImageResource(R.drawable.icon_jiaobiao_gonggao);
            } else if(giftData.bolNaming == 1){
                binding.tagImage.setImageResource(R.drawable.icon_jiaobiao_gunming);
            }else{
                binding.tagImage.setImageResource(R.drawable.icon_jiaobiao_zuixin);
            }
        } else {
            binding.tagImage.setImageResource(0);
        }

        // Mode 2 uses a different colour pair for price and name than every other mode.
        binding.priceText.setTextColor(GiftConfig.mode == 2 ? getResources().getColor(R.color.home_poi_color):getResources().getColor(R.color.live_gift_color));
        binding.nameText.setTextColor(GiftConfig.mode == 2 ? getResources().getColor(R.color.color_666666) : getResources().getColor(R.color.white_trans_80));

        // isSelected outranks the combo icon, which shows only when canCombo is 1 and
        // GiftConfig.mode is 0.
        if (giftData.isSelected) {
            binding.discountIcon.setImageResource(R.drawable.icon_luwu_xuanzhong);
        } else if (giftData.canCombo == 1 && GiftConfig.mode == 0) {
            binding.discountIcon.setImageResource(R.drawable.icon_zhibo_liwu_lj_n);
        } else {
            binding.discountIcon.setImageResource(0);
        }

        // Gifts 54 and 96 show no currency icon. Every other gift gets one icon for type 2 and
        // another for any other type.
        if (giftData.giftId == 54 || giftData.giftId == 96) {
            binding.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (giftData.type == 2) {
                binding.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_gold_yellow_14, 0);
            } else {
                binding.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_money_28, 0);
            }
        }

        Drawable drawable = GiftManager.getInstance().getGiftDrawable(giftData);
        // The filter is set before the image, so it covers whichever image ends up in giftImage.
        updateGreyFilter();
        if (drawable != null) {
            binding.giftImage.setImageDrawable(drawable);

        } else {
            BBImageLoader.displayImage(binding.giftImage, giftData.gPicUrl);
        }

    }

    /** Gifts 54 and 96 are shown in grey when their flag is set. */
    private void updateGreyFilter() {
        // A saturation of 0 turns the image grey. The else branch removes the filter, so a cell
        // that setData rebinds to another gift does not stay grey.
        if ((giftData.giftId == 54 && newbieGiftEnabled)
                || (giftData.giftId == 96 && beetleGiftEnabled)) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            binding.giftImage.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            binding.giftImage.setColorFilter(null);
        }
    }

    private void loadDownloadedImage() {

        // GiftHelper gives the file for this gift id. If it returns null or the file does not
        // exist, the current image is kept.
        File file = GiftHelper.getGiftBigFile(giftData.giftId);

        if (file != null && file.exists()) {
            try {
                // 480 and 480 are passed as the size arguments to BBBitmapHelper. Any exception is
                // printed, and the current image stays in place.
                Bitmap bitmap = BBBitmapHelper.decodeBitmap(file.getAbsolutePath(), 480, 480);
                if (bitmap != null) {
                    // The same grey rule as setData, so the cell looks the same whichever path sets
                    // its image.
                    updateGreyFilter();
                    binding.giftImage.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public GiftItemData getData() {
        return giftData;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the handler can update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        // Messages with any other data type are ignored. instanceof is false for null, so a
        // message with null data is ignored too.
        if (!(message.data instanceof GiftDownloadData)) {
            return;
        }
        GiftDownloadData giftDownloadData = (GiftDownloadData) message.data;
        if (giftDownloadData != null && giftData != null) {
            // Both id and URL must match, so a finished download of a different URL for the same
            // gift does not replace the image.
            if (giftDownloadData.itemData.giftId == giftData.giftId && giftData.gPicUrl.equals
                    (giftDownloadData.url)) {
                loadDownloadedImage();
            }
        }
    }

}
