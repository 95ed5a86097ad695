/*
 * A list with a pull-down header and an auto-shown footer. The header is hidden by a negative top
 * padding equal to its height. Dragging at the top reduces that padding by half the finger
 * distance and switches between pull and release states; releasing in the release state pins the
 * header open and calls onDownPullRefresh. Reaching the last item when scrolling stops or flings
 * shows the footer and calls onLoadingMore once. Callers must call hideHeaderView and
 * hideFooterView when their work ends, or neither action can fire again.
 */
package com.dalleto.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalleto.listener.OnRefreshListener;
import com.dalleto.util.CalenderUtil;
import com.example.hlzj.R;

/**
 * 类说明：下拉刷新、上拉加载更多的ListView（头部占第0项）
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DOWN_PULL_REFRESH = 0;// 下拉刷新
	private static final int RELEASE_REFRESH = 1;// 松开刷新
	private static final int REFRESHING = 2;// 正在刷新

	private View headerView, footerView;
	private ImageView iv_arrow;
	private ProgressBar pb_header;
	private TextView tv_state, tv_time;
	private int headerHeight, footerHeight;
	/**
	 * -1 means no start point, and the first move then takes its own y as the start.
	 */
	private int downY = -1;
	private int currentState = DOWN_PULL_REFRESH;
	private boolean isLoadingMore = false;
	private OnRefreshListener mOnRefreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
		initFooterView();
		setOnScrollListener(this);
	}

	private void initHeaderView() {
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.listview_header, null);
		iv_arrow = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);
		pb_header = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
		tv_state = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
		tv_time = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
		tv_time.setText("最后刷新时间：" + CalenderUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		// measure(0, 0) is an unspecified measure, so the header reports its natural height before
		// layout.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView);
	}

	private void initFooterView() {
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, null);
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footerView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY == -1) {
				downY = (int) ev.getY();
			}
			// Half the drag distance moves the header. With a header height of 100, a 150-pixel
			// pull gives -100 + 75 = -25, still the pull state; a 200-pixel pull gives 0 and
			// switches to release.
			int paddingTop = -headerHeight + ((int) ev.getY() - downY) / 2;
			// Acts only when not refreshing, at the top of the list, and pulled downward.
			// Consuming the move stops the list from scrolling while the header is dragged.
			if (currentState != REFRESHING && getFirstVisiblePosition() == 0 && paddingTop > -headerHeight) {
				if (paddingTop >= 0 && currentState == DOWN_PULL_REFRESH) {
					currentState = RELEASE_REFRESH;
					refreshHeaderView();
				} else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {
					currentState = DOWN_PULL_REFRESH;
					refreshHeaderView();
				}
				headerView.setPadding(0, paddingTop, 0, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			downY = -1;
			if (currentState == RELEASE_REFRESH) {
				headerView.setPadding(0, 0, 0, 0);
				currentState = REFRESHING;
				refreshHeaderView();
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onDownPullRefresh();
				}
			} else if (currentState == DOWN_PULL_REFRESH) {
				// A short pull snaps the header back out of sight.
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void refreshHeaderView() {
		if (currentState == DOWN_PULL_REFRESH) {
			iv_arrow.setRotation(0);
			tv_state.setText("下拉刷新");
		} else if (currentState == RELEASE_REFRESH) {
			iv_arrow.setRotation(180);
			tv_state.setText("松开刷新");
		} else {
			iv_arrow.setVisibility(View.GONE);
			pb_header.setVisibility(View.VISIBLE);
			tv_state.setText("正在刷新中...");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last position is the footer;
		// setSelection scrolls it into view.
		if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& getLastVisiblePosition() == getCount() - 1 && !isLoadingMore) {
			isLoadingMore = true;
			footerView.setPadding(0, 0, 0, 0);
			setSelection(getCount());
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新完成，隐藏头部
	 */
	public void hideHeaderView() {
		headerView.setPadding(0, -headerHeight, 0, 0);
		iv_arrow.setVisibility(View.VISIBLE);
		pb_header.setVisibility(View.GONE);
		currentState = DOWN_PULL_REFRESH;
		refreshHeaderView();
		// The time label is stamped after each completed refresh, as well as at construction.
		tv_time.setText("最后刷新时间：" + CalenderUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * 加载完成，隐藏底部
	 */
	public void hideFooterView() {
		footerView.setPadding(0, -footerHeight, 0, 0);
		isLoadingMore = false;
	}
}
