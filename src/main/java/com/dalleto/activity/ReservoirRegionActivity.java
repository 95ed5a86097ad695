/*
 * Shows a paged, pull-to-refresh list of records fetched for the "companyid" extra in the
 * launching intent. getInfo runs each request on a worker thread and builds the new rows on a copy
 * of the current data. It passes that copy to the handler in a Message, and the main thread swaps
 * it in and binds or refreshes the adapter. A pull-up asks for the next page, while a pull-down
 * refetches every page loaded so far in one request. The shared currentPage counter is rolled back
 * when a pull-up fails. Tapping a row toggles that row's menu in the adapter.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.google.gson.Gson;
import com.dalleto.adapter.ReservoirRegionAdapter;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.custom.RefreshListView;
import com.dalleto.listener.OnRefreshListener;
import com.dalleto.util.GetServeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReservoirRegionActivity extends Activity implements
		OnRefreshListener {

	private RefreshListView lv;
	private ReservoirRegionAdapter adapter;
	private ProgressDialog progress;
	private Context context = this;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private TextView tv_btmc;
	/**
	 * This value is read from an integer resource. It is both the page size sent to the server and
	 * the threshold that decides whether loading more is attempted.
	 */
	private int PAGE_SIZE;
	/**
	 * The page counter is 1-based. onLoadingMore increments it before a pull-up, and getInfo
	 * decrements it after a timeout or empty result, so the same page is requested again next
	 * time.
	 */
	private int currentPage = 1;
	private ArrayList<Rows> infos;
	private TextView tv_bottom;
	private SharedPreferences sp_user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservoir);

		initControls();
		getInfo(true, "");
	}

	/**
	 * @Title: initControls
	 * @Description: 初始化控件
	 */
	private void initControls() {
		progress = new ProgressDialog.Builder(this).create();
		PAGE_SIZE = getResources().getInteger(R.integer.PAGE_SIZE);
		tv_btmc = (TextView) findViewById(R.id.tv_btmc);
		tv_btmc.setText(getIntent().getStringExtra("btmc"));
		tv_btmc.setTextSize(18);
		lv = (RefreshListView) findViewById(R.id.list_enterprise);
		lv.setOnRefreshListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the list's header row, so subtracting 1 gives the index into
				// data. Tapping the row whose menu is open closes it (-1); tapping any other row
				// moves the menu there.
				int pos = position - 1;
				Log.d("position", pos + "");
				if (adapter.getShowItemMenu() == pos) {
					adapter.setShowItemMenu(-1);
				} else {
					adapter.setShowItemMenu(pos); // 记录显示开关菜单的选项
				}
				adapter.notifyDataSetChanged();
			}
		});
		sp_user = getSharedPreferences("user", Context.MODE_PRIVATE);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		// The footer shows the name saved in the "user" preferences followed by a fixed string
		// resource.
		tv_bottom.setText(sp_user.getString("name", "")
				+ getResources().getString(R.string.bottom));
	}

	/**
	 * @Title: getInfo
	 * @Description: 获取服务器信息
	 */
	public void getInfo(final boolean isFirst, final String pullState) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isFirst) {
					handler.sendEmptyMessage(1);
				}
				List<Map<String, Object>> loaded = new ArrayList<Map<String, Object>>(data);// 在副本上加载，由界面线程换上
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("graindepot.companyid",
						getIntent().getStringExtra("companyid")));
				// A pull-down asks for page 1 with a row count covering every page loaded so far.
				// For example, currentPage 3 and PAGE_SIZE 10 request 30 rows, which replace the
				// cleared copy. Otherwise only page currentPage of PAGE_SIZE rows is requested and
				// appended.
				if (pullState.equals("pullDown")) {
					loaded.clear();

					params.add(new BasicNameValuePair("page", "1"));
					params.add(new BasicNameValuePair("Rows", String
							.valueOf(currentPage * PAGE_SIZE)));
				} else {
					params.add(new BasicNameValuePair("page", String
							.valueOf(currentPage)));
					params.add(new BasicNameValuePair("Rows", String
							.valueOf(PAGE_SIZE)));
				}
				String result = new GetServeInfo(context).getDataFromServer(
						"/grainplat/graindepot_findGraindepotByCompanyId",
						params);
				// A failed pull-up undoes the increment made in onLoadingMore; the list itself is
				// untouched because only the copy was built.
				if (result.equals("timeout")) {
					if (pullState.equals("pullUp")) {
						currentPage--;
					}
					handler.sendEmptyMessage(2);
				} else if (result.equals("noMore")) {
					if (pullState.equals("pullUp")) {
						currentPage--;
					}
					handler.sendEmptyMessage(4);
				} else {
					Gson gson = new Gson();

					// Each row is turned into a map under the keys "one" and "two", which the
					// adapter reads; the second value gets a detailed-address label prefix.
					infos = gson.fromJson(result, JsonBean.class).getRows();
					for (Rows rows : infos) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("one", rows.getKdmc());
						item.put("two", "详细地址：" + rows.getXxdz());
						loaded.add(item);
					}
					// Code 0 is the first load (called with an empty pullState), 3 is a pull-up
					// and 5 is a pull-down. Each code carries the rebuilt list as msg.obj.
					if (isFirst) {
						handler.obtainMessage(0, loaded).sendToTarget();
					} else {
						if (pullState.equals("pullUp")) {
							handler.obtainMessage(3, loaded).sendToTarget();
						} else if (pullState.equals("pullDown")) {
							handler.obtainMessage(5, loaded).sendToTarget();
						}
					}
				}
			}

		}).start();
	}

	/**
	 * @Title: bindAdapter
	 * @Description: 绑定适配器
	 */
	protected void bindAdapter() {
		adapter = new ReservoirRegionAdapter(data, this);
		lv.setAdapter(adapter);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only the messages that carry a list replace data. Codes 1, 2 and 4 leave the current
			// rows as they are.
			if (msg.obj != null) {// 新加载的数据
				data = (List<Map<String, Object>>) msg.obj;
			}
			if (msg.what == 0) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				bindAdapter();
			} else if (msg.what == 1) {
				progress.show();
			} else if (msg.what == 2) {
				progress.dismiss();
				Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT).show();
				lv.hideHeaderView();
				lv.hideFooterView();
			} else if (msg.what == 3) {
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				lv.hideFooterView();
			} else if (msg.what == 4) {
				progress.dismiss();
				lv.hideHeaderView();
				lv.hideFooterView();
				Toast.makeText(context, "暂无更多信息！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				// A pull-down can arrive before any adapter exists if the first load timed out or
				// returned nothing, so it binds one here instead.
				if (adapter == null) {// 首次加载未成功
					bindAdapter();
				} else {
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}
				lv.hideHeaderView();
			}
		}
	};

	@Override
	public void onDownPullRefresh() {
		getInfo(false, "pullDown");
	}

	@Override
	public void onLoadingMore() {
		// Fewer rows than one page means the list is already complete. For example, with PAGE_SIZE
		// 10, 7 rows only hides the footer, while 10 rows advances to page 2 and fetches it.
		if (data.size() < PAGE_SIZE) {
			lv.hideFooterView();
		} else {
			currentPage++;
			getInfo(false, "pullUp");
		}
	}

	/**
	 * @Title: history_back
	 * @Description: 返回按钮触发的事件
	 * @param view
	 */
	public void history_back(View view) {
		finish();
	}
}
