package com.dalleto.listener;

import android.content.DialogInterface;

import com.dalleto.adapter.SearchViewDialogAdapter;

/**
 * 搜索对话框回调接口
 *
 */
public interface SearchViewListener {

	/**
	 * 查询文本被改变时回调接口
	 * 
	 * @param newText
	 * @param mAdapter
	 */
	public void onQueryTextChange(String newText, SearchViewDialogAdapter mAdapter);

	/**
	 * ListView条目被单击时回调接口
	 * 
	 * @param dialog
	 * @param position
	 */
	public void onItemClick(DialogInterface dialog, int position);

	/**
	 * 执行搜索操作时回调接口
	 * 
	 * @param query
	 * @param mAdapter
	 */
	public void onSearchFor(String query, SearchViewDialogAdapter mAdapter);
}
