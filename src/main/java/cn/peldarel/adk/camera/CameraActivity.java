/*
 * Runs a two-page flow in a FragmentTabHost: a camera page and an image submit page. A shutter
 * press delivers JPEG bytes to pictureCallback, which stops the preview and saves the bytes in a
 * SaveImageTask. The task uses the RotationDetector's angle and the submit page's aspect ratio,
 * then shows the saved file on the submit page. A gallery pick comes back through onActivityResult
 * and is either returned to the caller or shown on the submit page, depending on resultMode. The
 * back key steps from the submit page to the camera page before leaving.
 */
package cn.peldarel.adk.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.camera.util.BBPicturHelper;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabSpec;
import cn.peldarel.adk.imageviewer.SubmitImageFragment;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import io.reactivex.functions.Consumer;

public class CameraActivity extends BaseActivity {


    SubmitImageFragment submitFragment;

    CameraFragment cameraFragment = null;

    /**
     * Read from the bolHideTime extra; start() never sets it, so it is false unless a caller adds
     * that extra itself.
     */
    boolean hideTime;

    /**
     * 拍照或选图后的处理方式:0:直接返回所选图片   1:进入图片提交页
     */
    private int resultMode;

    /**
     * 处理拍照
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // Only the preview is stopped here; refreshPreview restarts it when the camera page is
            // selected again.
            cameraFragment.releaseCamera();
            new SaveImageTask(data).execute();
        }
    };

    /**
     * 检测手机旋转角度
     */
    private RotationDetector rotationDetector = null;

    private FragmentTabHost tabHost = null;


