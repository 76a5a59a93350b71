package com.amap.api.navi.model;

/**
 * A copy of a GuideItem's guidance fields. Its package-private setters let GuideItem keep this
 * copy in step whenever its own setters run.
 */
public class GuideIcons {

	/**
	 * GuideIcon类构造函数
	 * 
	 * @param guide
	 *            路况
	 */
	public GuideIcons(GuideItem guide) {
		// When GuideItem's constructors call this, location is already set but the raw fields are
		// still 0. The raw values reach this copy later, through GuideItem's raw setters.
		this.length = guide.m_Length;
		this.icon = guide.m_Icon;
		this.name = guide.m_Name;
		this.useTime = guide.getUseTime();
		this.location = guide.getLocation();
		this.rawType = guide.getRawType();
		this.rawSubtype = guide.getRawSubtype();
		this.rawFlags = guide.getRawFlags();
	}

	/**
	 * Every field keeps its default here: null location and name, and zero numbers. GuideItem's
	 * setters fill them in later.
	 */
	GuideIcons() {
	}

	/**
	 * 经纬度坐标点
	 */
	private NaviLatLng location;

	/**
	 * 当前路况名称
	 */
	private String name;

	/**
	 * 距离当前路况距离
	 */
	private int length;

	/**
	 * 路况使用时间
	 */
	private int useTime;

	/**
	 * 当前路况的icon
	 */
	private int icon;

	/**
	 * 获取路况坐标
	 */
	public NaviLatLng getLocation() {
		return location;
	}

	/**
	 * 设置路况坐标
	 * 
	 * @param mLocation
	 *            路况坐标
	 */
	void setLocation(NaviLatLng mLocation) {
		this.location = mLocation;
	}

	/**
	 * 获取距离路况点距离
	 * 
	 * @return 路况点距离
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 设置距离路况点距离 length 距离
	 * 
	 * @param length
	 *            路况点距离
	 */
	void setLength(int length) {
		this.length = length;
	}

	/**
	 * 获取路况icon
	 * 
	 * @return 路况icon
	 */
	public int getIcon() {
		return icon;
	}

	/**
	 * 设置路况icon
	 * 
	 * @param icon
	 *            路况icon
	 */
	void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * 获取路况名称
	 * 
	 * @return 路况名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置路况名称
	 * 
	 * @param name
	 *            路况名称
	 */
	void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取路况使用时间
	 * 
	 * @return 路况使用时间
	 */
	public int getUseTime() {
		return useTime;
	}

	/**
	 * 设置路况使用时间
	 * 
	 * @param useTime
	 *            路况使用时间
	 */
	void setUseTime(int useTime) {
		this.useTime = useTime;
	}

	/**
	 * ICON_0 to ICON_23 each hold the number in their own name. They are not final, so they are
	 * not compile-time constants and cannot be used as switch case labels.
	 */
	public static int ICON_0 = 0;
	public static int ICON_1 = 1;
	public static int ICON_2 = 2;
	public static int ICON_3 = 3;
	public static int ICON_4 = 4;
	public static int ICON_5 = 5;
	public static int ICON_6 = 6;
	public static int ICON_7 = 7;
	public static int ICON_8 = 8;
	public static int ICON_9 = 9;
	public static int ICON_10 = 10;
	public static int ICON_11 = 11;
	public static int ICON_12 = 12;
	public static int ICON_13 = 13;
	public static int ICON_14 = 14;
	public static int ICON_15 = 15;
	public static int ICON_16 = 16;
	public static int ICON_17 = 17;
	public static int ICON_18 = 18;
	public static int ICON_19 = 19;
	public static int ICON_20 = 20;
	public static int ICON_21 = 21;
	public static int ICON_22 = 22;
	public static int ICON_23 = 23;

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
	 * 
	 * @param type
	 *            raw数据
	 */
	public void setRawFlags(int type) {
		rawFlags = type;
	}

	/**
	 * 获取文字引导信息的raw数据
	 * 
	 * @return raw数据
	 */
	public int getRawFlags() {
		return rawFlags;
	}

	/**
	 * 设置方向标识
	 * 
	 * @param sub
	 *            方向标识
	 */
	public void setRawSubtype(int sub) {
		rawSubtype = sub;
	}

	/**
	 * 获取方向标识
	 * 
	 * @return 方向标识
	 */
	public int getRawSubtype() {
		return rawSubtype;
	}

	/**
	 * 设置播报类型
	 * 
	 * @param type
	 *            播报类型
	 */
	public void setRawType(int type) {
		rawType = type;
	}

	/**
	 * 获取播报类型
	 * 
	 * @return 播报类型
	 */
	public int getRawType() {
		return rawType;
	}
}
