/*
 * Shows a plain list of names from a string array; a null array becomes an empty list.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.view.View;

import com.example.hlzj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类说明：搜索结果名称列表适配器
 */
public class SearchFragmentAdapter extends BaseListAdapter<String> {

	public SearchFragmentAdapter(Context context, String[] name) {
		this(context, name, R.layout.adapter_search_fragment);
	}

	protected SearchFragmentAdapter(Context context, String[] name, int layout) {
		super(asList(name), context, layout);
	}

	public void setName(String[] name) {
		setData(asList(name));
	}

	/**
	 * Arrays.asList wraps the array without copying it, so later writes to the array show through,
	 * and the list has a fixed size.
	 */
	private static List<String> asList(String[] name) {
		return name == null ? new ArrayList<String>() : Arrays.asList(name);
	}

	@Override
	protected void bindView(int position, View view, String item) {
		setText(view, R.id.tv_text, item);
	}
}
