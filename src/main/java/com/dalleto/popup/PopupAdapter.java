/*
 * Uses the same icon-and-label binding as GridAdapter with the popup item layout, which must also
 * contain iv_icon and tv_text.
 */
package com.dalleto.popup;

import android.content.Context;

import com.dalleto.adapter.GridAdapter;
import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：弹出菜单适配器（image 图标，text 文本）
 */
public class PopupAdapter extends GridAdapter {

	public PopupAdapter(List<Map<String, Object>> data, Context context) {
		super(data, context, R.layout.item_popup);
	}
}
