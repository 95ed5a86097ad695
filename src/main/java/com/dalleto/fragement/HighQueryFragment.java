/*
 * Lists appointment records fetched from the server page by page in a pull-to-refresh list, and
 * lets the user confirm or return pending ones. Network work runs on plain threads that build a
 * new list from a copy of data. Each thread then sends the handler numbered messages that swap in
 * the list, toggle the progress dialog, show toasts and hide the list's header or footer. getInfo
 * serves the first load, pull-down refresh, pull-up paging and the reload after a submit, steered
 * by pullState, currentPage and PAGE_SIZE. setExtraParams stores filter values and resets paging,
 * and a later getInfo call with isFiltrate true sends them.
 */
package com.dalleto.fragement;

import android.content.Context;
import android.content.DialogInterface;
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
import com.dalleto.adapter.QueryHighAdapter;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.custom.OrderHighDialog;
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
import org.json.JSONException;
import org.json.JSONObject;

public class HighQueryFragment extends Fragment implements OnRefreshListener{
	private String TAG = "HighQueryFragment";
	/**
	 * Also the threshold in onLoadingMore: a list shorter than this is treated as having no
	 * further pages.
	 */
	private int PAGE_SIZE = 10;// 一次最多显示10条，实际存放可以更多
	/**
	 * One-based index of the last page loaded; onLoadingMore raises it before a pull-up request
	 * and getInfo lowers it again when that request fails.
	 */
	private int currentPage = 1;// 当前页数
	/**
	 * Read by worker threads to seed their copy, so it is replaced as a whole on the main thread
	 * rather than edited in place.
	 */
	private List<Map<String, Object>> data;
	private QueryHighAdapter adapter;
	private RefreshListView lv;
    private Context context;
    private View view;
    private ProgressDialog progressDialog;
    /**
     * Set to true by the first filtered fetch and never cleared here, so later refreshes and pages
     * keep sending the filter.
     */
    private boolean mIsFiltrate = false;
    private String mState;
    private String mEndTime;
    private String mStartTime;

    /**
     * Message codes: 0 swaps in a list, 2/4/6/8 show toasts, 3 hides the footer, 5 hides the
     * header, 7 reports success and reloads, 10/11 show and dismiss the progress dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:// 更新列表数据
                    // msg.obj is the list a worker thread built, so the adapter and later taps use
                    // the freshly loaded rows.
                    data = (List<Map<String, Object>>) msg.obj;// 界面线程换上新加载的数据
                    if (adapter != null) {
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The first delivery creates the adapter; later ones only hand it the new
                        // list.
                        adapter = new QueryHighAdapter(data, context);
                        lv.setAdapter(adapter);
                    }
                    break;
                case 2:// 连接超时
                    Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT).show();
                    break;

                case 3:// 隐藏底部布局
                    lv.hideFooterView();
                    break;
                case 4:// 暂无更多
                    Toast.makeText(context, "暂无更多信息！", Toast.LENGTH_SHORT).show();
                    break;
                case 5:// 隐藏顶部布局
                    lv.hideHeaderView();
                    break;
                case 6://提交数据失败
                    Toast.makeText(context, "提交失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    break;

                case 7://提交数据成功
                    Toast.makeText(context, "提交成功！", Toast.LENGTH_SHORT).show();
                    // No code 11 is sent on this path; the reload in getInfo dismisses the
                    // progress dialog opened by submit, since each of its outcomes sends 11.
                    getInfo(false, "pullDown",mIsFiltrate);
                    break;

                case 8://暂无预约
                    Toast.makeText(context, "暂无预约，请稍后再试！", Toast.LENGTH_SHORT).show();
                    break;

                case 10:
                    progressDialog.show();
                    break;

                case 11:
                    progressDialog.dismiss();
                    break;
            }
        };
    };





    /**
     * Kept for recreation by the system; onCreateView fills in context.
     */
    public HighQueryFragment() {// 系统重建时使用，context取自所在的Activity
    }

