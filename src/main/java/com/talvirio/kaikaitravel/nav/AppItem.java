/*
 * Holds one map application's label, icon, package name and selected flag as mutable data for one
 * list row.
 */
package com.talvirio.kaikaitravel.nav;

import android.graphics.drawable.Drawable;

/**
 * 一个应用条目对象
 */
public class AppItem {
	private String label;	// 应用名
	private Drawable icon;	// 应用图标
	private String packageName;
	private boolean selected;	// 是否被选中

	/**
	 * This constructor leaves selected false. Only the four-argument form sets it, which the map
	 * lists use for the placeholder row shown when no map app is installed.
	 */
	public AppItem(String label, Drawable icon, String packageName){
		this.label = label;
		this.icon = icon;
		this.packageName = packageName;
	}

	public AppItem(String label, Drawable icon, String packageName, boolean selected){
		this.label = label;
		this.icon = icon;
		this.packageName = packageName;
		this.selected = selected;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public String getPackageName(){return packageName;}

	public void setPackageName(String packageName){this.packageName = packageName;}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
