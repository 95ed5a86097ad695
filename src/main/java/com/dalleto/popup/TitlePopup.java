/*
 * A popup window that lists the given rows and appears below an anchor view, set back from the
 * right edge of the screen. The constructor sets wrap-content size, focus and outside touch, and
 * measures the inflated layout to learn the popup width. show sets a fresh adapter over the rows
 * and positions the window. Tapping a row closes the popup first and then reports the position to
 * the listener, if one is set.
 */
package com.dalleto.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.hlzj.R;
import com.dalleto.util.MeasureUtil;

import java.util.List;
import java.util.Map;

/**
 * 自定义PopupWindow
 *
 */
public class TitlePopup extends PopupWindow {

	private List<Map<String, Object>> data;
	private Context mContext;
	private ListView mListView;
	private int mPopupWidth;
	private int mScreenWidth;
	/**
	 * Reused buffer that getLocationOnScreen fills with the anchor's x at index 0 and y at index
	 * 1.
	 */
	private final int mLocation[] = new int[2];
	private PopupInterface listener;

	public TitlePopup(Context context, List<Map<String, Object>> elements) {
		this.mContext = context;
		this.data = elements;

		// 设置PopupWindow的大小(动态改变)
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		// 设置PopupWindow可获得焦点
		setFocusable(true);

		// 设置PopupWindow可点击
		setTouchable(true);

		// 设置PopupWindow外部可点击
		setOutsideTouchable(true);

		// 设置PopupWindow的背景
		setBackgroundDrawable(new BitmapDrawable());

		// 获取屏幕的宽度
		mScreenWidth = MeasureUtil.getScreenWidth(mContext);

		View contentView = LayoutInflater.from(mContext).inflate(R.layout.title_popup, null);

		// 计算contentView的大小
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// This second window exists only to read back the measured width of the content. It is
		// never shown.
		PopupWindow popWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), true);

		// 取测量后的宽度
		mPopupWidth = popWindow.getWidth();
		setContentView(contentView);
		initUI();
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initUI() {
		mListView = (ListView) getContentView().findViewById(R.id.title_list);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes before the callback runs, so the listener sees it already
				// dismissed.
				dismiss();
				if (listener != null) {
					listener.onItemPopupListener(position);
				}
			}
		});
	}

	/**
	 * 显示PopupWindow
	 * 
	 * @param view
	 */
	public void show(View view) {

		// 配置PopupAdapter的值
		PopupAdapter mAdapter = new PopupAdapter(data, mContext);
		// A new PopupAdapter over data is set on every show. The window's x is screen width minus
		// popup width minus a quarter of the anchor's width, and its y is the anchor's bottom
		// edge. For example, 1080 - 300 - 200/4 gives x = 730.
		mListView.setAdapter(mAdapter);

		// 获取控件(View)在屏幕中的绝对位置
		view.getLocationOnScreen(mLocation);

		// 显示PopupWindow在指定控件下方，偏移量为屏幕宽度 - PopupWindow的宽度 - View宽度的1/4
		showAtLocation(view, Gravity.NO_GRAVITY, mScreenWidth - mPopupWidth - view.getWidth() / 4, mLocation[1] + view.getHeight());
	}

	/**
	 * 设置回调接口
	 * 
	 * @param listener
	 */
	public void setOnItemPopupListener(PopupInterface listener) {
		this.listener = listener;
	}
}
