/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves and which needs
 * native libraries. It hands on to Android's own LocationManager. Only what the app calls.
 */
package com.baidu.location;

/** Baidu's location options; Android's last known fix needs none of them. */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored: fixes stay WGS84, while Baidu converts them to the type named.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
	}
}
