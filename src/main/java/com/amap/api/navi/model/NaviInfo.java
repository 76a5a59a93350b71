/*
 * Holds one snapshot of turn-by-turn guidance values: road names, distances and times remaining,
 * camera data, the route indexes reached and the car position. Each of the two converting
 * constructors takes a different native guidance object type and copies the same fields
 * one-to-one; the no-argument constructor leaves everything at defaults for filling through
 * setters. The fields are public and also reachable through getters and setters. Nothing keeps
 * fields in step after construction, so a setter changes only its own field.
 */
package com.amap.api.navi.model;

import com.autonavi.wtbt.DGNaviInfo;

public class NaviInfo {
	/**
	 * Package-private and not assigned by either converting constructor, so it reads 0 until
	 * setState is called.
	 */
	int state;
	public int type;
	public String curRoadName;
	public String nextRoadName;
	public int sapaDist;
	public int cameraType;
	public int cameraSpeed;
	public int routeRemainDis;
	public int routeRemainTime;
	public double latitude;
	public int segRemainDis;
	public int segRemainTime;
	public int curSegNum;
	public int curLinkNum;
	public int curPointNum;
	/**
	 * None of the reserved fields is assigned anywhere in this class, so each reads 0 unless a
	 * caller writes it directly.
	 */
	@Deprecated
	public int reservedF;

	public int icon;
	public int reservedV;
	@Deprecated
	public int cameraDist;
	public int reservedW;
	public int reservedX;
	@Deprecated
	public double longitude;
	@Deprecated
	public int carDirection;
	/**
	 * Package-private and reachable only through getPosition and setPosition.
	 */
	@Deprecated
	NaviLatLng position;
	public int reservedR;
	@Deprecated
	NaviLatLng target;

	/**
	 * Copies the native values field by field with no checks, so a null road name in the source
	 * stays null here.
	 */
	public NaviInfo(DGNaviInfo info) {
		type = info.m_Type;
		curRoadName = info.m_CurRoadName;
		nextRoadName = info.m_NextRoadName;
		sapaDist = info.m_SAPADist;
		cameraDist = info.m_CameraDist;
		cameraType = info.m_CameraType;
		cameraSpeed = info.m_CameraSpeed;
		routeRemainDis = info.m_RouteRemainDis;
		routeRemainTime = info.m_RouteRemainTime;
		latitude = info.m_Latitude;
		longitude = info.m_Longitude;
		segRemainDis = info.m_SegRemainDis;
		segRemainTime = info.m_SegRemainTime;
		carDirection = info.m_CarDirection;
		// Built from the same source latitude and longitude as the two plain fields, so all three
		// agree right after construction. setLatitude and setLongitude later change only the plain
		// fields and leave this object as it was.
		position = new NaviLatLng(info.m_Latitude, info.m_Longitude);
		curSegNum = info.m_CurSegNum;
		curLinkNum = info.m_CurLinkNum;
		curPointNum = info.m_CurPointNum;
		icon = info.m_Icon;
	}

	/**
	 * Repeats the mapping of the other converting constructor for the second native type. A field
	 * added to one mapping has to be added to the other, or instances will differ by source.
	 */
	public NaviInfo(com.autonavi.rtbt.DGNaviInfo info) {
		type = info.m_Type;
		curRoadName = info.m_CurRoadName;
		nextRoadName = info.m_NextRoadName;
		sapaDist = info.m_SAPADist;
		cameraDist = info.m_CameraDist;
		cameraType = info.m_CameraType;
		cameraSpeed = info.m_CameraSpeed;
		routeRemainDis = info.m_RouteRemainDis;
		routeRemainTime = info.m_RouteRemainTime;
		latitude = info.m_Latitude;
		longitude = info.m_Longitude;
		segRemainDis = info.m_SegRemainDis;
		segRemainTime = info.m_SegRemainTime;
		carDirection = info.m_CarDirection;
		position = new NaviLatLng(info.m_Latitude, info.m_Longitude);
		curSegNum = info.m_CurSegNum;
		curLinkNum = info.m_CurLinkNum;
		curPointNum = info.m_CurPointNum;
		icon = info.m_Icon;
	}

	/**
	 * All numbers start at 0 and the names, position and target at null.
	 */
	public NaviInfo() {
		super();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCurRoadName() {
		return curRoadName;
	}

	public void setCurRoadName(String curRoadName) {
		this.curRoadName = curRoadName;
	}

	public String getNextRoadName() {
		return nextRoadName;
	}

	public void setNextRoadName(String nextRoadName) {
		this.nextRoadName = nextRoadName;
	}

	public int getSapaDist() {
		return sapaDist;
	}

	public void setSapaDist(int sapaDist) {
		this.sapaDist = sapaDist;
	}

	public int getCameraDist() {
		return cameraDist;
	}

	public void setCameraDist(int cameraDist) {
		this.cameraDist = cameraDist;
	}

	public int getCameraType() {
		return cameraType;
	}

	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	public int getCameraSpeed() {
		return cameraSpeed;
	}

	public void setCameraSpeed(int cameraSpeed) {
		this.cameraSpeed = cameraSpeed;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getRouteRemainDis() {
		return routeRemainDis;
	}

	public void setRouteRemainDis(int routeRemainDis) {
		this.routeRemainDis = routeRemainDis;
	}

	public int getRouteRemainTime() {
		return routeRemainTime;
	}

	public void setRouteRemainTime(int routeRemainTime) {
		this.routeRemainTime = routeRemainTime;
	}

	public int getSegRemainDis() {
		return segRemainDis;
	}

	public void setSegRemainDis(int segRemainDis) {
		this.segRemainDis = segRemainDis;
	}

	public int getSegRemainTime() {
		return segRemainTime;
	}

	public void setSegRemainTime(int segRemainTime) {
		this.segRemainTime = segRemainTime;
	}

	public int getCarDirection() {
		return carDirection;
	}

	public void setCarDirection(int carDirection) {
		this.carDirection = carDirection;
	}

	public NaviLatLng getPosition() {
		return position;
	}

	public void setPosition(NaviLatLng position) {
		this.position = position;
	}

	public int getCurSegNum() {
		return curSegNum;
	}

	public void setCurSegNum(int curSegNum) {
		this.curSegNum = curSegNum;
	}

	public int getCurLinkNum() {
		return curLinkNum;
	}

	public void setCurLinkNum(int curLinkNum) {
		this.curLinkNum = curLinkNum;
	}

	public int getCurPointNum() {
		return curPointNum;
	}

	public void setCurPointNum(int curPointNum) {
		this.curPointNum = curPointNum;
	}

	/**
	 * Neither converting constructor sets this, so it stays null until setTarget is called.
	 */
	public NaviLatLng getTarget() {
		return target;
	}

	public void setTarget(NaviLatLng target) {
		this.target = target;
	}

	/**
	 * No getter for latitude or longitude exists here; callers read the public fields instead.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
