/*
 * Keeps the RestrictionInfo handed to the constructor as this route's restriction data, set once
 * per instance.
 */
package com.amap.api.navi.model;

import com.autonavi.ae.route.model.RestrictionInfo;

/**
 * 路线概要，保存路线的限行信息
 */
public class RouteSummary {

	/**
	 * 限行信息
	 */
	private RestrictionInfo restriction;

	public RouteSummary(RestrictionInfo restriction) {
		this.restriction = restriction;
	}

}