    /**
     * 开启拍照Activity
     *
     * @param ctx         上下文，为Activity时以startActivityForResult启动
     * @param resultMode  拍照结果处理方式
     * @param requestCode 请求码
     */
    public static void start(Context ctx, int resultMode, int requestCode) {
        // resultMode travels under the extra key "data", which onCreate reads back with a default
        // of 1; only an Activity context uses startActivityForResult, so only then can a
        // resultMode of 0 deliver the picked image to the caller.
        Intent intent = new Intent(ctx, CameraActivity.class);
        intent.putExtra("data", resultMode);
        if (ctx instanceof Activity) ((Activity) (ctx)).startActivityForResult(intent, requestCode);
        else ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RxPermissions permission = new RxPermissions(this);
        // A refusal finishes the activity, but the setup below does not wait for the answer and
        // runs either way.
        permission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (!granted) {
                    finish();
                }
            }
        });

        hideTime = getIntent().getBooleanExtra("bolHideTime", false);
        resultMode = getIntent().getIntExtra("data", 1);

        this.rotationDetector = new RotationDetector();
        this.setContentView(R.layout.bb_camera_activity);
        this.tabHost = (FragmentTabHost) findViewById(R.id.tab_host);
        tabHost.setup(this, getSupportFragmentManager());

        if (!ImageLoader.getInstance().isInited()) {
            TbadkApplication.initImageLoader(TbadkApplication.getInstance());
        }

        FragmentTabSpec localTabSpec1;

        // Tab order sets the indices the rest of the class relies on: the camera is index 0 and
        // the submit page index 1.
        cameraFragment = new CameraFragment();
        localTabSpec1 = new FragmentTabSpec();
        localTabSpec1.fragment = cameraFragment;
        localTabSpec1.type = 1;
        tabHost.addTabSpec(localTabSpec1);

        submitFragment = new SubmitImageFragment();
        localTabSpec1 = new FragmentTabSpec();
        localTabSpec1.fragment = submitFragment;
        localTabSpec1.type = 2;
        tabHost.addTabSpec(localTabSpec1);
        tabHost.initViewPager();

        // Shutter results come back to this activity's callback, so saving and the page switch are
        // handled here.
        cameraFragment.setPictureCallback(pictureCallback);


        if (!BdFileHelper.checkSD()) {
            BdUtilHelper.showToast(this, "请插入SD卡！");
            finish();
        }

        tabHost.setOnScrollChangedListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Reopens the camera with its current facing, restarting a preview that
                // releaseCamera stopped after a shot.
                if (position == 0) {
                    cameraFragment.refreshPreview();
                } else if (position == 1) {
                    submitFragment.setFakeHeadOption(false);
                    if (hideTime) {
                        submitFragment.setTimeHidden(true);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        try {
            // The native layer is set up only when the stored connect_server_key flag is 1;
            // Throwable is caught so that Errors as well as exceptions from it are only logged and
            // onCreate carries on.
            if (SharedPreferenceHelper.getInt("connect_server_key", 0) == 1) {
                NDKAdapterInterface.sharedInstance();
                NDKAdapterInterface.init();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void showImage(Uri uri) {
        tabHost.setCurrentIndex(1);
        submitFragment.setImage(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 12 is the request code CameraFragment passes to pickImage when the thumbnail is
                // tapped; a resultMode of 0 hands the picked Uri back to the caller, any other
                // value shows it on the submit page.
                case 12:
                    if (resultMode == 0) {
                        Intent intent = new Intent();
                        intent.setData(data.getData());
                        this.setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        showImage(data.getData());
                    }
                    break;
            }
        }
    }

    /**
     * 处理ViewPager返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && goBackTab()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * View Pager返回上一页
     */
    public boolean goBackTab() {
        // From the submit page this moves to the camera page and consumes the back key; on the
        // camera page it returns false, so onKeyDown falls through to the default back handling.
        if (tabHost.getCurrentTabIndex() > 0) {
            tabHost.setCurrentIndex(tabHost.getCurrentTabIndex() - 1);
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The accelerometer listener runs only while the activity is resumed; the last computed
        // rotation survives the pause.
        rotationDetector.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        rotationDetector.start();
    }

    /**
     * 异步保存图片
     */
    class SaveImageTask extends BdAsyncTask<String, Integer, File> {
        private byte[] imageData = null;

        public SaveImageTask(byte[] data) {
            this.imageData = data;
        }

        /**
         * The rotation is read once so both attempts use the same angle; if writing under
         * getSavePath() yields null, the same bytes are written again under getOrCreatePicDir(),
         * and null from both reaches onImageSaved as a failure.
         */
        protected File saveImage(String... params) {
            File file = null;
            //参数：图片路径，图片byte,相机朝向，图片长宽比例，旋转角度
            float ratio = submitFragment.getAspectRatio();

            int rotation = rotationDetector.getRotation();
            file = BBPicturHelper.saveRotatedBitmap(
                    BBPicturHelper.getSavePath() + System.currentTimeMillis() + ".jpg", imageData,
                    cameraFragment.getFacing(), ratio, rotation);

            if (file == null) {
                file = BBPicturHelper.saveRotatedBitmap(
                        BBPicturHelper.getOrCreatePicDir() + System.currentTimeMillis() + ".jpg", imageData,
                        cameraFragment.getFacing(), ratio, rotation);
            }

            return file;
        }

        @Override
        protected File doInBackground(String... params) {
            return saveImage(params);
        }

        @Override
        protected void onPostExecute(File result) {
            onImageSaved(result);
        }

        /**
         * On null the user gets a toast, a failure event is logged and the current page stays; on
         * success a media scanner broadcast makes the new file visible to other apps, the image is
         * shown on the submit page and a success event is logged.
         */
        protected void onImageSaved(File imageFile) {
            hideProgress();
            if (imageFile == null) {
                BdUtilHelper.showToast(CameraActivity.this, "图片保存失败");
                MobclickAgent.onEvent(TbadkApplication.getInstance(), "camera_1_take_fail");
                return;
            }
            Uri uri = Uri.fromFile(imageFile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            TbadkApplication.getInstance().sendBroadcast(intent);
            submitFragment.setImage(uri);
            tabHost.setCurrentIndex(1);
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "camera_1_take_succ");
        }
    }
}
