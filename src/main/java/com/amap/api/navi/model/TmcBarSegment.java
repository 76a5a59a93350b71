/*
 * Copies a traffic bar item's status and length; setters are package-private, so only this package
 * can change them.
 */
package com.amap.api.navi.model;

import com.autonavi.ae.route.model.TmcBarItem;

public class TmcBarSegment {

	/**
	 * Reads the item once; later changes to it are not seen.
	 */
	public TmcBarSegment(TmcBarItem item) {
		this.status = item.status;
		this.length = item.length;
	}

	/**
	 * 交通状态
	 */
	private int status;

	/**
	 * 交通路线长度
	 */
	private int length;

	/**
	 * 获取路况状态
	 * 
	 * @return status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置路况状态
	 */
	void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 获取交通路线长度
	 * 
     * @return 长度
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 设置交通路线长度
	 */
	void setLength(int length) {
		this.length = length;
	}

}
