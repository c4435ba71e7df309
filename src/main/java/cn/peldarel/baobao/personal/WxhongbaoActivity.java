/*
 * Shows a picture whose URL comes from the strategy configuration, and offers to save it to the
 * gallery or share it through RxShare. Neither action downloads anything. Both look up a bitmap in
 * the shared memory cache under a key built from picUrl and ImageConfig.largeImageSize. If no
 * bitmap is cached yet, they show a still-loading toast and do nothing.
 */
package cn.peldarel.baobao.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.PicMemoryMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.camera.util.BBPicturHelper;
import cn.peldarel.adk.core.helper.BBBitmapHelper;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.data.ShareItem;
import cn.peldarel.adk.sharelogin.RxShare;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

public class WxhongbaoActivity extends BaseActivity {
    private BBImageView hongbaoImage;
    private View savePicButton;
    private View shareButton;
    private String picUrl;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.wx_hongbao_layout);
        this.savePicButton = this.findViewById(R.id.save_pic);
        this.shareButton = this.findViewById(R.id.share2wx);
        this.hongbaoImage = (BBImageView) this.findViewById(R.id.hongbao);
        // When this is empty, no image is displayed and shareToWx returns without acting.
        this.picUrl = StategyManager.getInstance().getConf().wxLuckyItemPicUrl;
        if (StringHelper.isNotEmpty(this.picUrl)) {
            BBImageLoader.displayImage(this.hongbaoImage, this.picUrl);
        }

        this.savePicButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WxhongbaoActivity.this.saveImage();
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WxhongbaoActivity.this.shareToWx();
            }
        });
    }

    final void shareToWx() {
        if (StringHelper.isNotEmpty(this.picUrl)) {
            // Use the already loaded bitmap from the memory cache
            String cacheKey = MemoryCacheUtils.generateKey(this.picUrl, ImageConfig.largeImageSize);
            Bitmap bitmap = PicMemoryMananger.getInstance().getCache().get(cacheKey);
            if (bitmap == null) {
                BdUtilHelper.showToast(this, this.getString(R.string.big_image_save_image_loading));
                return;
            }

            ShareItem item = new ShareItem();
            item.setImage(bitmap);
            item.setTitle("");
            RxShare.INSTANCE.share(this, item, 4);
        }

    }

    /**
     * Unlike shareToWx, this method does not check picUrl first. It relies on the cache lookup to
     * decide between the loading toast and the save.
     */
    final void saveImage() {
        String cacheKey = MemoryCacheUtils.generateKey(this.picUrl, ImageConfig.largeImageSize);
        Bitmap bitmap = PicMemoryMananger.getInstance().getCache().get(cacheKey);
        if (bitmap == null) {
            BdUtilHelper.showToast(this, this.getString(R.string.big_image_save_image_loading));
        } else {
            try {
                // The file name is the current time in milliseconds plus ".jpg", so repeated saves
                // get distinct files unless two happen in the same millisecond.
                File file = BBBitmapHelper.saveBitmap(BBPicturHelper.getOrCreatePicDir() + System.currentTimeMillis() + ".jpg", bitmap);
                // Writes a second copy through MediaStore with fixed title and description. The
                // broadcast then asks the media scanner to index the file written above.
                MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "text", "des");
                this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                BdUtilHelper.showToast(this, this.getString(R.string.big_image_save_image_succ));
            } catch (Exception e) {
                e.printStackTrace();
                BdUtilHelper.showToast(this, this.getString(R.string.big_image_save_image_fail));
            }

        }
    }


}
