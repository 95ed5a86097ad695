package com.dalleto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hlzj.R;

/**
 * 类说明：搜索结果名称列表适配器
 */
public class SearchFragmentAdapter extends BaseAdapter {

	protected Context context;
	private String[] name;
	private int layout;

	public SearchFragmentAdapter(Context context, String[] name) {
		this(context, name, R.layout.adapter_search_fragment);
	}

	protected SearchFragmentAdapter(Context context, String[] name, int layout) {
		this.context = context;
		this.name = name;
		this.layout = layout;
	}

	public void setName(String[] name) {
		this.name = name;
	}

	@Override
	public int getCount() {
		return name == null ? 0 : name.length;
	}

	@Override
	public Object getItem(int position) {
		return name[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
		tv_text.setText(name[position]);
		return convertView;
	}
}
