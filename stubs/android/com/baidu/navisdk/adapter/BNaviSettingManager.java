/*
 * Stand-in for Baidu's navigation SDK (com.baidu.navisdk), which no registry serves. Baidu checks the
 * app's SDK key with its licence server; like any stand-in for a licence server, this one always
 * refuses, so no route is ever planned. Only what the app calls.
 */
package com.baidu.navisdk.adapter;

import android.os.Bundle;

/** Guidance settings; they only apply once the engine is up, which the refused key prevents. */
public class BNaviSettingManager {

	public static void setShowTotalRoadConditionBar(int mode) {
	}

	public static void setVoiceMode(int mode) {
	}

	public static void setRealRoadCondition(int mode) {
	}

	public static void setIsAutoQuitWhenArrived(boolean autoQuit) {
	}

	public static void setNaviSdkParam(Bundle bundle) {
	}
}