    public HighQueryFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overrides any context passed to the constructor with the host activity.
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_query, null);

        initialize();
        initSetting();
        initListener();

        return view;
    }

    private void initialize() {
        progressDialog = new ProgressDialog.Builder(context).create();
        lv = (RefreshListView) view.findViewById(R.id.lv_options);
        data = new ArrayList<Map<String, Object>>();
    }

    private void initSetting() {
        getInfo(true,"",mIsFiltrate);
    }

    private void initListener() {
        lv.setOnRefreshListener(this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

                // List positions run one ahead of data, so position 1 maps to index 0.
                int newPosition = position-1;
                Log.d(TAG,"position:"+newPosition);

                // Status "0" opens the dialog with confirm and return buttons, "1" or "2" the
                // read-only one; any other value does nothing.
                if (data.get(newPosition).get("six").equals("0")) {
                    showOrderingDialog(newPosition);
                } else if (data.get(newPosition).get("six").equals("1") || data.get(newPosition).get("six").equals("2")) {
                    showOrderedDialog(newPosition);
                }
            }
        });
    }

    /**
     * Only stores the filter and resets paging; the caller must still call getInfo with isFiltrate
     * true, which reads mState.
     */
    public void setExtraParams(String state, String startTime, String endTime) {
        mState = state;
        mStartTime = startTime;
        mEndTime = endTime;

        // A new empty list, so the next pull-up copy does not keep rows from the old filter.
        data = new ArrayList<Map<String, Object>>();
        currentPage = 1;// 当前页数
        PAGE_SIZE = 10;// 一次最多显示10条，实际存放可以更多
    }

    /**
     * Fetches appointments on a new thread; isLoadProgress shows the progress dialog, pullState
     * "pullDown" reloads everything loaded so far and "pullUp" fetches the next page, and
     * isFiltrate adds the stored filter.
     */
    public void getInfo(final boolean isLoadProgress, final String pullState, final boolean isFiltrate){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(isLoadProgress){
                    handler.sendEmptyMessage(10);
                }

                // Rows are appended to this copy, and data is only swapped through message 0 on
                // the main thread.
                List<Map<String, Object>> loaded = new ArrayList<Map<String, Object>>(data);// 在副本上加载
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                UserManageUtil umu = new UserManageUtil(context);
                umu.addParams(params);

                if (isFiltrate) {
                    mIsFiltrate = true;
                    // States other than these three add no appstatus, yet the time range is still
                    // sent.
                    if (mState.equals("待确认")) {
                        params.add(new BasicNameValuePair("appstatus","0"));
                    } else if (mState.equals("预约成功")) {
                        params.add(new BasicNameValuePair("appstatus","1"));
                    } else if (mState.equals("预约退回")) {
                        params.add(new BasicNameValuePair("appstatus","2"));
                    }

                    params.add(new BasicNameValuePair("yytime",mStartTime));
                    params.add(new BasicNameValuePair("ddtime",mEndTime));
                }

                // Refresh asks for page 1 with currentPage*PAGE_SIZE rows, so after three pages it
                // requests 30 rows and keeps the same extent on screen.
                if(pullState.equals("pullDown")){
                    // Clears only the copy; the visible list changes when message 0 arrives.
                    loaded.clear();
                    params.add(new BasicNameValuePair("page","1"));
                    params.add(new BasicNameValuePair("Rows",String.valueOf(currentPage*PAGE_SIZE)));
                }else{
                    // The initial load passes "" and lands here with page 1 and 10 rows.
                    params.add(new BasicNameValuePair("page",String.valueOf(currentPage)));
                    params.add(new BasicNameValuePair("Rows",String.valueOf(PAGE_SIZE)));
                }

                GetServeInfo gsi = new GetServeInfo(context);
                String result = gsi.getDataFromServer("/grainplat/appointment_findAll", params);

                if(result.equals("timeout")){
                    if(pullState.equals("pullUp")){
                        // Undoes the increment from onLoadingMore so the same page is asked for
                        // next time.
                        currentPage -- ;
                    }
                    handler.sendEmptyMessage(11);
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessage(3);
                    handler.sendEmptyMessage(5);
                }else if(result.equals("noMore")){
                    handler.sendEmptyMessage(11);
                    if(pullState.equals("pullUp")){
                        currentPage -- ;
                        handler.sendEmptyMessage(3);
                        handler.sendEmptyMessage(4);
                    }else{
                        handler.sendEmptyMessage(8);
                        handler.obtainMessage(0, loaded).sendToTarget();
                        handler.sendEmptyMessage(5);
                    }

                } else{
                    try {
                        Gson gson = new Gson();
                        JsonBean jsonBean = gson.fromJson(result, JsonBean.class);
                        List<Rows> rows = jsonBean.getRows();

                        for(Rows row: rows){
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("appointmentid", row.getAppointmentid());// 预约编号
                            map.put("one", row.getGrainname()); // 粮食品种
                            // An empty weight stays empty; otherwise the value goes through
                            // DataUtil.zoomString with 0.5, is formatted with pattern 0.## and
                            // gets the unit 斤 appended.
                            if (row.getAppweight().equals("")) {
                                map.put("two", ""); // 预约数量
                            } else {
                                map.put("two", DataUtil.formatString(DataUtil.zoomString(row.getAppweight(), 0.5), "0.##") + "斤"); // 预约数量
                            }

                            map.put("thr", row.getAppselltimestr()); // 预约时间
                            map.put("fou", "卖  粮  人：" + row.getUsername());// 卖粮人
                            map.put("fiv", "手机号码：" + row.getUserphone());// 手机号码
                            // The raw status string that onItemClick and showOrderedDialog compare
                            // against "0", "1" and "2".
                            map.put("six", row.getAppstatus()); // 预约状态
                            map.put("sev", "退回原因：" + row.getReason()); // 预约退回原因

                            loaded.add(map);
                        }

                        handler.sendEmptyMessage(11);
                        // Sent whether or not rows arrived, so an empty page still refreshes the
                        // adapter.
                        handler.obtainMessage(0, loaded).sendToTarget();
                        if(pullState.equals("pullUp")){
                            handler.sendEmptyMessage(3);
                        }else if(pullState.equals("pullDown")){
                            handler.sendEmptyMessage(5);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(pullState.equals("pullUp")){
                            currentPage -- ;
                        }
                        handler.sendEmptyMessage(11);
                        handler.sendEmptyMessage(2);
                        handler.sendEmptyMessage(3);
                        handler.sendEmptyMessage(5);
                        Log.d(TAG, "请求网络数据出错!");
                    }
                }
            }
        }).start();
    }

    /**
     * Shows a pending appointment with "确认" and "退回" buttons; each of them passes the appointment
     * id to submit.
     */
    public void showOrderingDialog(final int position) {
        final OrderHighDialog.Builder builder = new OrderHighDialog.Builder(context);

        builder.setTitle("预约详情");
        builder.setOne("粮食品种：" + data.get(position).get("one"));
        builder.setTwo("预约数量：" + data.get(position).get("two"));
        builder.setThr("预约时间：" + data.get(position).get("thr"));
        builder.setFou((String)data.get(position).get("fou"));
        builder.setFiv((String)data.get(position).get("fiv"));
        builder.setContentHint("退回预约需要输入原因");

        final String appointmentid = (String)data.get(position).get("appointmentid");
        // 设置positive按钮的文本和单击事件
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty id skips the request but still closes the dialog.
                if (!appointmentid.equals("")) {
                    submit(appointmentid, "确认", "");
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("退回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a reason the dialog stays open, because dismiss is only called in the
                // else branch.
                if (builder.getContent().equals("")) {
                    Toast.makeText(context, "退回需要输入原因！", Toast.LENGTH_SHORT).show();
                } else {
                    if (!appointmentid.equals("")) {
                        submit(appointmentid, "退回", builder.getContent());
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Sends the confirm or return request on a new thread; a reply whose message field is "1"
     * counts as success and triggers a reload through code 7, and any other outcome shows the
     * failure toast.
     */
    public void submit(final String ids, final String state, final String reason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Shown on every submit; the failure paths here and the reload after success
                // dismiss it.
                handler.sendEmptyMessage(10);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("ids", ids));

                GetServeInfo gsi = new GetServeInfo(context);
                String result = null;
                if (state.equals("确认")) {
                    result = gsi.getDataFromServer("/grainplat/appointment_confirm", params);
                } else if (state.equals("退回")) {
                    // Only a return carries the reason typed in the dialog.
                    params.add(new BasicNameValuePair("reason", reason));
                    result = gsi.getDataFromServer("/grainplat/appointment_returnAppointment", params);
                }
                if (result.equals("timeout")) {
                    handler.sendEmptyMessage(11);
                    handler.sendEmptyMessage(2);
                } else if (result.equals("noMore")) {
                    Log.d(TAG, "提交数据noMOre");
                    handler.sendEmptyMessage(11);
                    handler.sendEmptyMessage(6);
                } else{
                    try {
                        JSONObject jo = new JSONObject(result);
                        String message = jo.getString("message");
                        Log.d(TAG, "message:"+message);

                        // Success skips code 11 here; the reload started by code 7 dismisses the
                        // dialog.
                        if (message != null && message.equals("1")) {
                            handler.sendEmptyMessage(7);
                        } else{
                            Log.d(TAG, "提交数据message不为1");
                            handler.sendEmptyMessage(11);
                            handler.sendEmptyMessage(6);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(11);
                        handler.sendEmptyMessage(6);
                    }
                }
            }
        }).start();
    }

    /**
     * Read-only view for confirmed or returned appointments; the only button closes it.
     */
    public void showOrderedDialog(final int position) {
        final OrderHighDialog.Builder builder = new OrderHighDialog.Builder(context);

        builder.setTitle("预约详情");
        builder.setOne("粮食品种：" + data.get(position).get("one"));
        builder.setTwo("预约数量：" + data.get(position).get("two"));
        builder.setThr("预约时间：" + data.get(position).get("thr"));
        builder.setFou((String)data.get(position).get("fou"));
        builder.setFiv((String)data.get(position).get("fiv"));

        // Only a returned appointment shows its return reason line.
        if (data.get(position).get("six").equals("2")) {
            builder.setSix((String)data.get(position).get("sev"));
        }
        // 设置positive按钮的文本和单击事件
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onDownPullRefresh() {
        // Runs without the progress dialog, since the list header already shows the refresh.
        getInfo(false, "pullDown",mIsFiltrate);
    }

    @Override
    public void onLoadingMore() {
        // With, say, 7 rows loaded there cannot be a second page, so the footer is hidden and no
        // request is made.
        if(data.size()<PAGE_SIZE){
            lv.hideFooterView();
        }else{
            currentPage ++ ;
            getInfo(false, "pullUp",mIsFiltrate);
        }
    }

}
