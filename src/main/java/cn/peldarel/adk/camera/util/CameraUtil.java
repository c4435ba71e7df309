/*
 * Static helpers around android.hardware.Camera: open a camera by facing, check flash modes, set
 * focus modes, focus on a point, pick preview and picture sizes, and release the camera.
 * PreviewSurfaceView calls them in order: openCamera, configureCameraSizes, setContinuousFocus and
 * focusAt, then releaseCamera when the camera is closed. Every helper except configureCameraSizes
 * tolerates a null camera.
 */
package cn.peldarel.adk.camera.util;

import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adp.lib.camera.CameraAllocHelper;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CameraUtil {

	/**
	 * cameraId is compared against CameraInfo.facing, so it is a facing constant, not an index.
	 * The first camera of that facing that opens successfully is returned, or null if none does.
	 * Before Gingerbread the facing is ignored and the default camera opens.
	 */
	public static Camera openCamera(int cameraId) {
		Camera camera = null;
		Camera openedCamera = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				int numberOfCameras = Camera.getNumberOfCameras();
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				for (int i = 0; i < numberOfCameras; i++) {
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraInfo.facing == cameraId) {
						openedCamera = CameraAllocHelper.open(i);
						if (openedCamera != null) {
							break;
						}
					}
				}
				camera = openedCamera;
			} else {
				camera = Camera.open();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A camera already opened when the exception hits is released so the device is not
			// left held. The method then returns null.
			if (openedCamera != null) {
				openedCamera.release();
			}
		}
		return camera;
	}

	public static boolean supportsFlash(Camera camera) {
		if (camera == null) {
			return false;
		}
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		if (modes == null) {
			return false;
		}
		// Both "on" and "auto" must be listed. A device that lists only "torch", for example,
		// reports false.
		return (modes.contains("on") && modes.contains("auto"));
	}

	public static void setContinuousFocus(Camera camera) {
		if (camera == null) {
			return;
		}
		Camera.Parameters params = camera.getParameters();
		List<String> FocusModes = params.getSupportedFocusModes();
		// Continuous-picture focus is preferred on API 14 and up, then continuous-video on API 9
		// and up. Otherwise the focus mode is left unchanged, but the parameters are still written
		// back.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& FocusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
				&& FocusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		camera.setParameters(params);
	}

	public static void focusAt(Camera camera, int x, int y,
			Camera.AutoFocusCallback callableBack) {
		if (camera == null) {
			return;
		}
		try {
			// Any focus already in progress is cancelled before the areas change.
			camera.cancelAutoFocus();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				List<Camera.Area> focusList = new LinkedList<Camera.Area>();
				// Focus area clamped to the camera coordinate range -1000..1000
				int tx = x - 100;
				int ty = y - 100;
				// The box is 200 by 200 around (x,y), and each edge is clamped on its own. For
				// example, (950,-980) becomes (850,-1000,1000,-880).
				if (tx <= -1000) {
					tx = -1000;
				}
				if (ty <= -1000) {
					ty = -1000;
				}
				int tx1 = x + 100;
				int ty1 = y + 100;
				if (tx1 >= 1000) {
					tx1 = 1000;
				}
				if (ty1 >= 1000) {
					ty1 = 1000;
				}
				Rect rect = new Rect(tx, ty, tx1, ty1);
				Camera.Area focusArea = new Camera.Area(rect, 1000);
				focusList.add(focusArea);
				Camera.Parameters params = camera.getParameters();
				params.setFocusAreas(focusList);
				// Metering uses the same area, but only on devices that support at least one
				// metering area.
				if (params.getMaxNumMeteringAreas() > 0) {
					params.setMeteringAreas(focusList);
				}
				camera.setParameters(params);
			}
			// autoFocus runs on every API level. Before ICS it focuses without an area. Any
			// exception from the whole sequence is only printed.
			camera.autoFocus(callableBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void releaseCamera(Camera camera) {
		if (camera == null) {
			return;
		}
		// Each step sits in its own try, so a failing stopPreview or detach still reaches release.
		try {
			camera.stopPreview();
		} catch (Exception e) {
		}
		try {
			camera.setPreviewTexture(null);
			camera.setPreviewCallbackWithBuffer(null);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		try {
			camera.release();
		} catch (Exception e) {
		}
	}

	public static boolean hasCamera() {
		if (TbadkApplication.getInstance().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Picks the preview size whose height/width ratio (the size turned a quarter turn) is closest
	 * to minimumPreferred's x/y ratio. It then picks the picture size whose width/height ratio is
	 * nearest the chosen preview's, and applies both sizes.
	 */
	public static Camera.Size configureCameraSizes(Point minimumPreferred,
			Point minimumRecording, Camera camera) {
		int minPreviewWidth = minimumPreferred.x;
		int minPreviewHeight = minimumPreferred.y;
		Camera.Parameters params = camera.getParameters();
		List<Camera.Size> sizes = params.getSupportedPreviewSizes();
		List<Camera.Size> recorderSize = params.getSupportedPictureSizes();
		Camera.Size selectedSize = sizes.get(0);
		float ratioPreffered = 10000.0F;
		float difRatio = 10000.0F;
		// For a 1080x1440 view (ratio 0.75), a 1280x720 size differs by 0.1875 and 640x480 by 0,
		// so 640x480 wins. Because the test is strict, the earlier size wins a tie.
		for (Camera.Size size : sizes) {
			difRatio = Math.abs((float) minimumPreferred.x
					/ (float) minimumPreferred.y - (float) size.height
					/ (float) size.width);
			if (difRatio < ratioPreffered) {
				selectedSize = size;
				ratioPreffered = difRatio;
			}
		}
		Camera.Size recroderR = null;
		float ratio = (float) selectedSize.width / (float) selectedSize.height;
		params.setPreviewSize(selectedSize.width, selectedSize.height);
		float ratioRecroder = 10000;
		// Sizes with fewer pixels than minimumRecording.x*y are skipped. Because the test uses <=,
		// the last size among equal ratios wins.
		for (Camera.Size size : recorderSize) {
			int longSideRecorder = size.width * size.height;
			if (longSideRecorder < minimumRecording.x * minimumRecording.y)
				continue;
			float rat = Math.abs(ratio - (float) size.width
					/ (float) size.height);
			if (rat <= ratioRecroder) {
				ratioRecroder = rat;
				recroderR = size;
			}
		}
		// If no picture size is large enough, the first listed size is used.
		if (recroderR == null) {
			recroderR = recorderSize.get(0);
		}
		params.setPictureSize(recroderR.width, recroderR.height);
		camera.setParameters(params);
		return selectedSize;
	}

}
