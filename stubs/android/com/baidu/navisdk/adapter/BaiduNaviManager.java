/*
 * Stand-in for Baidu's navigation SDK (com.baidu.navisdk), which no registry serves. Baidu checks the
 * app's SDK key with its licence server; like any stand-in for a licence server, this one always
 * refuses, so no route is ever planned. Only what the app calls.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public interface NavEventListener {
		void onCommonEventCall(int what, int arg1, int arg2, Bundle bundle);
	}

	public interface TTSPlayStateListener {
		void playEnd();

		void playStart();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** The key check is refused: the engine never starts. ttsPlayer is an outer TTS player (none). */
	public void init(Activity activity, String sdcardPath, String appFolderName, NaviInitListener listener,
			Object ttsPlayer, Handler ttsHandler, TTSPlayStateListener ttsListener) {
		listener.initStart();
		listener.onAuthResult(1, "no SDK key was accepted");
		listener.initFailed();
	}

	/** Without an accepted key no route can be planned. */
	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			RoutePlanListener listener, NavEventListener eventListener) {
		listener.onRoutePlanFailed();
	}
}
