/*
 * Draws a walking route on an AMap as a single polyline that runs from the start point through
 * every step's points to the end point. It also adds a marker at the first point of each step.
 * map, startPoint, endPoint, nodeVisible and the marker and polyline adders are inherited from
 * RouteOverlay. The constructor converts the search-API endpoints to map coordinates before
 * drawRoute uses them.
 */
package com.talvirio.kaikaitravel.maputil;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.talvirio.kaikaitravel.leaserent.utils.RouteOverlay;

import java.util.List;

public class WalkRouteDrawer extends RouteOverlay {
	private PolylineOptions polylineOptions; 
	private WalkPath walkPath;
	private BitmapDescriptor stepIcon = null;
	
	public WalkRouteDrawer(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(context);
		map = amap;
		walkPath = path;
		startPoint = ConvertUtils.toLatLng(start);
        endPoint = ConvertUtils.toLatLng(end);
	}

	/**
	 * Builds a fresh polyline on each call, adds step markers as it goes, then the start and end
	 * markers, and commits the line last. Any failure is caught and printed, so step markers added
	 * before the failure stay on the map while the line is not committed.
	 */
	public void drawRoute(Marker startMarker, Marker endMarker) {
		this.resetPolylineOptions();

		try {
			List<WalkStep> walkSteps = walkPath.getSteps();
			polylineOptions.add(startPoint);
			for (int i = 0; i < walkSteps.size(); i++) {
				WalkStep step = walkSteps.get(i);
				// A step with an empty polyline fails here and ends the drawing through the catch
				// below.
				LatLonPoint p0 = step.getPolyline().get(0);
				addStepMarker(step, ConvertUtils.toLatLng(p0));
				addStepPolyline(step);
			}
			polylineOptions.add(endPoint);
			
			addStartAndEndMarkers(startMarker, endMarker);
			this.commitPolyline();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	private void drawConnector(WalkStep step1, WalkStep step2) {
		LatLonPoint p1 = this.getStepEndPoint(step1);
		LatLonPoint p2 = this.getStepStartPoint(step2);
		if(!p1.equals(p2)) {
			this.drawSegment(p1, p2);
		}
	}
	
	private LatLonPoint getStepEndPoint(WalkStep step) {
		return step.getPolyline().get(step.getPolyline().size() - 1);
	}
	
	private LatLonPoint getStepStartPoint(WalkStep step) {
		return step.getPolyline().get(0);
	}
	
	private void drawSegment(LatLonPoint p1, LatLonPoint p2) {
		this.addSegment(ConvertUtils.toLatLng(p1), ConvertUtils.toLatLng(p2));
	}
	
	private void addSegment(LatLng p1, LatLng p2) {
		this.polylineOptions.add(p1, p2);
	}
	
	private void addStepPolyline(WalkStep walkStep) {
		polylineOptions.addAll(ConvertUtils.toLatLngList(walkStep.getPolyline()));
	}
	
	/**
	 * The title joins the step's action and road on two lines, the snippet carries the
	 * instruction, and the icon is centred on the point; visibility follows the inherited
	 * nodeVisible flag.
	 */
	private void addStepMarker(WalkStep walkStep, LatLng latLng) {
		addMarker(new MarkerOptions()
			.position(latLng)
			.title(
				"方向:" + walkStep.getAction() + 
				"\n道路:" + walkStep.getRoad())
			.snippet(walkStep.getInstruction())
			.visible(nodeVisible).anchor(0.5f, 0.5f).icon(stepIcon));
	}
	
	private void resetPolylineOptions() {
		polylineOptions = null;
		polylineOptions = new PolylineOptions();
		// Colour and width come from the base class getters, so subclasses of the overlay control
		// the line style.
		polylineOptions.color(this.getLineColor()).width(this.getLineWidth());
	}
	
	private void commitPolyline() {
		this.addPolyline(polylineOptions);
	}
}
