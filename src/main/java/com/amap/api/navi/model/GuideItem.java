/*
 * Extends the engine's guide item with a location and a GuideIcons mirror: each setter writes this
 * object's field and then the matching field of guideInfo, so both views stay equal, while getters
 * read this object. Two constructors copy length, icon, name and time from either engine's item.
 */
package com.amap.api.navi.model;

import com.autonavi.wtbt.NaviGuideItem;

public class GuideItem extends NaviGuideItem {


	/**
	 * 路况类构造函数
	 * 
	 * @param item 引导项
	 */
	public GuideItem(NaviGuideItem item) {
		this.m_Length = item.m_Length;
		this.m_Icon = item.m_Icon;
		this.m_Name = item.m_Name;
		this.m_UseTime = item.m_UseTime;
		location = new NaviLatLng(item.m_Latitude, item.m_Longitude);
		// Built last because the GuideIcons constructor reads the fields just set, location
		// included; raw type, subtype and flags are still 0 at this point.
		guideInfo = new GuideIcons(this);
	}

	/**
	 * Same as above for the rtbt item, so both engines produce one guide type.
	 */
	public GuideItem(com.autonavi.rtbt.NaviGuideItem item) {
		this.m_Length = item.m_Length;
		this.m_Icon = item.m_Icon;
		this.m_Name = item.m_Name;
		this.m_UseTime = item.m_UseTime;
		location = new NaviLatLng(item.m_Latitude, item.m_Longitude);
		guideInfo = new GuideIcons(this);
	}

	public GuideItem() {
		// Leaves every field at its default, so location stays null until setLocation.
		guideInfo = new GuideIcons();
	}

	/**
	 * 经纬度坐标点
	 */
	private NaviLatLng location;

	/**
	 * 用于存储转向信息
	 */
    public GuideIcons guideInfo;

	/**
	 * 获取路况坐标
	 */
	public NaviLatLng getLocation() {
		return location;
	}

	/**
	 * 设置路况坐标
	 */
	public void setLocation(NaviLatLng mLocation) {
		this.location = mLocation;
		// Updates location, the mirror and the inherited latitude and longitude together, so all
		// three agree.
		guideInfo.setLocation(location);
		m_Latitude = mLocation.getLatitude();
		m_Longitude = mLocation.getLongitude();
	}

	/**
	 * 获取距离路况点距离
	 */
	public int getLength() {
		return m_Length;
	}

	/**
	 * 设置路况点距离
	 */
	public void setLength(int length) {
		this.m_Length = length;
		guideInfo.setLength(m_Length);
	}

	/**
	 * 获取当前的路况icon
	 */
	public int getIcon() {
		return m_Icon;
	}

	/**
	 * 设置当前的路况icon
	 */
	public void setIcon(int icon) {
		this.m_Icon = icon;
		guideInfo.setIcon(m_Icon);
	}

	/**
	 * 获取当前路况名称
	 */
	public String getName() {
		return m_Name;
	}

	/**
	 * 设置当前路况名称
     */
	public void setName(String name) {
		this.m_Name = name;
		guideInfo.setName(m_Name);
	}

	/**
	 * 获取当前路况使用时间
	 */
	public int getUseTime() {
		return m_UseTime;
	}

    /**
     * 设置当前路况使用时间
     */
	public void setUseTime(int useTime) {
		this.m_UseTime = useTime;
		guideInfo.setUseTime(m_UseTime);
	}

	/**
	 * 存储文字引导信息的raw数据
	 */
	private int rawFlags;
	/**
	 * 方向类型等
	 */
	private int rawSubtype;
	/**
	 * 播报类型
	 */
	private int rawType;

    /**
     * 设置文字引导信息的raw数据
     */
    public void setRawFlags(int type) {
        this.rawFlags = type;
		guideInfo.setRawFlags(type);
    }

	/**
	 * 获取文字引导信息的raw数据
	 */
	public int getRawFlags() {
		return this.rawFlags;
	}

	/**
	 * 设置方向标识
	 */
	public void setRawSubtype(int sub) {
		this.rawSubtype = sub;
		guideInfo.setRawSubtype(rawSubtype);
    }

	/**
	 * 获取方向标识
	 */
	public int getRawSubtype() {
		return this.rawSubtype;
	}

	/**
	 * 设置播报类型
	 */
	public void setRawType(int type) {
		this.rawType = type;
		guideInfo.setRawType(rawType);
	}

    /**
     * 获取播报类型
     */
	public int getRawType() {
		return this.rawType;
	}
}
