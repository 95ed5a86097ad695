package com.dalleto.version;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dalleto.util.DataUtil;

/**
 * 类说明：本地版本信息
 */
public class LocalUtil {

	/**
	 * 获取本地版本号(versionName)
	 */
	public static String getLocalVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * 将"1.0.1"形式的版本号转为可比较的整数：每段占两位，共四段
	 */
	public static int convertIntVersion(String version) {
		String[] parts = version.trim().split("\\.");
		int result = 0;
		for (int i = 0; i < 4; i++) {
			result = result * 100 + (i < parts.length ? Math.min(99, DataUtil.stringToInt(parts[i])) : 0);
		}
		return result;
	}
}
