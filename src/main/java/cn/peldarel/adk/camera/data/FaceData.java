/*
 * Holds one face record: image strings, an id, flags, and a square match rectangle that
 * generateRect builds from the comma-separated faceRect string. Instances sort by ascending faceId
 * and can be copied with clone. The bitmap and the rectangle are transient, so serialization drops
 * them and generateRect must run again afterwards.
 */
package cn.peldarel.adk.camera.data;

import android.graphics.Bitmap;
import android.graphics.RectF;

import cn.peldarel.adp.lib.safe.JavaTypesHelper;

import java.io.Serializable;

public class FaceData implements Serializable, Cloneable,
		Comparable<FaceData> {
	public int mBitmapW;
	public int mBitmapH;
	public transient Bitmap mBitmap;
	public transient RectF mMatchRect = null;
	public String face;
	public String smallFace;
	public String faceRect;
	public int faceId;
	public int sex;
	public int needPrefetch;
	public boolean hasDownload;

	public FaceData() {

	}

	/**
	 * Reads faceRect as "x,y,width" and makes a square of that width, so "10,20,50" gives
	 * (10,20,60,70). With fewer than three parts it falls back to the fixed square 300..580. A
	 * null faceRect leaves mMatchRect unchanged.
	 */
	public void generateRect() {
		if (faceRect != null) {
			String[] rectStrArr = faceRect.split(",");
			if (rectStrArr.length >= 3) {
				int x = JavaTypesHelper.toInt(rectStrArr[0], 260);
				int y = JavaTypesHelper.toInt(rectStrArr[1], 260);
				int width = JavaTypesHelper.toInt(rectStrArr[2], 300);
				int height = width;
				mMatchRect = new RectF(x, y, x + width, y + height);
			} else {
				mMatchRect = new RectF(300, 300, 580, 580);
			}
		}
	}

	@Override
	public FaceData clone() {
		FaceData item = new FaceData();
		item.sex = this.sex;
		item.face = this.face;
		item.faceId = this.faceId;
		// The clone shares this RectF object rather than copying it. mBitmap is not copied, so the
		// clone's bitmap starts null.
		item.mMatchRect = this.mMatchRect;
		item.mBitmapW = this.mBitmapW;
		item.mBitmapH = this.mBitmapH;
		item.smallFace = this.smallFace;
		item.faceRect = this.faceRect;
		item.needPrefetch = this.needPrefetch;
		item.hasDownload = this.hasDownload;
		return item;
	}

	@Override
	public int compareTo(FaceData another) {
		return faceId - another.faceId;
	}
}
