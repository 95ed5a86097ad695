package com.dalleto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 类说明：以Map列表为数据的适配器基类
 */
public abstract class BaseMapAdapter extends BaseAdapter {

	protected List<Map<String, Object>> data;
	protected Context context;
	private int layout;

	public BaseMapAdapter(List<Map<String, Object>> data, Context context, int layout) {
		this.data = data;
		this.context = context;
		this.layout = layout;
	}

	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
		bindView(position, convertView, data.get(position));
		return convertView;
	}

	/**
	 * 将一行数据显示到条目上
	 */
	protected abstract void bindView(int position, View view, Map<String, Object> item);

	/**
	 * 设置条目中的文本，null显示为空
	 */
	protected TextView setText(View view, int id, Object text) {
		TextView textView = (TextView) view.findViewById(id);
		textView.setText(text == null ? "" : text.toString());
		return textView;
	}
}
