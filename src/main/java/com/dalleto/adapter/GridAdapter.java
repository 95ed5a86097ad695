/*
 * Binds icon-and-label cells from maps whose image entry holds a drawable resource id and whose
 * text entry holds the label.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：首页菜单适配器（text 文本，image 图标）
 */
public class GridAdapter extends BaseListAdapter<Map<String, Object>> {

	public GridAdapter(List<Map<String, Object>> data, Context context) {
		super(data, context, R.layout.item_grid);
	}

	/**
	 * Lets subclasses reuse the same binding with another layout that has iv_icon and tv_text, as
	 * PopupAdapter does.
	 */
	protected GridAdapter(List<Map<String, Object>> data, Context context, int layout) {
		super(data, context, layout);
	}

	@Override
	protected void bindView(int position, View view, Map<String, Object> item) {
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource((Integer) item.get("image"));
		setText(view, R.id.tv_text, item.get("text"));
	}
}
