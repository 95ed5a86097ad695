/*
 * Shows the user's appointment records in a pull-to-refresh list and loads pages from the server
 * on a background thread. getInfo builds the request parameters, fetches the rows and parses them
 * into display maps on a copy of the list. It then posts a message code to the handler, which
 * swaps the new list into data and updates the progress dialog, adapter, header and footer on the
 * UI thread. The first load binds a new adapter, pull-down reloads every page seen so far, and
 * pull-up appends the next page. currentPage is shared by the refresh callbacks and the loader,
 * and it is rolled back when a pull-up fetch fails or finds nothing.
 */
package com.dalleto.fragement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.google.gson.Gson;
import com.dalleto.adapter.QueryAdapter;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.custom.RefreshListView;
import com.dalleto.listener.OnRefreshListener;
import com.dalleto.util.DataUtil;
import com.dalleto.util.GetServeInfo;
import com.dalleto.util.UserManageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QueryFragment extends Fragment implements OnRefreshListener {

    private String TAG = "QueryFragment";
    private View view;
    private Context context;
    private RefreshListView lv;
    private QueryAdapter adapter;
    private List<Map<String, Object>> data;
    private ProgressDialog progress;
    private SharedPreferences sp_user;

    private int PAGE_SIZE = 10;
    /**
     * Page counter starting at 1. onLoadingMore raises it before a pull-up, and getInfo lowers it
     * again when that fetch times out or returns noMore.
     */
    private int currentPage = 1;// 当前页

    /**
     * Message codes from getInfo: 0 first load done, 1 show progress, 2 timeout, 3 pull-up rows, 4
     * nothing more, 5 pull-down rows. Any message carrying a list first replaces data with it.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.obj != null) {// 新加载的数据
                data = (List<Map<String, Object>>) msg.obj;
            }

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
                // The adapter can still be null here if the first load timed out or found nothing,
                // so a refresh binds one instead of updating it.
                if (adapter == null) {
                    bindAdapter();

                } else {
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                }
                lv.hideHeaderView();
            }
        }
    };

    public QueryFragment() {// 系统重建时使用，context取自所在的Activity
    }

    /**
     * The stored context is replaced by the hosting activity in onCreateView, so it matters only
     * until the view is created.
     */
    public QueryFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_query, null);
        initControls();
        // First load: isFirst shows the progress dialog, and the empty pull state asks for page
        // currentPage with PAGE_SIZE rows, which ends in message 0.
        getInfo(true, "");
        return view;
    }

    private void initControls() {
        progress = new ProgressDialog.Builder(context).create();
        sp_user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        lv = (RefreshListView) view.findViewById(R.id.lv_options);
        data = new ArrayList<Map<String, Object>>();
        lv.setOnRefreshListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before it is compared with the adapter's
                // open-menu index, so position 1 toggles the menu of data index 0, and -1 means no
                // menu is open.
                position = position - 1;
                Log.d(TAG, "position:" + position);
                // 再次点击同一条目时收起菜单，否则展开该条目的菜单
                if (adapter.getShowItemMenu() == position) {
                    adapter.setShowItemMenu(-1);

                } else {
                    adapter.setShowItemMenu(position);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取预约信息
     *
     * @param isFirst
     * @param pullState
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
                UserManageUtil umu = new UserManageUtil(context);
                umu.addParams(params);
                params.add(new BasicNameValuePair("userid", sp_user.getString("userid", "")));
                params.add(new BasicNameValuePair("apptype", "1"));
                // Pull-down restarts at page 1 but asks for currentPage * PAGE_SIZE rows, so
                // everything already paged in comes back in one request. With currentPage 3 that
                // is 30 rows, and the copy is cleared first so rows are not doubled.
                if (pullState.equals("pullDown")) {// 下拉刷新
                    loaded.clear();
                    params.add(new BasicNameValuePair("page", "1"));
                    params.add(new BasicNameValuePair("Rows", String.valueOf(currentPage * PAGE_SIZE)));

                } else {// 上拉加载
                    params.add(new BasicNameValuePair("page", String.valueOf(currentPage)));
                    params.add(new BasicNameValuePair("Rows", String.valueOf(PAGE_SIZE)));
                }
                // 从服务器获取数据
                GetServeInfo gsi = new GetServeInfo(context);
                String result = gsi.getDataFromServer("/grainplat/appointment_findAll", params);
                // The server helper signals failure with the strings timeout and noMore, and any
                // other result is parsed as JSON. A failed pull-up undoes the page increment made
                // in onLoadingMore.
                if (result.equals("timeout")) {
                    if (pullState.equals("pullUp")) {
                        currentPage--;
                    }
                    handler.sendEmptyMessage(2);

                } else if (!result.equals("noMore")) {
                    // 解析数据
                    String appweight;
                    Gson gson = new Gson();
                    JsonBean jb = gson.fromJson(result, JsonBean.class);
                    for (Rows rows : jb.getRows()) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("one", rows.getCompanyname());
                        map.put("thr", "目标库点：" + rows.getKdmc());
                        map.put("fou", "粮食品种：" + rows.getGrainname());
                        map.put("fiv", "卖  粮  人：" + rows.getUsername());
                        // 数据缩放并格式化，单位为斤
                        appweight = DataUtil.formatString(DataUtil.zoomString(rows.getAppweight(), 0.5), "0.##");
                        map.put("six", "预约数量：" + appweight + "斤");
                        map.put("sev", "预约时间：" + rows.getAppselltimestr());
                        map.put("eig", "手机号码：" + rows.getUserphone());
                        map.put("nin", "退回原因:" + rows.getReason());
                        // Keys ten and ele hold the raw status and time with no label prefix,
                        // unlike the display strings above.
                        map.put("ten", rows.getAppstatus());
                        map.put("ele", rows.getAppselltimestr());
                        loaded.add(map);
                    }

                    // With isFirst false, a pull state other than pullUp or pullDown sends no
                    // message, so the loaded copy is dropped.
                    if (isFirst) {
                        handler.obtainMessage(0, loaded).sendToTarget();

                    } else {
                        if (pullState.equals("pullUp")) {
                            handler.obtainMessage(3, loaded).sendToTarget();

                        } else if (pullState.equals("pullDown")) {
                            handler.obtainMessage(5, loaded).sendToTarget();
                        }
                    }

                } else {
                    if (pullState.equals("pullUp")) {
                        currentPage--;
                    }
                    handler.sendEmptyMessage(4);
                }

            }
        }).start();
    }

    /**
     * 绑定数据
     */
    protected void bindAdapter() {
        // Builds a new adapter over the current data. Later loads go through setData, except
        // message 5 when no adapter exists yet.
        adapter = new QueryAdapter(data, context);
        lv.setAdapter(adapter);
    }

    /**
     * 刷新，下拉刷新
     */
    @Override
    public void onDownPullRefresh() {
        getInfo(false, "pullDown");
    }

    /**
     * 加载更多（上拉）
     */
    @Override
    public void onLoadingMore() {
        // Fewer rows than one full page means there is nothing more to fetch, so the footer is
        // only hidden. For example, 7 rows stop here, while 10 rows raise currentPage to 2 and
        // request that page.
        if (data.size() < PAGE_SIZE) {
            lv.hideFooterView();

        } else {
            currentPage++;
            getInfo(false, "pullUp");
        }
    }

}
