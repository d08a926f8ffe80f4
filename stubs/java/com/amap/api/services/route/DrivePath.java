/* Stand-in for the AMap services SDK's DrivePath. */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath extends Path {
	private final List<DriveStep> steps;

	DrivePath(List<DriveStep> steps) {
		super(steps);
		this.steps = steps;
	}

	public List<DriveStep> getSteps() {
		return steps;
	}
}
