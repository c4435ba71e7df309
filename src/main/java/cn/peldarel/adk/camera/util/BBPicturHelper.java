package cn.peldarel.adk.camera.util;

import android.media.ExifInterface;

import cn.peldarel.adk.core.helper.BBBitmapHelper;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.StringHelper;

import java.io.File;
import java.io.IOException;

public class BBPicturHelper {

	public static String picDir = "baobao/";

	public static String getOrCreatePicDir() {
		BdFileHelper.createDir(picDir);

		return picDir;
	}

	/**
	 * Prefers the DCIM camera folder found by MediaHelper's static initializer and falls back to
	 * the relative "baobao/" directory.
	 */
	public static String getSavePath() {
		if (StringHelper.isNotEmpty(MediaHelper.cameraDirPath)) {
			return MediaHelper.cameraDirPath;
		} else {
			return getOrCreatePicDir();
		}
	}

	public static File saveRotatedBitmap(String path, byte[] data,
			int intentType, float round, int degree) {
		File file = null;
		// intentType 0 selects the default decoder; any other value uses the alternative one.
		if (intentType == 0) {
			file = BBBitmapHelper.saveBitmap(path,
					BBBitmapHelper.decodeDefaultBitmap(data, round, degree));
		} else {
			file = BBBitmapHelper.saveBitmap(path,
					BBBitmapHelper.decodeAlternativeBitmap(data, round, degree));
		}

		try {

			ExifInterface exif = new ExifInterface(file.getAbsolutePath());

			// Only 90 and 270 write an orientation tag. Other degrees leave the EXIF orientation
			// as the saved file already has it.
			switch (degree) {
			case 90:
				exif.setAttribute(ExifInterface.TAG_ORIENTATION,
						String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
				break;
			case 270:
				exif.setAttribute(ExifInterface.TAG_ORIENTATION,
						String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
				break;
			default:
				break;
			}

			exif.saveAttributes();
		} catch (IOException e) {

			e.printStackTrace();

		}

		return file;
	}

}
