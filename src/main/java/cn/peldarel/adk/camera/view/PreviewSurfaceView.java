/*
 * Shows a live camera preview at a fixed 3:4 portrait size. When the surface is created or
 * changed, the camera is opened in a background task. The task's post-execute step configures the
 * sizes and focus, starts the preview and notifies the ready listener. The chosen facing is saved
 * to shared preferences under cameraTypeKey, so a new view reopens the same side. A tap focuses at
 * the touched point. The camera is released on surface destruction, stopCamera and switchFacing.
 */
package cn.peldarel.adk.camera.view;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.peldarel.adk.camera.util.CameraUtil;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.util.BdUtilHelper;

@SuppressWarnings("deprecation")
public class PreviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;
	private Camera camera;
	/**
	 * A Camera.CameraInfo facing value, defaulting to 1 (front). init replaces it with the saved
	 * value.
	 */
	public int cameraFacing = 1;
	public IOnCameraReadyListener mOnCameraReadyListener = null;
	private String cameraTypeKey = "last_camera_type";

	public PreviewSurfaceView(Context context) {
		super(context);
		init();
	}
	
	public PreviewSurfaceView(Context context,AttributeSet attr) {
		super(context,attr);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height is forced to width*4/3 whatever the parent allows, so a width of 1080 gives
		// 1440.
		int expandWidthSpec = View.MeasureSpec.makeMeasureSpec(
				getMeasuredWidth(),
				View.MeasureSpec.EXACTLY);
		int expandHeight = getMeasuredWidth() * 4 / 3;
		int expandSpec = View.MeasureSpec.makeMeasureSpec(expandHeight,
				View.MeasureSpec.EXACTLY);
		super.onMeasure(expandWidthSpec, expandSpec);
	}

	public Camera getCurrentCamera() {
		return camera;
	}

	private void init() {
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		cameraFacing = SharedPreferenceHelper.getInt(cameraTypeKey, 1);
	}

	public void addSurfaceCallback() {
		surfaceHolder.addCallback(this);
	}

	public void stopCamera() {
		// The callback is removed first, so later surface events do not reopen the camera after it
		// is stopped.
		surfaceHolder.removeCallback(this);
		CameraUtil.releaseCamera(camera);
		camera = null;
	}

	public int getFaceing() {
		return cameraFacing;
	}

	public void switchFacing() {
		// Toggles between back and front; any value other than back becomes back. The new facing
		// is saved and opened by openCameraWithFacing.
		if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		CameraUtil.releaseCamera(camera);
		camera = null;

		openCameraWithFacing(cameraFacing);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Map the touch point to camera area coordinates (-1000..1000)
			float x = event.getX();
			float y = event.getY();
			// A touch at (540,360) in a 1080x1440 view maps to (0,-500). Returning false means
			// only the down event of each gesture arrives here.
			int ix = (int) (x * 2000.0F / getWidth() - 1000.0F);
			int iy = (int) (y * 2000.0F / getHeight() - 1000.0F);
			CameraUtil.focusAt(camera, ix, iy, mAutoFocusCallback);
		}
		return false;
	}

	private void adjustHeight(int width, int height) {

		// Sets the height to screen width * width / height of the preview size; for a 1080 screen
		// and a 640x480 preview, that is 1440.
		getLayoutParams().height = BdUtilHelper.getScreenWidth(
				getContext()) * width / height;
		requestLayout();
	}

	/**
	 * Unlike stopCamera, this leaves the camera field set and the surface callback registered.
	 */
	public void releaseCamera() {
		CameraUtil.releaseCamera(camera);
	}
	
	public void setONCameraReadyListener(IOnCameraReadyListener callable){
		mOnCameraReadyListener = callable;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCameraWithFacing(cameraFacing);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (surfaceHolder.getSurface() == null) {
			return;
		}
		// Every surface change releases the current camera and starts a fresh open.
		openCameraWithFacing(cameraFacing);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CameraUtil.releaseCamera(camera);
		camera = null;
	}

	private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// The success flag is ignored; autofocus is cancelled after either outcome.
			camera.cancelAutoFocus();
		}
	};

	private OpenCameraTask mOpenCameraTask = null;

	public void openCameraWithFacing(int cameraId) {
		// With no surface, nothing happens and the facing is not saved.
		if (getHolder().getSurface() == null) {
			return;
		}

		if (camera != null) {
			CameraUtil.releaseCamera(camera);
			camera = null;
		}
		cameraFacing = cameraId;
		SharedPreferenceHelper.putInt(cameraTypeKey, cameraFacing);

		// A pending task for the same facing will supply the camera, so no second task is started.
		// The old camera has already been released above.
		if (mOpenCameraTask != null && cameraId == mOpenCameraTask.cameraId) {
			return;
		}

		if (mOpenCameraTask != null) {
			// The cancelled task's setupCamera releases whatever camera it opened, so only the
			// newest task keeps a camera.
			mOpenCameraTask.cancel();
		}
		mOpenCameraTask = new OpenCameraTask();
		mOpenCameraTask.cameraId = cameraFacing;
		// The empty array is ignored; the task reads its cameraId field instead.
		mOpenCameraTask.execute(new Integer[0]);
	}

	private class OpenCameraTask extends BdAsyncTask {
		public int cameraId = 0;

		@Override
		protected Object doInBackground(Object[] params) {
			return openCameraInBackground((Integer[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			setupCamera((Camera) result);
		}

		protected Camera openCameraInBackground(Integer... params) {
			return CameraUtil.openCamera(cameraId);
		}

		@Override
		public void cancel() {
			super.cancel();
		}

		protected void setupCamera(Camera c) {
			// Runs on the UI thread after the open. Clearing mOpenCameraTask lets the next request
			// start a new task, and this view now owns the camera.
			if (isCancelled()) {
				CameraUtil.releaseCamera(c);
				return;
			} else {
				mOpenCameraTask = null;
				camera = c;
			}

			if (camera != null) {
				try {
					// The view's current size gives the preferred ratio. Pictures must have at
					// least 1000*1000 pixels where the device offers such a size.
					Camera.Size size = CameraUtil.configureCameraSizes(
							new Point(getWidth(), getHeight()), new Point(1000,
									1000), camera);
					CameraUtil.setContinuousFocus(camera);
					Camera.Parameters params = camera.getParameters();
					params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
					camera.setPreviewDisplay(surfaceHolder);
					camera.startPreview();

					camera.setDisplayOrientation(90);
					adjustHeight(size.width, size.height);
					camera.setParameters(params);
					// The first focus is on the centre of the camera area, (0,0).
					CameraUtil.focusAt(camera, 0, 0, mAutoFocusCallback);
				} catch (Exception e) {
					e.printStackTrace();
					CameraUtil.releaseCamera(camera);
					camera = null;
				}

				// After a setup failure the listener receives null. It is not called at all when
				// the open itself returned null.
				if (null != mOnCameraReadyListener) {
					mOnCameraReadyListener.onCameraReady(camera);
				}
			}
		}
	}

	/**
	 * Notified once per successful open task, with the configured camera or with null after a
	 * setup failure.
	 */
	public interface IOnCameraReadyListener {
		public void onCameraReady(Camera camera);
	}

}
