/*
 * Holds the drawing options for a route line: width, color, visibility and the bitmaps used for
 * turn markers, the focus marker, cameras and lights. Each value is set and read on its own with
 * no checks, and the bitmaps are kept by reference. Defaults are width 0, all bitmaps null,
 * visible true and a fixed color.
 */
package com.amap.api.navi.model;

import android.graphics.Bitmap;
import android.graphics.Color;

public class RouteStyle {

	private float width;
	private Bitmap straightBitmap = null;
	private Bitmap leftBitmap = null;
	private Bitmap rightBitmap = null;
	private Bitmap uturnBitmap = null;
	private Bitmap focusBitmap = null;
	private Bitmap cameraBitmap = null;
	private Bitmap lightBitmap=null;
	/**
	 * parseColor with six hex digits yields a fully opaque color, alpha 0xFF.
	 */
	private int color = Color.parseColor("#4DF6CC");
	private boolean visible = true;

	public void setVisible(boolean pVisible){
		visible = pVisible;
	}

	public boolean isVisible(){
		return visible;
	}

	public void setColor(int  mcolor) {
		color = mcolor;
	}

	public int getColor() {
		return color;
	}

	public Bitmap getFocusBitmap() {
		return focusBitmap;
	}

	public void setFocusBitmap(Bitmap focusBmp) {
		this.focusBitmap = focusBmp;
		
	}

	public Bitmap getStraightBitmap() {
		return straightBitmap;
	}
	public void setStraightBitmap(Bitmap turnStrtIcon) {
		this.straightBitmap = turnStrtIcon;
		
	}
	public Bitmap getLeftBitmap() {
		return leftBitmap;
	}
	public void setLeftBitmap(Bitmap left) {
		this.leftBitmap = left;
	}
	public Bitmap getRightBitmap() {
		return rightBitmap;
	}
	public void setRightBitmap(Bitmap right) {
		this.rightBitmap = right;
	}
	public Bitmap getUturnBitmap() {
		return uturnBitmap;
	}

	public void setUturnBitmap(Bitmap mBitmap) {
		this.uturnBitmap = mBitmap;
	}

	public Bitmap getCameraBitmap() {
		return cameraBitmap;
	}

	public void setCameraBitmap(Bitmap mBmp) {
		this.cameraBitmap = mBmp;
	}

	public Bitmap getLightBitmap() {
		return lightBitmap;
	}

	public void setLightBitmap(Bitmap mBitmap) {
		this.lightBitmap = mBitmap;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width2) {
		this.width = width2;
		
	}

}
