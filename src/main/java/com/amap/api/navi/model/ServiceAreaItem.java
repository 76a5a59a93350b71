package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.ServiceAreaInfo;

public class ServiceAreaItem {


	/**
	 * 服务区详细信息构造函数
	 */
	public ServiceAreaItem(ServiceAreaInfo info) {
		// Values are copied once and there are no setters, so later changes to info do not show
		// here.
		this.remainDist = info.remainDist;
		this.type = info.type;
		this.name = info.name;
	}

	/**
	 * 剩余距离
	 */
	private int remainDist;
	/**
	 * 服务区场景类型
	 */
	private int type;
	/**
	 * 服务区名称
	 */
	private String name;

	/**
	 * 获取剩余距离
	 * 
	 * @return 距离
	 */
	public int getRemainDist() {
		return remainDist;
	}

	/**
	 * 获取服务区信息类型
	 * 
     * @return 类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 获取服务区名称
	 * 
     * @return 服务区名称
	 */
	public String getName() {
		return name;
	}

}
