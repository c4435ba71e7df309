/*
 * Finds the device's DCIM camera folder once, when the class loads, and builds a 100x100 thumbnail
 * of the most recent image. The thumbnail comes first from MediaStore, then from the newest .jpg
 * in BBPicturHelper's folder, and finally a blank bitmap if both fail.
 */
package cn.peldarel.adk.camera.util;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.CloseUtil;
import cn.peldarel.adp.lib.util.StringHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

public class MediaHelper {

	/**
	 * The columns we want to retrieve about a particular image.
	 */
	private static final String[] queryColumns = new String[] {
			MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };

	/**
	 * Set only by the static block below. It is either null or a path ending in a separator, and
	 * BBPicturHelper.getSavePath reads it.
	 */
	public static String cameraDirPath;

	static {
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (dir != null && dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					// The name match ignores case. If several entries match, the last one listed
					// wins.
					if ("camera".equalsIgnoreCase(file.getName())) {
						cameraDirPath = file.getAbsolutePath();
					}
				}
			}
		}
		// A trailing separator is added so callers can append a file name directly. Anything empty
		// is turned into null, so callers only need a null test.
		if (StringHelper.isNotEmpty(cameraDirPath)) {
			if (!cameraDirPath.endsWith(File.separator)) {
				cameraDirPath += File.separator;
			}
		} else {
			cameraDirPath = null;
		}

	}

	public static Bitmap getLatestImageThumbnail() {
		Cursor cursor = null;
		try {
			cursor = TbadkApplication
					.getInstance()
					.getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							queryColumns, null, null, "date_added");
			// The query sorts by date_added in ascending order, so the last row is the newest
			// image. A null cursor or a missing file falls through to the folder scan below.
			if (cursor.moveToLast()) {
				int columnId = cursor
						.getColumnIndex(MediaStore.Images.Media._ID);
				int columnIdentifier = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				File file = new File(
						cursor.getString(columnIdentifier));
				if (file.exists()) {
					Bitmap bitmap = ImageLoader.getInstance()
							.loadImageSync(
									Uri.fromFile(file).toString(),
									new ImageSize(100, 100));
					return bitmap;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The cursor is closed here even after the early return above.
			CloseUtil.close(cursor);
		}

		try {
			File path = BdFileHelper
					.getFile(BBPicturHelper.getOrCreatePicDir());
			if (path.exists() && !path.isFile()) {
				File[] files = path.listFiles();
				long time = -1;
				File file = null;
				// Picks the .jpg with the latest lastModified; with >=, later-listed files win
				// ties. If there is no .jpg, file stays null and Uri.fromFile fails. That error,
				// or a null listing, is swallowed, which leads to the blank bitmap.
				for (File f : files) {
					if (f.getName().endsWith(".jpg")) {
						if (f.lastModified() >= time) {
							time = f.lastModified();
							file = f;
						}
					}
				}

				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
						Uri.fromFile(file).toString(),
						new ImageSize(100, 100));
				return bitmap;

			}
		} catch (Exception ex) {
		}
		// Last resort: a blank 100x100 RGB_565 bitmap, so callers never receive null from this
		// method.
		return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
	}

}
