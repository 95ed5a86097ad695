/*
 * Shows the admin online-booking screen, where a query fragment and a filter fragment share one
 * container and tapping the filter bar shows or hides the filter panel. onCreate must first look
 * up fragments restored by the system, then add any that are missing, and only then attach the
 * listener, because the listener needs a non-null filter fragment. isShow records whether the next
 * toggle opens the panel. Confirming a filter closes the panel, passes state, time range and kdmc
 * to the query fragment, and forces it to reload.
 */
package com.dalleto.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;
import com.dalleto.fragement.AdminFiltrateFragment;
import com.dalleto.fragement.AdminQueryFragment;
import com.dalleto.listener.AdminFiltrateListener;

/*
 * 管理员在线预约
 */
public class OrderAdminActivity extends FragmentActivity {
	private static final String TAG = "OrderAdminActivity";

	/**
	 * Selectors for loadFragment: 1 adds or restores both fragments, and 2 shows or hides the
	 * filter panel.
	 */
	public static final int QUERY_FRAGMENT_TYPE = 1;
	public static final int FILTRATE_FRAGMENT_TYPE = 2;

	private Context context;

	private SharedPreferences sp_user;
	private TextView tv_title; // 这里设置标题
	private TextView tv_bottom; // 这里显示当前登录者用户名
	private LinearLayout lin_filtrate; // 筛选容器
	private ImageView iv_filtrate; // 筛选的icon
	private TextView tv_filtrate; // 筛选

	private AdminFiltrateFragment filtrateFragment;
	private AdminQueryFragment queryFragment;

	/**
	 * True while the filter panel is hidden, so the next toggle shows it. It starts true to match
	 * the panel that the first load hides.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_high);
		initialize();
		// Must run before initListener, because loadFragment creates filtrateFragment when none
		// was restored and initListener calls a method on it.
		initSetting();
		initListener();

		// Registers this activity with the ExitApplication singleton.
		ExitApplication.getInstance().addActivity(this);
	}

	private void initialize() {
		context = this;
		sp_user = getSharedPreferences("user", MODE_PRIVATE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		lin_filtrate = (LinearLayout) findViewById(R.id.lin_filtrate);
		iv_filtrate = (ImageView) findViewById(R.id.iv_filtrate);
		tv_filtrate = (TextView) findViewById(R.id.tv_filtrate);
		// 系统重建时已恢复的fragment，不再重复添加
		queryFragment = (AdminQueryFragment) getSupportFragmentManager().findFragmentByTag("query");
		// On a first launch both lookups return null, which makes loadFragment create the
		// fragments.
		filtrateFragment = (AdminFiltrateFragment) getSupportFragmentManager().findFragmentByTag("filtrate");
	}

	private void initSetting() {
		tv_title.setText("在线预约");
		// 设置底部称呼
		tv_bottom.setText(sp_user.getString("name", "")
				+ getResources().getString(R.string.bottom));

		loadFragment(QUERY_FRAGMENT_TYPE); // 加载查询的fragment
	}

	private void initListener() {
		lin_filtrate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeFiltrateState();
			}
		});

		filtrateFragment
				.setOnPositiveClickListener(new AdminFiltrateListener() {

					@Override
					public void onPositiveClickListener(String state,
							String startTime, String endTime, String kdmc) {
						Log.d(TAG, "state:" + state + " startTime:" + startTime
								+ " endTime:" + endTime + " kdmc:" + kdmc);
						// This runs while the panel is open (isShow false), so it hides the panel
						// and greys the icon before the query reloads.
						changeFiltrateState();
						// The filter values are stored on the query fragment first, so the forced
						// reload below uses them.
						queryFragment.setExtraParams(state, startTime, endTime,
								kdmc);
						queryFragment.getInfo(true, "", true); // 这里必须重新加载数据
					}
				});
	}

	/**
	 * 改变筛选状态（颜色，fragment显示和隐藏）
	 */
	private void changeFiltrateState() {
		// The colours match the state being entered: when isShow is true the panel is about to
		// open, so the icon and text turn red.
		if (isShow) {
			iv_filtrate.setBackgroundResource(R.drawable.icon_filter_p);
			tv_filtrate.setTextColor(ContextCompat.getColor(context,
					R.color.red));
		} else {
			iv_filtrate.setBackgroundResource(R.drawable.icon_filter);
			tv_filtrate.setTextColor(Color.parseColor("#777777"));
		}
		loadFragment(FILTRATE_FRAGMENT_TYPE); // 显示或隐藏筛选的fragment
		// Flipped after loadFragment, which reads the old value. Starting from true, one tap shows
		// the panel and leaves false; the next tap hides it and leaves true.
		isShow = !isShow;
	}

	private void loadFragment(int fragmentType) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (fragmentType) {
		case QUERY_FRAGMENT_TYPE:
			if (queryFragment == null) {
				queryFragment = new AdminQueryFragment(context);
				// Both fragments share fl_content, and these tags are what initialize searches for
				// after a rebuild.
				transaction.add(R.id.fl_content, queryFragment, "query");
			}

			if (filtrateFragment == null) {
				filtrateFragment = new AdminFiltrateFragment(context);
				transaction.add(R.id.fl_content, filtrateFragment, "filtrate"); // 先add后hide
				transaction.hide(filtrateFragment);
			} else {
				transaction.hide(filtrateFragment); // 恢复的筛选与isShow一致，先隐藏
			}
			break;
		case FILTRATE_FRAGMENT_TYPE:
			// Animations must be set before show or hide in the same transaction to apply to them.
			transaction.setCustomAnimations(R.anim.push_top_in,
					R.anim.push_top_out); // 这里是设置动画
			if (isShow) {
				transaction.show(filtrateFragment); // 显示fragment
			} else {
				transaction.hide(filtrateFragment); // 隐藏fragment
			}
			break;

		}
		// All adds, shows and hides from either case go out in this single commit.
		transaction.commit();
	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	public void history_back(View v) {
		// Closes this screen.
		finish();
	}
}
