/*
 * Shows a paged, searchable list of companies filtered by the category title passed in the "btmc"
 * extra. getInfo builds the request on a worker thread, calls the server, parses the JSON rows
 * into display maps and posts a new list to the handler. The handler swaps that list into data on
 * the UI thread and then updates the adapter and the list's header and footer. currentPage is
 * shared by both threads: onLoadingMore advances it before a request, and getInfo moves it back
 * when a pull-up request fails or finds nothing. queryText keeps the last submitted search, so
 * later pulls reuse that filter.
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
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.google.gson.Gson;
import com.dalleto.adapter.EnterpriseAdapter;
import com.dalleto.application.ExitApplication;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.custom.RefreshListView;
import com.dalleto.listener.OnRefreshListener;
import com.dalleto.util.GetServeInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EnterpriseActivity extends Activity implements OnRefreshListener {
	private String TAG = "EnterpriseActivity";
	private Context context = this;
	private SharedPreferences sp_user;// 共享参数
	private SearchView sv_search;// 查询
	private RefreshListView lv;
	/**
	 * One-based page index for pull-up paging; a search resets it to 1.
	 */
	private int currentPage = 1;// 当前页
	private EnterpriseAdapter adapter;
	private List<Map<String, Object>> data;
	private TextView tv_btmc;
	private TextView tv_bottom;
	private ProgressDialog progress;
	private String btmc;// 上一层传递下来的参数
	/**
	 * Holds the rows from the most recent successful response.
	 */
	private ArrayList<Rows> comInfos;
	private int PAGE_SIZE;// 每页显示的数据
	private String queryText = "";// 搜索框的查询内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_enterprisec);
		initialize();
		initSetting();
		initListener();
		// 将该Activity增加到容器中
		ExitApplication.getInstance().addActivity(this);
	}

	private void initialize() {
		progress = new ProgressDialog.Builder(this).create();
		PAGE_SIZE = getResources().getInteger(R.integer.PAGE_SIZE);
		sp_user = getSharedPreferences("user", Activity.MODE_PRIVATE);
		tv_btmc = (TextView) this.findViewById(R.id.tv_btmc);
		tv_bottom = (TextView) this.findViewById(R.id.tv_bottom);
		lv = (RefreshListView) this.findViewById(R.id.list_enterprise);
		sv_search = (SearchView) this.findViewById(R.id.sv_search);
		btmc = this.getIntent().getStringExtra("btmc");
		data = new ArrayList<Map<String, Object>>();
	}

	private void initSetting() {
		tv_btmc.setText(btmc);
		// The footer text is the stored user name followed by a fixed string resource.
		tv_bottom.setText(sp_user.getString("name", "") + getResources().getString(R.string.bottom));// 设置底部信息
		getInfo(true, "", queryText);
	}

	private void initListener() {
		lv.setOnRefreshListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击Item将隐藏部分显示出来
				position = position - 1;
				// position is shifted down by one before it is used as the adapter index. Clicking
				// the item that is already expanded passes -1, which collapses it; clicking any
				// other item expands that one instead.
				Log.d(TAG, "position:" + position);
				if (adapter.getShowItemMenu() == position) {
					adapter.setShowItemMenu(-1);
				} else {
					adapter.setShowItemMenu(position);
				}
				adapter.notifyDataSetChanged();
			}

		});
		// 设置搜索监听器
		sv_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// 让输入框失去焦点
				sv_search.clearFocus();
				// 保存查询内容
				queryText = query;
				Log.d(TAG, "queryText:" + queryText);
				// isFirst is true, so the progress dialog shows, and the "search" branch clears
				// the list and reloads from page 1.
				getInfo(true, "search", queryText);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing to SearchView's default handling; a request is
				// sent only on submit.
				return false;
			}
		});
	}

	/**
	 * 从服务器获取数据
	 * 
	 * @param isFirst
	 *            判断是否是第一次请求数据
	 */
	public void getInfo(final boolean isFirst, final String pullState, final String companyname) {
		// The request runs off the UI thread, and all view updates go through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isFirst) {
					handler.sendEmptyMessage(1);
				}
				// The worker fills a copy, and the handler later replaces data with it, so the
				// list the adapter is showing is never changed from this thread.
				List<Map<String, Object>> loaded = new ArrayList<Map<String, Object>>(data);// 在副本上加载，由界面线程换上
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cityids", sp_user.getString("cityids", "")));
				params.add(new BasicNameValuePair("isccpc", "1"));

				params.add(new BasicNameValuePair("companyname", companyname));// 查询关键字
				// 如果是下拉刷新，重新加载数据，将page重新置为1
				if (pullState.equals("pullDown")) {
					// Pull-down fetches everything loaded so far in one request, starting again
					// from page 1; with currentPage 3 and PAGE_SIZE 10, it sends page=1 and
					// Rows=30.
					loaded.clear();
					params.add(new BasicNameValuePair("page", "1"));
					params.add(new BasicNameValuePair("Rows", String.valueOf(currentPage * PAGE_SIZE)));
				} else if (pullState.equals("search")) {
					loaded.clear();
					currentPage = 1;
					params.add(new BasicNameValuePair("page", String.valueOf(currentPage)));
					// 从第一页加载数据，将数据一起加载过来，Rows取(currentPage*PAGE_SIZE)条数据
					params.add(new BasicNameValuePair("Rows", String.valueOf(currentPage * PAGE_SIZE)));
				} else {
					// 如果不是下拉刷新，只加载最新的数据
					params.add(new BasicNameValuePair("page", String.valueOf(currentPage)));
					// The first load (empty pullState) and pull-up fetch one page and append it to
					// the copy of the existing rows.
					params.add(new BasicNameValuePair("Rows", String.valueOf(PAGE_SIZE)));// 每页加载PAGE_SIZE条数据
				}
				if (btmc.equals("企业信息")) {
					// 不进行处理
				} else if (btmc.equals("仓储企业")) {
					params.add(new BasicNameValuePair("comptypeids", "1"));// 1.仓储企业
				} else if (btmc.equals("加工企业")) {
					params.add(new BasicNameValuePair("comptypeids", "2"));// 2.加工企业
				} else if (btmc.equals("批发企业")) {
					params.add(new BasicNameValuePair("comptypeids", "3"));// 3.批发企业
				} else if (btmc.equals("零售企业")) {
					params.add(new BasicNameValuePair("comptypeids", "4"));// 4.零售企业
				} else if (btmc.equals("物流公司")) {
					params.add(new BasicNameValuePair("comptypeids", "6"));// 6.物流公司
				} else if (btmc.equals("地区粮食局")) {
					params.add(new BasicNameValuePair("comptypeids", "7"));// 7.地区粮食局
				} else if (btmc.equals("特殊")) {
					params.add(new BasicNameValuePair("comptypeids", "8"));// 8.特殊
				} else if (btmc.endsWith("其他")) {
					params.add(new BasicNameValuePair("comptypeids", "99"));// 99.其他
				} else {
					return;
				}
				String result = new GetServeInfo(context).getDataFromServer("/grainplat/company_findPageCompany", params);
				if (result.equals("timeout")) {
					if (pullState.equals("pullUp")) {
						// Undoes the increment made in onLoadingMore, so the next pull-up asks for
						// the same page again.
						currentPage--;
					}
					handler.sendEmptyMessage(2);
				} else if (result.equals("noMore")) {
					if (pullState.equals("pullUp")) {
						currentPage--;
					} else if (pullState.equals("search")) {// 无结果，清空列表
						// A search with no results still posts the cleared copy, so the old rows
						// disappear from the list.
						handler.obtainMessage(6, loaded).sendToTarget();
					}
					handler.sendEmptyMessage(4);
				} else {
					Gson gson = new Gson();
					JsonBean jsonBean = gson.fromJson(result, JsonBean.class);
					comInfos = jsonBean.getRows();
					// Capacities print with at most two decimals and no trailing zeros, for
					// example 1200.0 becomes "1200" and 3.456 becomes "3.46".
					DecimalFormat df = new DecimalFormat("0.##");
					for (Rows comInfo : comInfos) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("one", comInfo.getCompanyname());
						map.put("two", "企业性质：" + comInfo.getCompnaturename());
						map.put("thr", "企业类型：" + comInfo.getComptypename());
						map.put("fou", "仓房总仓容：" + df.format(comInfo.getCfzcr()) + "吨");
						map.put("fiv", "油罐总罐容：" + df.format(comInfo.getYgzcr()) + "吨");
						map.put("companyid", comInfo.getCompanyid());
						loaded.add(map);
					}
					// Search is checked before isFirst because searches also pass isFirst true;
					// the first load, whose pullState is "", ends up at message 0.
					if (pullState.equals("search")) {
						handler.obtainMessage(6, loaded).sendToTarget();
					} else if (isFirst) {
						handler.obtainMessage(0, loaded).sendToTarget();
					} else if (pullState.equals("pullUp")) {
						handler.obtainMessage(3, loaded).sendToTarget();
					} else if (pullState.equals("pullDown")) {
						handler.obtainMessage(5, loaded).sendToTarget();
					}
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages 1, 2 and 4 carry no object, so they leave data unchanged.
			if (msg.obj != null) {// 新加载的数据
				data = (List<Map<String, Object>>) msg.obj;
			}
			// 0 is the first load, 1 shows progress, 2 is a timeout, 3 is pull-up, 4 means no more
			// data, 5 is pull-down and 6 is search.
			if (msg.what == 0) {
				progress.dismiss();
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
				// If the first load failed, no adapter exists yet, so a refresh or search has to
				// create one.
				if (adapter == null) {// 首次加载未成功
					bindAdapter();
				} else {
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}
				lv.hideHeaderView();
			} else if (msg.what == 6) {
				progress.dismiss();
				if (adapter == null) {// 首次加载未成功
					bindAdapter();
				} else {
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	protected void bindAdapter() {
		// The new adapter is given the current data list; later messages replace its list through
		// setData.
		adapter = new EnterpriseAdapter(data, context, "企业信息");
		lv.setAdapter(adapter);
	}

	@Override
	public void onDownPullRefresh() {
		getInfo(false, "pullDown", queryText);
	}

	@Override
	public void onLoadingMore() {
		// A list holding less than one full page has nothing more to fetch. For example, with
		// PAGE_SIZE 10 and 25 rows, currentPage is increased and the next page is requested.
		if (data.size() < PAGE_SIZE) {
			lv.hideFooterView();
		} else {
			currentPage++;
			getInfo(false, "pullUp", queryText);
		}
	}

	// 返回
	public void history_back(View view) {
		finish();
	}
}
