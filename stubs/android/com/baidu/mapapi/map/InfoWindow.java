/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves and which needs native
 * libraries and Baidu's servers. Only what the app calls.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View view;
	final LatLng position;

	/**
	 * yOffset is dropped here; Baidu shifts the window vertically by it.
	 */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
	}
}
