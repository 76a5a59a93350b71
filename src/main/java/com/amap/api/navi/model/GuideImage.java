/*
 * Turns raw image bytes from guidance into a Bitmap, either by overlaying a guide image onto a
 * route image or by decoding one image, downsampling large ones.
 */
package com.amap.api.navi.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GuideImage {

	/**
	 * 类型
	 */
	private int type;
	/**
	 * 图片高度
	 */
	private int height;
	/**
	 * 图片宽度
	 */
	private int width;
	/**
	 * bitmap
	 */
	private Bitmap bitmap;

	/**
	 * Width and height are not set here and stay 0; if either decode yields null the bitmap stays
	 * null, and exceptions are printed rather than thrown.
	 */
	public GuideImage(int type, byte[] data, byte[] route) {
		this.type = type;
		try {
			Bitmap guideBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			Bitmap routeBitmap = BitmapFactory.decodeByteArray(route, 0, route.length);
			bitmap = mergeBitmaps(routeBitmap, guideBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GuideImage(int type, int width, int height, byte[] data) {
		this.type = type;
		this.height = height;
		this.width = width;
		if (data.length != 0) {
			// Below 400 on either side decodes at full size; otherwise inSampleSize 2 halves each
			// side, e.g. 800x600 gives a 400x300 bitmap while width and height keep 800 and 600.
			if (width < 400 || height < 400) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			}
		}
	}

	// 将routeBitmap中的洋红色像素替换为guideBitmap中对应位置的像素
	private Bitmap mergeBitmaps(Bitmap routeBitmap, Bitmap guideBitmap) {
		if (routeBitmap != null && guideBitmap != null) {
			Bitmap bitmap ;
			int width = routeBitmap.getWidth();
			int height = routeBitmap.getHeight();
			int[] pixels = new int[width * height];
			// Both arrays use the route image's size, so the guide image is read over the same
			// area.
			int[] guidePixels = new int[width * height];
			routeBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			guideBitmap.getPixels(guidePixels, 0, width, 0, 0, width, height);

			for (int i = 0, size = pixels.length; i < size; i++) {
				if (pixels[i] == 0xffff00ff) {
					pixels[i] = guidePixels[i];
				}
			}
			// Both sources are recycled once their pixels are copied, so neither can be drawn
			// again.
			routeBitmap.recycle();
			guideBitmap.recycle();
			// RGB_565 has no alpha channel, so transparency in the merged pixels is dropped.
			bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
			return bitmap;
		}
		return null;
	}

	/**
	 * 获取图片类型
	 * 
	 * @return 类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 获取图片宽度
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * 获取图片高度
	 */
	public int getHeight() {
		return this.height;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

}
