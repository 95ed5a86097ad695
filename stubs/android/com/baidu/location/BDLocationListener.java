/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves and which needs
 * native libraries. It hands on to Android's own LocationManager. Only what the app calls.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String message, int type);
}
