/*
 * Describes one planned route and mirrors almost every value into the RouteInfo held in routeData
 * as it is set. Most setters store the value locally and then forward it, sometimes under another
 * role: the value kept as sapaCount becomes the total distance, tollCount the total time,
 * cameraCount the toll count, crossCount the traffic lights, routeLength the remaining time and
 * laneCount the pass count. A few setters only forward and keep nothing here, and the guide icons
 * are kept here without being forwarded. Readers of routeData therefore see only values that went
 * through these setters.
 */
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;
import com.autonavi.ae.route.model.RestrictionInfo;

import java.util.ArrayList;
import java.util.List;

public class NaviRoute {

	/**
	 * Created once per instance and public; assigning a new RouteInfo drops every value forwarded
	 * before.
	 */
	public RouteInfo routeData = new RouteInfo();
	/** 路线 */
	private List<CameraInfo> routes;

	/**
	 * The same list reference is stored and handed on as the cameras, so later changes to it show
	 * in both places.
	 */
	public void setRoutes(List<CameraInfo> routes) {
		this.routes = routes;
		routeData.setCameras(this.routes);
	}
	public List<CameraInfo> getRoutes() {
		return routes;
	}
	public long getTimestamp() {
		return this.timestamp;
	}
	public void setTimestamp(long time) {
		this.timestamp = time;
	}

	private long timestamp;
	/** 起点和终点之间的途经点列表 */
	private List<NaviLatLng> waypoints;
	private NaviLatLng start;
	private NaviLatLng end;
	/**
	 * Neither point has a setter. farPoint uses Integer.MAX_VALUE for both coordinates.
	 */
	private NaviLatLng origin = new NaviLatLng(0, 0);
	private NaviLatLng farPoint = new NaviLatLng(2147483647, 2147483647);

	public List<NaviLatLng> getWaypoints() {
		return waypoints;
	}

	public void setWaypoints(List<NaviLatLng> waypoints) {
		this.waypoints = waypoints;
		routeData.setViaPoints(waypoints);
	}

	public NaviLatLng getStart() {
		return start;
	}

	public void setStart(NaviLatLng start) {
		this.start = start;
		routeData.setStartPoint(start);
	}

	public NaviLatLng getEnd() {
		return end;
	}

	public void setEnd(NaviLatLng end) {
		this.end = end;
		routeData.setEndPoint(end);
	}

	public NaviLatLng getOrigin() {
		return origin;
	}

	public NaviLatLng getFarPoint() {
		return farPoint;
	}

	public NaviLatLng getCenter() {
		return center;
	}

	public void setCenter(NaviLatLng center) {
		this.center = center;
		routeData.setCenterPoint(center);
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public void setBounds(LatLngBounds bounds) {
		this.bounds = bounds;
		routeData.setBounds(bounds);
	}

	private List<RouteSection> steps;

	public List<RouteSection> getSteps() {
		return steps;
	}

	public void setSteps(List<RouteSection> steps) {
		this.steps = steps;
		routeData.setSegments(this.steps);
	}

	private List<NaviLatLng> linePoints;

	public void setLinePoints(List<NaviLatLng> linePoints) {
		this.linePoints = linePoints;
		routeData.setPathPoints(linePoints);
	}

	public List<NaviLatLng> getLinePoints() {
		return linePoints;
	}

	/** 距离 */
	private int sapaCount;

	public int getSapaCount() {
		return sapaCount;
	}

	/**
	 * Example: setSapaCount(1200) makes getSapaCount return 1200 and sets the route total distance
	 * to 1200.
	 */
	public void setSapaCount(int mlen) {
		this.sapaCount = mlen;
		routeData.setTotalDistance(sapaCount);
	}

	private int tollCount;

	public int getTollCount() {
		return tollCount;
	}

	public void setTollCount(int tolls) {
		this.tollCount = tolls;
		routeData.setTotalTime(tollCount);
	}

	// Only forwarded to the route data, not kept here.
	public void setName(String name) {
		routeData.setRouteName(name);
	}

	private int cameraCount;

	public int getCameraCount() {
		return cameraCount;
	}

	public void setCameraCount(int cost) {
		this.cameraCount = cost;
		routeData.setTollCount(cost);
	}

	private int crossCount;

	public int getCrossCount() {
		return crossCount;
	}

	public void setCrossCount(int ncrs) {
		this.crossCount = ncrs;
		routeData.setTrafficLights(crossCount);
	}

	private int routeLength;

	/**
	 * Stored and forwarded as the remaining time; this class offers no getter for it.
	 */
	public void setRouteLength(int mtims) {
		this.routeLength = mtims;
		routeData.setRemainingTime(routeLength);
	}

	/**导航转向图标*/
	private List<GuideIcons> guides = new ArrayList<GuideIcons>();

	/**
	 * Clears the list first, then copies, so later changes to gds do not show here. A null gds
	 * leaves the list empty and then fails with a NullPointerException in addAll.
	 */
	public void setGuides(List<GuideIcons> gds) {
		this.guides.clear();
		this.guides.addAll(gds);
	}

	/**
	 * Returns the internal list itself, so callers can change it.
	 */
	public List<GuideIcons> getGuides() {
		return guides;
	}

	public void setTmcList(List<TmcBarSegment> tbs) {
		routeData.setTmcBars(tbs);
	}

	/**
	 * Wraps the restriction data in a new RouteSummary on each call.
	 */
	public void setRestrictions(RestrictionInfo rti) {
		routeData.setSummary(new RouteSummary(rti));
	}

	public void setRouteIndexes(int[] indexList) {
		routeData.setTmcStatus(indexList);
	}

	/**
	 * Forwarded as the current point and not added to the waypoint list.
	 */
	public void setViaPoint(NaviLatLng passedPos) {
		routeData.setCurrentPoint(passedPos);
	}

	private int laneCount = 0;

	public int getLaneCount() {
		return laneCount;
	}

	public void setLaneCount(int laneCount) {
		this.laneCount = laneCount;
		routeData.setPassCount(this.laneCount);
	}

	/** 定义中心点 */
	public NaviLatLng center;
	/** 定义地图显示范围，左下点和右上点 */
	public LatLngBounds bounds;
}
