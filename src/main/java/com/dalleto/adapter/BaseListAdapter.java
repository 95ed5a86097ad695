/*
 * Base for list adapters that inflate one row layout and pass each row's view and item to a
 * subclass's bindView. Views are reused through convertView, so bindView must set every field it
 * touches, or a recycled row keeps the previous item's state.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 类说明：列表适配器基类，每行数据显示到一个条目布局上
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> data;
	protected Context context;
	private int layout;

	public BaseListAdapter(List<T> data, Context context, int layout) {
		this.data = data;
		this.context = context;
		this.layout = layout;
	}

	/**
	 * Replaces only the list reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<T> data) {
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
		// The position doubles as the id, so ids do not stay stable when the data changes.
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
	protected abstract void bindView(int position, View view, T item);

	/**
	 * 设置条目中的文本，null显示为空
	 */
	protected TextView setText(View view, int id, Object text) {
		TextView textView = (TextView) view.findViewById(id);
		textView.setText(text == null ? "" : text.toString());
		return textView;
	}
}
