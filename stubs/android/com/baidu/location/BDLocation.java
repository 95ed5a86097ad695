/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves and which needs
 * native libraries. It hands on to Android's own LocationManager. Only what the app calls.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}
}
