/*
 * Binds enterprise rows with the shared list name as subtitle and four info lines in the
 * expandable menu. Its link opens the region screen for that enterprise, passing companyid and the
 * name under btmc.
 */
package com.dalleto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalleto.activity.ReservoirRegionActivity;
import com.example.hlzj.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：企业列表适配器（one 企业名称，two..fiv 企业信息，companyid），菜单进入企业的库点
 */
public class EnterpriseAdapter extends MenuAdapter {

	/**
	 * Same for every row; supplied by the caller and shown in tv_two.
	 */
	private String listName;// 列表名称

	public EnterpriseAdapter(List<Map<String, Object>> data, Context context, String listName) {
		super(data, context, R.layout.item_enterprise);
		this.listName = listName;
	}

	@Override
	protected void bindItem(View view, final Map<String, Object> item) {
		setText(view, R.id.tv_one, item.get("one"));
		setText(view, R.id.tv_two, listName);
		setText(view, R.id.tv_content, lines(item, "two", "thr", "fou", "fiv"));
		setText(view, R.id.tv_text, "查看库点").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReservoirRegionActivity.class);
				// The values are cast to String, so these map entries must hold strings or be
				// absent.
				intent.putExtra("companyid", (String) item.get("companyid"));
				intent.putExtra("btmc", (String) item.get("one"));
				context.startActivity(intent);
			}
		});
	}
}
