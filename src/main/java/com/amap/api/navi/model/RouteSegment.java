/*
 * Holds one link of a route with its kind, length, road name, points, timestamp, level, speed and
 * selection flag; setRoadName replaces a missing name with a placeholder chosen by roadKind.
 */
package com.amap.api.navi.model;

import android.text.TextUtils;

import java.util.List;

public class RouteSegment {
    private int kind;
    private int length;
    private String roadName;
    private List<NaviLatLng> points;
    private long timestamp;
    private int level;
	/**
	 * 是否被规划路径选中
	 */
    private boolean selected;
    private int speed;
	/**
	 * Has a setter but no getter; it is read only by setRoadName.
	 */
	private int roadKind;
	/**
	 * 获取导航道路时间戳
	 * 
	 */
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * 获取道路名称
	 * 
	 */
	public String getRoadName() {
		return roadName;
	}
	/**
	 * 设置导航道路道路名称
	 * 
	 */
	public void setRoadName(String roadName) {
		// TextUtils.isEmpty treats both null and "" as missing; the placeholder reads roadKind
		// now, so setRoadKind must come first, and a later setRoadKind does not redo the name.
		// E.g. roadKind 1 gives the first placeholder, 0 or 2 give the second.
		if (TextUtils.isEmpty(roadName)) {
			if (roadKind == 1) {
				this.roadName = "内部道路";
			} else {
				this.roadName = "无名道路";
			}
		} else {
			this.roadName = roadName;
		}
	}
	/**
	 * 获取导航道路道路等级
	 * 
     */
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
	/**
	 * 获取本段导航路线坐标
	 * 
	 */
	public List<NaviLatLng> getPoints() {
		return points;
	}
	public void setPoints(List<NaviLatLng> points) {
		this.points = points;
	}
	/**
	 * 获取本段导航道路属性kind
	 * 
	 */
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	/**
	 * 获取本段导航路线长度
	 * 
     */
    public int getLength() {
        return length;
    }
    public void setLength(int length) {
        this.length = length;
    }
    public boolean isSelected() {
        return selected;
    }

    /**
     * 设置该link段点是否为选中点
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    /**
     * 获取该段的车速
     * 
     */
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * 设置roadKind
	 */
	public void setRoadKind(int roadKind) {
		this.roadKind = roadKind;
	}
}
