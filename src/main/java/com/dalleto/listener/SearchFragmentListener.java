package com.dalleto.listener;

import com.dalleto.adapter.SearchFragmentAdapter;

/**
 * SearchFragment回调接口
 *
 */
public interface SearchFragmentListener {

	/**
	 * 查询文本被改变时回调接口
	 * 
	 * @param newText
	 * @param mAdapter
	 */
	public void onQueryTextChange(String newText, SearchFragmentAdapter mAdapter);

	/**
	 * ListView条目被单击时回调接口
	 * 
	 * @param position
	 */
	public void onItemClick(int position);

	/**
	 * 执行搜索操作时回调接口
	 * 
	 * @param query
	 * @param mAdapter
	 */
	public void onSearchFor(String query, SearchFragmentAdapter mAdapter);

	/**
	 * 返回
	 */
	public void onBack();
}
