/*
 * Binds news rows: loads the icon url through the shared image loader, shows the title, time and
 * type, and shows the top badge only when thr equals "1".
 */
package com.dalleto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.example.hlzj.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 类说明：新闻列表适配器（one 图标地址，two 标题，thr 是否置顶，fou 时间，fiv 类型）
 */
public class MessageAdapter extends BaseListAdapter<Map<String, Object>> {

	/**
	 * One options object per adapter, giving a default picture while loading and on failure,
	 * memory and disk caching, and RGB_565 bitmaps, which use two bytes per pixel.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.news_default).showImageOnFail(R.drawable.news_default)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public MessageAdapter(List<Map<String, Object>> data, Context context) {
		super(data, context, R.layout.item_news);
	}

	@Override
	protected void bindView(int position, View view, Map<String, Object> item) {
		ImageLoader.getInstance().displayImage((String) item.get("one"), (ImageView) view.findViewById(R.id.iv_icon), options);
		setText(view, R.id.tv_title, item.get("two"));
		view.findViewById(R.id.tv_top).setVisibility("1".equals(item.get("thr")) ? View.VISIBLE : View.GONE);
		setText(view, R.id.tv_time, item.get("fou"));
		setText(view, R.id.tv_type, item.get("fiv"));
	}
}
