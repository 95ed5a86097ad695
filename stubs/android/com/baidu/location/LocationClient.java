/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves and which needs
 * native libraries. It hands on to Android's own LocationManager. Only what the app calls.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/** On start, the device's last known fix (GPS, else network) goes to the listeners; none, no call. */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}

	/**
	 * One synchronous cached fix; Baidu's client locates anew, asynchronously, every scan span.
	 */
	public void start() {
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		if (fix != null) {
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(new BDLocation(fix));
			}
		}
	}
}
