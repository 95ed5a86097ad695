/*
 * Hosts two fragments in the same container and switches between them by showing one and hiding
 * the other, so each keeps its state instead of being rebuilt. Both are tagged when first added,
 * which lets initialize pick up instances the system restored after recreation. The map fragment
 * is always loaded during onCreate, before any listener is attached, so the filter toggle can call
 * it directly. The filter toggle passes the current flag to that fragment and then flips the flag
 * and its label.
 */
package com.dalleto.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hlzj.R;
import com.dalleto.fragement.ElectronicMapFragment;
import com.dalleto.fragement.EnterpriseFragment;

public class ElectronicMapActivity extends FragmentActivity {
	private String TAG = "ElectronicMapActivity";
	private Context context;
	private LinearLayout lin_filtrate;// 筛选按钮
	private Button b_electromic;// 电子地图
	private Button b_enterprise;// 企业
	private ElectronicMapFragment electronicMapFragment;
	public static final int ELECTRONIC_FRAGMENT_TYPE = 1;
	private EnterpriseFragment enterpriseFragment;
	public static final int ENTERPRISE_FRAGMENT_TYPE = 2;
	private TextView tv_filtrate;
	/**
	 * Starts at 1 and alternates between 1 and 0 on each filter click.
	 */
	private int flag;// 判断当前查询的库点类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronic);
		initialize();
		initSetting();
		initListener();
	}

	private void initialize() {
		context = this;
		lin_filtrate = (LinearLayout) findViewById(R.id.lin_filtrate);
		b_electromic = (Button) findViewById(R.id.b_electromic);
		b_enterprise = (Button) findViewById(R.id.b_enterprise);
		tv_filtrate = (TextView) findViewById(R.id.tv_filtrate);
		flag = 1;
		// 系统重建时已恢复的fragment，不再重复添加
		electronicMapFragment = (ElectronicMapFragment) getSupportFragmentManager().findFragmentByTag("map");
		enterpriseFragment = (EnterpriseFragment) getSupportFragmentManager().findFragmentByTag("enterprise");
	}

	private void initSetting() {
		loadFragment(ELECTRONIC_FRAGMENT_TYPE);
	}

	private void initListener() {
		lin_filtrate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fragment receives the flag value from before the flip below: the first click
				// sends 1, then sets the flag to 0 and the label to the other text.
				electronicMapFragment.getInfo(flag, "");
				if (flag == 0) {
					flag = 1;
					tv_filtrate.setText("所有库点");
				} else {
					flag = 0;
					tv_filtrate.setText("托市库点");
				}
			}
		});
		b_electromic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected button gets red text and a pink background, and the other gets
				// white text and a transparent background, so exactly one looks active.
				b_electromic.setTextColor(Color.parseColor("#df3031"));
				b_enterprise.setTextColor(Color.WHITE);
				b_electromic.setBackgroundResource(R.drawable.baike_btn_pink_left_f_96);
				b_enterprise.setBackgroundResource(R.drawable.baike_btn_trans_right_f_96);
				loadFragment(ELECTRONIC_FRAGMENT_TYPE);
			}
		});
		b_enterprise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				b_electromic.setTextColor(Color.WHITE);
				b_enterprise.setTextColor(Color.parseColor("#df3031"));
				b_electromic.setBackgroundResource(R.drawable.baike_btn_trans_left_f_96);
				b_enterprise.setBackgroundResource(R.drawable.baike_btn_pink_right_f_96);
				loadFragment(ENTERPRISE_FRAGMENT_TYPE);
			}
		});
	}

	// 动态加载Fragment
	private void loadFragment(int fragmentType) {
		// Adds the requested fragment on first use, otherwise shows it, and hides the other one if
		// it exists; an unknown type falls through the switch and commits an empty transaction.
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (fragmentType) {
		case ELECTRONIC_FRAGMENT_TYPE:
			if (electronicMapFragment == null) {
				electronicMapFragment = new ElectronicMapFragment(context);
				ft.add(R.id.fl_content, electronicMapFragment, "map");
			} else {
				ft.show(electronicMapFragment);
			}
			if (enterpriseFragment != null) {
				ft.hide(enterpriseFragment);
			}
			break;

		case ENTERPRISE_FRAGMENT_TYPE:
			if (enterpriseFragment == null) {
				enterpriseFragment = new EnterpriseFragment(context);
				ft.add(R.id.fl_content, enterpriseFragment, "enterprise");
			} else {
				ft.show(enterpriseFragment);
			}
			if (electronicMapFragment != null) {
				ft.hide(electronicMapFragment);
			}
			break;
		}
		ft.commit();
	}

	// 返回
	public void history_back(View view) {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}
}
