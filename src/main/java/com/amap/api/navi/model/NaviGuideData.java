/*
 * Extends NaviInfo with a raw byte array; copyFrom fills the inherited fields from another
 * NaviInfo.
 */
package com.amap.api.navi.model;

public class NaviGuideData extends NaviInfo {

	byte[] data;

	public NaviGuideData() {
	}

	public void copyFrom(NaviInfo info) {
		// A null source is ignored, leaving every field unchanged; data is never touched by the
		// copy.
		if (info != null) {
			this.type = info.type;
			this.curRoadName = info.curRoadName;
			this.nextRoadName = info.nextRoadName;
			this.sapaDist = info.sapaDist;
			this.cameraDist = info.cameraDist;
			this.cameraType = info.cameraType;
			this.cameraSpeed = info.cameraSpeed;
			this.icon = info.icon;
			this.routeRemainDis = info.routeRemainDis;
			this.routeRemainTime = info.routeRemainTime;
			this.segRemainDis = info.segRemainDis;
			this.segRemainTime = info.segRemainTime;
			this.carDirection = info.carDirection;
			this.longitude = info.longitude;
			this.latitude = info.latitude;
			this.curSegNum = info.curSegNum;
			this.curLinkNum = info.curLinkNum;
			this.curPointNum = info.curPointNum;
			// Position is rebuilt from the copied latitude and longitude instead of shared with
			// the source.
			this.position = new NaviLatLng(info.latitude, info.longitude);
			this.target = info.getTarget();
			this.state = info.getState();
		}
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
