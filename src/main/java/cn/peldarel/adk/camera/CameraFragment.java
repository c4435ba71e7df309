/*
 * Runs the camera page. It wires the shutter, camera switch, back and flash buttons and the
 * gallery thumbnail to a PreviewSurfaceView, and opens or stops the camera with the fragment's
 * lifecycle. The shutter hands pictures to a PictureCallback that the host must supply through
 * setPictureCallback. Flash state is kept in shared preferences under last_flash_mode. The flash
 * button cycles through flashModes. Each time the preview reports a camera ready, the stored mode
 * is applied again, or the flash button is hidden when the camera has no flash.
 */
package cn.peldarel.adk.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.camera.util.CameraUtil;
import cn.peldarel.adk.camera.util.MediaHelper;
import cn.peldarel.adk.camera.view.PreviewSurfaceView;
import cn.peldarel.adk.core.BaseFragment;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.util.AsyncHelper;
import cn.peldarel.adp.lib.util.BdUtilHelper;

import java.util.LinkedList;

public class CameraFragment extends BaseFragment {

    View takePicButton;
    View switchCameraButton;
    /**
     * 处理拍照事件
     */
    Camera.PictureCallback pictureCallback;

    public Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };

    String flashModeKey = "last_flash_mode";

    /**
     * The order sets the flash button cycle: on, then off, then auto, then back to on.
     */
    static final LinkedList<String> flashModes = new LinkedList<>();

    static {
        flashModes.add(Camera.Parameters.FLASH_MODE_ON);
        flashModes.add(Camera.Parameters.FLASH_MODE_OFF);
        flashModes.add(Camera.Parameters.FLASH_MODE_AUTO);
    }


    PreviewSurfaceView previewView = null;
    ImageButton flashButton = null;
    ImageView thumbView = null;

    View backButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        previewView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is reopened only when isVisible() reports the fragment shown; otherwise
        // refreshPreview opens it when the page is selected.
        if (isVisible()) {
            previewView.addSurfaceCallback();
            previewView.openCameraWithFacing(previewView.cameraFacing);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_fragment, null);

        takePicButton = view.findViewById(R.id.take_pic);
        switchCameraButton = view.findViewById(R.id.switch_camera);
        backButton = view.findViewById(R.id.back);
        previewView = (PreviewSurfaceView) view.findViewById(R.id.main_view);
        flashButton = (ImageButton) view.findViewById(R.id.flash_mode);
        thumbView = (ImageView) view.findViewById(R.id.thum);
        takePicButton.setOnClickListener(clickListener);
        switchCameraButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        flashButton.setOnClickListener(clickListener);
        previewView.setONCameraReadyListener(cameraReadyListener);

        thumbView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 12 is the request code CameraActivity.onActivityResult handles for a picked
                // image.
                BdUtilHelper.pickImage(getActivity(), 12);
            }
        });
        loadThumbnail();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previewView.stopCamera();
    }

    /**
     * 按钮事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == takePicButton) {
                if (previewView.getCurrentCamera() != null)
                    try {
                        // showLoading runs only if takePicture did not throw, so a failed shot
                        // shows no loading state; nothing happens while the preview has no camera.
                        previewView.getCurrentCamera().takePicture(shutterCallback, null, pictureCallback);
                        showLoading();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
            } else if (v == switchCameraButton) {
                previewView.switchFacing();
            } else if (v == backButton) {
                // RESULT_CANCELED tells a caller that used startActivityForResult that nothing was
                // chosen.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            } else if (v == flashButton) {
                // Example: a stored auto is index 2, so (2 + 1) % 3 picks index 0, on; a stored
                // value missing from the list gives index -1 and also moves to on. The new mode is
                // saved only if setFlashMode applies it to a camera.
                String currentMode = SharedPreferenceHelper.getString(flashModeKey, Camera.Parameters.FLASH_MODE_AUTO);
                int index = flashModes.indexOf(currentMode);

                index = (index + 1) % flashModes.size();
                String newMode = flashModes.get(index);
                setFlashMode(newMode, previewView.getCurrentCamera());
            }
        }
    };

    /**
     * 设置拍照回调
     */
    public void setPictureCallback(Camera.PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    /**
     * 检测Preview当前方向
     */
    public int getFacing() {
        // The save task passes this facing to the bitmap writer so the saved image is oriented for
        // the lens used.
        return previewView.getFaceing();
    }

    /**
     * 设置闪光灯模式
     */
    private void setFlashMode(String flashMode, Camera camera) {
        // Without a camera nothing changes, neither the stored mode nor the button icon.
        if (camera == null) {
            return;
        }
        try {
            flashButton.setVisibility(View.VISIBLE);
            Camera.Parameters parameters = camera.getParameters();

            if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode)) {
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
                flashButton.setImageResource(R.drawable.icon_blpz_photo_sgd_auto);
                SharedPreferenceHelper.putString(flashModeKey, flashMode);
            } else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
                flashButton.setImageResource(R.drawable.icon_blpz_photo_sgd_on);
                SharedPreferenceHelper.putString(flashModeKey, flashMode);
            } else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
                flashButton.setImageResource(R.drawable.icon_blpz_photo_sgd_off);
                SharedPreferenceHelper.putString(flashModeKey, flashMode);
            } else {
                // Any other mode, such as the empty string sent for cameras without flash, hides
                // the button, leaves the stored mode untouched and writes the parameters back
                // unchanged.
                flashButton.setVisibility(View.GONE);
                camera.setParameters(parameters);
            }

            // Exceptions from reading or writing the parameters are swallowed. The icon and the
            // stored mode are updated only after the camera accepts the parameters.
        } catch (Exception ex) {
        }

    }

    /**
     * 恢复闪光灯模式
     */
    public void restoreFlashMode(Camera camera) {
        String mode = SharedPreferenceHelper.getString(flashModeKey, Camera.Parameters.FLASH_MODE_AUTO);

        // Stored values outside flashModes fall back to auto.
        if (!flashModes.contains(mode)) {
            mode = Camera.Parameters.FLASH_MODE_AUTO;
        }
        setFlashMode(mode, camera);
    }

    private void loadThumbnail() {
        // The newest image thumbnail is read off the main thread and set on the thumbnail view in
        // onPostExecute; a null result leaves the view with no bitmap.
        AsyncHelper.execute(new AsyncHelper.BDTask() {
            public void setThumbnail(final Bitmap bitmap) {
                thumbView.setImageBitmap(bitmap);
            }

            public Bitmap loadBitmap() {
                return MediaHelper.getLatestImageThumbnail();
            }

            @Override
            public Object doInBackground() {
                return loadBitmap();
            }

            @Override
            public void onPostExecute(Object obj) {
                setThumbnail((Bitmap) obj);
            }
        });
    }

    private PreviewSurfaceView.IOnCameraReadyListener cameraReadyListener = new PreviewSurfaceView.IOnCameraReadyListener() {
        @Override
        public void onCameraReady(Camera camera) {
            // Runs each time the preview view reports a camera ready, so the flash state is
            // applied again to every camera it opens.
            if (CameraUtil.supportsFlash(camera))
                restoreFlashMode(camera);
            else
                setFlashMode("", camera);
        }
    };

    public void releaseCamera() {
        // Stops the preview only; refreshPreview later reopens the camera with the current facing.
        previewView.getCurrentCamera().stopPreview();
    }

    public void refreshPreview() {
        previewView.openCameraWithFacing(previewView.cameraFacing);
    }
}
