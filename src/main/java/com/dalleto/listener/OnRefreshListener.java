/*
 * Callbacks a refreshing list fires for pull-down refresh and for loading more.
 */
package com.dalleto.listener;

/**
 * 刷新，加载时的动作
 *
 */
public interface OnRefreshListener {

	public void onDownPullRefresh();
	public void onLoadingMore();
}
