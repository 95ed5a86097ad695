/*
 * Holds the application singleton and initialises the image loader with default settings at
 * start-up. It also tracks registered activities so that exit can finish them all at once.
 */
package com.dalleto.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 类说明：应用程序，保存打开的Activity，用于退出程序
 */
public class ExitApplication extends Application {

	private static ExitApplication instance;
	// 弱引用：已销毁的Activity不被容器留住
	private Set<Activity> activityList = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance returns null until the application object has been
		// created.
		instance = this;
		// 初始化图片加载器
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ExitApplication getInstance() {
		return instance;
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 结束所有的Activity
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing after the loop avoids changing the set while it is being iterated.
		activityList.clear();
	}
}
