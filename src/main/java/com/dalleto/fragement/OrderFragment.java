/*
 * Shows a form for booking a grain sale and posts it. The user picks a company, one of its depots,
 * a grain variety and a date-time, then types quantity, seller name and phone. Each load runs on a
 * worker thread that calls GetServeInfo.getDataFromServer, fills parallel name/id arrays and sends
 * an integer code to the handler, which updates the views on the main thread. At startup the
 * company list leads to handler code 2, which starts the depot load and then code 3, while the
 * grain list loads in parallel and ends in code 4. Submit is refused until the isGrainTrue and
 * isDeportTrue flags are set.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.google.gson.Gson;
import com.dalleto.adapter.SearchViewDialogAdapter;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.custom.DatePickerDialog;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.custom.SearchViewDialog;
import com.dalleto.listener.DatePickerListener;
import com.dalleto.listener.SearchViewListener;
import com.dalleto.util.CalenderUtil;
import com.dalleto.util.DataUtil;
import com.dalleto.util.GetServeInfo;
import com.dalleto.util.RegularUtil;
import com.dalleto.util.RequestFocusListener;
import com.dalleto.util.UserManageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment {

    private String TAG = "OrderFragment";
    private View view;
    /**
     * Whatever a constructor stores here is replaced in onCreateView by the hosting activity,
     * which every dialog, toast and worker request uses.
     */
    private Context context;

    private LinearLayout lin_box;
    private RelativeLayout rel_company;
    private RelativeLayout rel_deport;
    private RelativeLayout rel_grain;
    private RelativeLayout rel_time;
    private TextView tv_company;
    private TextView tv_deport;
    private TextView tv_grain;
    private TextView tv_time;
    private EditText et_quantity;
    private EditText et_seller;
    private EditText et_phone;
    private Button bt_submit;

    /**
     * Each pair of arrays below is parallel: index i of a name array matches index i of its id or
     * code array. A worker thread replaces them as a whole on each response.
     */
    private String[] companyName;
    private String[] companyId;

    private String[] grainDepotName;
    private String[] grainDepotId;

    private String[] grainName;
    private String[] grainCode;

    private ProgressDialog progress;

    /**
     * Index into companyName, passed to the company dialog as its preselected item; reset to 0
     * whenever a search result replaces the list.
     */
    private int selectCompany = 0;//所选单位
    private String mCompanyId;//所选单位的id，检索不改变已选单位
    private int selectGrainDepot = 0;//所选库点
    /**
     * Cleared at the start of every getDeport call and set only after the depot arrays are filled;
     * submit checks it.
     */
    private boolean isDeportTrue = false;//库点是否加载完成
    private int selectGrain = 0;//所选品种
    /**
     * Set once, after the grain list parses; nothing clears it again.
     */
    private boolean isGrainTrue = false;//品种是否加载完成
    /**
     * The handler refreshes this adapter on code 8; it is replaced by the adapter passed into each
     * search callback.
     */
    private SearchViewDialogAdapter mAdapter;//SearchView适配器

    private String mDefaultCompany;//默认公司
    private String mDefaultKdmc;//默认库点
    /**
     * Last search text, given back to a reopened company dialog so it shows the same filtered list
     * that companyName now holds.
     */
    private String mDefaultQuery;//默认搜索框
    /**
     * True while a company request is in flight. It is cleared on timeout, after a first-load
     * empty result, in handler codes 2 and 8, and 5 seconds after code 9.
     */
    private boolean isGetServe;//在搜索特定字符串时,延迟。


    public OrderFragment() {// 系统重建时使用，context取自所在的Activity
    }

    /**
     * The context stored here is overwritten by getActivity() in onCreateView.
     */
    public OrderFragment(Context context) {
        this.context = context;
    }

    /**
     * 获取默认所填单位
     *
     * @param company
     */
    public void setDefaultCompany(String company) {
        // Takes effect only if set before the first company response reaches handler code 2, which
        // matches it by exact string equality against the loaded names.
        Log.d(TAG, "intent企业:" + company);
        mDefaultCompany = company;
    }

    /**
     * 获取默认所填库点
     *
     * @param kdmc
     */
    public void setDefaultKdmc(String kdmc) {
        // Handler code 3 matches this name on every depot load, including after the user picks
        // another company, so it is preselected whenever the new company has a depot with the same
        // name.
        Log.d(TAG, "intent库点:" + kdmc);
        mDefaultKdmc = kdmc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // No parent is passed, so the view is not attached here; the framework adds the returned
        // view to the container.
        view = inflater.inflate(R.layout.fragment_order, null);

        // Views must be bound before initSetting, because its loaders, setTime and the click
        // listeners all use them.
        initialize();
        initSetting();
        return view;
    }

    /**
     * 控件绑定
     */
    private void initialize() {
        // Built once and shared: handler code 0 shows it, and codes 1, 5 and 6 dismiss it.
        progress = new ProgressDialog.Builder(context).create();
        lin_box = (LinearLayout) view.findViewById(R.id.lin_box);
        rel_company = (RelativeLayout) view.findViewById(R.id.rel_company);
        rel_deport = (RelativeLayout) view.findViewById(R.id.rel_deport);
        rel_grain = (RelativeLayout) view.findViewById(R.id.rel_grain);
        rel_time = (RelativeLayout) view.findViewById(R.id.rel_time);
        tv_company = (TextView) view.findViewById(R.id.tv_company);
        tv_deport = (TextView) view.findViewById(R.id.tv_deport);
        tv_grain = (TextView) view.findViewById(R.id.tv_grain);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        et_quantity = (EditText) view.findViewById(R.id.et_quantity);
        et_seller = (EditText) view.findViewById(R.id.et_seller);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
    }

    /**
     * 其他逻辑设置
     */
    private void initSetting() {
        // An empty query sends no companyname filter. The result leads to handler code 2, which
        // then starts the depot load.
        getCompany(true, "");
        // Runs at the same time as the company load; the two share no state.
        getGrain();
        // Gives tv_time a starting value, which the date dialog parses and submit extends with
        // seconds.
        setTime();
        lin_box.setOnTouchListener(new RequestFocusListener(context, lin_box));
        // A single listener serves all five views and dispatches on the view id.
        rel_company.setOnClickListener(listener);
        rel_deport.setOnClickListener(listener);
        rel_grain.setOnClickListener(listener);
        rel_time.setOnClickListener(listener);
        bt_submit.setOnClickListener(listener);
    }

    /**
     * 获取公司数据库
     * isFirst 是否第一次加载
     * query 输入检索的内容
     */
    private void getCompany(final boolean isFirst, final String query) {
        // Set on the calling thread before the worker starts, so a keystroke during the request
        // cannot start a second one.
        isGetServe = true;
        new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                UserManageUtil umu = new UserManageUtil(context);
                umu.addParams(params);
                // An empty query fetches the full list; any other text is sent as the companyname
                // filter.
                if (!query.equals("")) {
                    params.add(new BasicNameValuePair("companyname", query));
                }
                GetServeInfo gsi = new GetServeInfo(context);
                String result = gsi.getDataFromServer("/grainplat/company_findAllCompanyforHL", params);
                // getDataFromServer returns the sentinels "timeout" and "noMore"; any other text
                // is parsed as JSON carrying rows.
                if (result.equals("timeout")) {
                    //连接超时
                    handler.sendEmptyMessage(1);
                    isGetServe = false;
                } else if (result.equals("noMore")) {
                    //无更多信息
                    if (!isFirst) {
                        handler.sendEmptyMessage(9);
                    } else {
                        isGetServe = false;
                    }
                } else {
                    Gson gson = new Gson();
                    JsonBean bean = gson.fromJson(result, JsonBean.class);
                    ArrayList<Rows> items = bean.getRows();
                    // The arrays are rebuilt to exactly the row count, so a search result replaces
                    // the previous list instead of merging with it.
                    companyName = new String[items.size()];
                    companyId = new String[items.size()];
                    for (int i = 0; i < items.size(); i++) {
                        companyName[i] = items.get(i).getCompanyname();
                        companyId[i] = items.get(i).getCompanyid();
                    }
                    // The first load goes to code 2, which picks the default company. A search
                    // resets the selection to the first row and goes to code 8, which refreshes
                    // the open dialog.
                    if (isFirst) {
                        handler.sendEmptyMessage(2);
                    } else {
                        selectCompany = 0;
                        handler.sendEmptyMessage(8);
                    }
                }
            }
        }).start();


    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rel_company://新企业
                    SearchViewDialog.Builder companyBuilder = new SearchViewDialog.Builder(context);
                    companyBuilder.setTitle("请选择企业类型");
                    // The dialog gets the array as it is when opened; later search results reach
                    // it only through mAdapter.
                    companyBuilder.setName(companyName);
                    companyBuilder.setSelectedName(selectCompany);
                    companyBuilder.setSearchDefault(mDefaultQuery);
                    companyBuilder.setOnClickListener(new SearchViewListener() {
                        @Override
                        public void onItemClick(DialogInterface dialog, int which) {
                            // which indexes companyName as it stands now, which after a search is
                            // the filtered list.
                            selectCompany = which;
                            tv_company.setText(companyName[selectCompany]);
                            // mCompanyId changes only here and in handler code 2, and it is the
                            // value submit sends.
                            mCompanyId = companyId[selectCompany];
                            // Without this reset, an index into the old company's depot list could
                            // point past the end of the new one.
                            selectGrainDepot = 0;//重置所选库点

                            //获取库点
                            getDeport(companyId[selectCompany]);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSearchFor(String query, SearchViewDialogAdapter adapter) {
                            //显示检索信息
                            mAdapter = adapter;//每次赋值使用新传入的adapter
                            mDefaultQuery = query;
                            getCompany(false, query);
                        }

                        @Override
                        public void onQueryTextChange(String newText, SearchViewDialogAdapter adapter) {
                            // Typing starts a request only when none is in flight; for example,
                            // typing "a" then quickly "ab" sends only "a". Clearing the box always
                            // sends a request, so the full list can come back.
                            if (!isGetServe) {
                                Log.d(TAG, "搜索:" + newText);
                                mDefaultQuery = newText;
                                mAdapter = adapter;//每次赋值使用新传入的adapter
                                getCompany(false, newText);
                            } else if (newText.equals("")) {
                                Log.d(TAG, "搜索:" + newText);
                                mDefaultQuery = newText;
                                mAdapter = adapter;//每次赋值使用新传入的adapter
                                getCompany(false, newText);
                            }
                        }
                    });
                    SearchViewDialog companyDialog = companyBuilder.create();
                    companyDialog.show();
                    break;
                case R.id.rel_deport://新库点
                    SearchViewDialog.Builder depotBuilder = new SearchViewDialog.Builder(context);
                    depotBuilder.setTitle("请选择粮库类型");
                    depotBuilder.setName(grainDepotName);
                    depotBuilder.setSelectedName(selectGrainDepot);
                    // Search is hidden for the depot and grain dialogs, so their search callbacks
                    // are left empty.
                    depotBuilder.isShowSearch(false);
                    depotBuilder.setOnClickListener(new SearchViewListener() {
                        @Override
                        public void onItemClick(DialogInterface dialog, int which) {
                            selectGrainDepot = which;
                            tv_deport.setText(grainDepotName[selectGrainDepot]);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSearchFor(String query, SearchViewDialogAdapter adapter) {
                        }

                        @Override
                        public void onQueryTextChange(String newText, SearchViewDialogAdapter adapter) {
                        }
                    });
                    SearchViewDialog grainDepotDialog = depotBuilder.create();
                    grainDepotDialog.show();
                    break;
                case R.id.rel_grain:
                    SearchViewDialog.Builder grainBuilder = new SearchViewDialog.Builder(context);
                    grainBuilder.setTitle("请选择粮油品种");
                    grainBuilder.setName(grainName);
                    grainBuilder.setSelectedName(selectGrain);
                    grainBuilder.isShowSearch(false);
                    grainBuilder.setOnClickListener(new SearchViewListener() {
                        @Override
                        public void onItemClick(DialogInterface dialog, int which) {
                            selectGrain = which;
                            tv_grain.setText(grainName[selectGrain]);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSearchFor(String query, SearchViewDialogAdapter adapter) {
                        }

                        @Override
                        public void onQueryTextChange(String newText, SearchViewDialogAdapter adapter) {
                        }
                    });
                    SearchViewDialog grainDialog = grainBuilder.create();
                    grainDialog.show();
                    break;
                case R.id.rel_time:
                    // CalenderUtil.timeToInt parses the shown text; elements 0 to 4 are used as
                    // year, month, day, hour and minute.
                    int[] calendar = CalenderUtil.timeToInt(tv_time.getText().toString());
                    DatePickerDialog.Builder builder = new DatePickerDialog.Builder(context);
                    builder.setYear(calendar[0]);
                    builder.setMonthOfYear(calendar[1]);
                    builder.setDayOfMonth(calendar[2]);
                    builder.setHourOfDay(calendar[3]);
                    builder.setMinute(calendar[4]);
                    builder.setOnPositiveClickListener(new DatePickerListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, int selYear, int selMonth, int selDay, int selHour, int selMin) {
                            // The picked fields are formatted and written back, so the next open
                            // of the dialog and the next submit both read the new value.
                            String dateTime = CalenderUtil.formatDate(selYear, selMonth, selDay) + " " + CalenderUtil.formatTime(selHour, selMin);
                            tv_time.setText(dateTime);
                            dialog.dismiss();
                        }
                    });
                    DatePickerDialog datePickerDialog = builder.create();
                    datePickerDialog.show();
                    break;
                case R.id.bt_submit:
                    // Grain is checked before depot. No separate company check is needed:
                    // mCompanyId is set before getDeport runs, so a loaded depot list means a
                    // company was chosen.
                    if (!isGrainTrue) {
                        Toast.makeText(context, "请等待品种加载完成!", Toast.LENGTH_SHORT).show();
                    } else if (!isDeportTrue) {
                        Toast.makeText(context, "请等待库点加载完成!", Toast.LENGTH_SHORT).show();
                    } else {
                        //保存订单
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("apptype", "1");
                            jsonObject.put("companyid", mCompanyId);
                            // Depot and grain values are read through the current selection
                            // indices into the arrays loaded last.
                            jsonObject.put("graindepotid", grainDepotId[selectGrainDepot]);
                            jsonObject.put("grainname", grainName[selectGrain]);
                            jsonObject.put("graincode", grainCode[selectGrain]);
                            // Seconds are appended to the picker's minute precision, so "09:30"
                            // becomes "09:30:00".
                            jsonObject.put("appselltimestr", tv_time.getText().toString() + ":00");
                            // Each field is checked with DataUtil.messageIsFull. On failure, break
                            // leaves the switch, so no request is built or sent.
                            if (DataUtil.messageIsFull(et_quantity.getText().toString(), context)) {
                                jsonObject.put("appweight", DataUtil.zoomString(et_quantity.getText().toString(), 2.0));
                            } else {
                                messageHint();
                                break;
                            }
                            if (DataUtil.messageIsFull(et_seller.getText().toString(), context)) {
                                jsonObject.put("username", et_seller.getText().toString());
                            } else {
                                messageHint();
                                break;
                            }
                            if (DataUtil.messageIsFull(et_phone.getText().toString(), context)) {
                                // The number is accepted if it matches either the mobile pattern
                                // or the landline pattern.
                                if (RegularUtil.matchMobilePhone(et_phone.getText().toString()) || RegularUtil.matchTelephone(et_phone.getText().toString())) {
                                    jsonObject.put("userphone", et_phone.getText().toString());
                                } else {
                                    Toast.makeText(context, "请输入正确的联系电话！", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            } else {
                                messageHint();
                                break;
                            }

                            final List<NameValuePair> params = new ArrayList<NameValuePair>();
                            // The whole booking travels as one JSON string in the "str" parameter.
                            // Unlike the loaders, this request adds no UserManageUtil parameters.
                            params.add(new BasicNameValuePair("str", jsonObject.toString()));
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //网络访问提交数据
                                    handler.sendEmptyMessage(0);
                                    GetServeInfo gsi = new GetServeInfo(context);
                                    String result = gsi.getDataFromServer("/grainplat/appointment_save", params);
                                    if (result.equals("timeout")) {
                                        //连接超时
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // Success means the reply has an "item" object: with
                                            // one, code 6 is sent; a missing item or an unparsable
                                            // body sends code 5.
                                            JSONObject item = jsonObject.optJSONObject("item");
                                            Log.d(TAG, "卖粮预约成功数据：" + item);
                                            if (item == null) {
                                                handler.sendEmptyMessage(5);
                                            } else {
                                                handler.sendEmptyMessage(6);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            handler.sendEmptyMessage(5);
                                        }
                                    }
                                }
                            }).start();


                        } catch (JSONException e) {
                            // If building the JSON fails, the error is only logged, and no request
                            // or toast follows.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 获取选择企业的库点
     *
     * @param companyid
     */
    protected void getDeport(final String companyid) {
        // Cleared on the calling thread before the worker starts, so submit is blocked
        // immediately.
        isDeportTrue = false;//库点加载完成前不可提交
        new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                UserManageUtil umu = new UserManageUtil(context);
                umu.addParams(params);
                params.add(new BasicNameValuePair("graindepot.companyid", companyid));
                GetServeInfo gsi = new GetServeInfo(context);
                String result = gsi.getDataFromServer("/grainplat/graindepot_findGraindepotByCompanyIdforHL", params);
                if (result.equals("timeout")) {
                    //连接超时
                    handler.sendEmptyMessage(1);
                } else if (result.equals("noMore")) {
                    //无更多信息
                    handler.sendEmptyMessage(7);
                } else {
                    Gson gson = new Gson();
                    JsonBean bean = gson.fromJson(result, JsonBean.class);
                    ArrayList<Rows> items = bean.getRows();
                    grainDepotName = new String[items.size()];
                    grainDepotId = new String[items.size()];
                    for (int i = 0; i < items.size(); i++) {
                        grainDepotName[i] = items.get(i).getKdmc();
                        grainDepotId[i] = items.get(i).getGraindepotid();
                    }
                    // The flag is set only after both arrays are complete, so submit never reads a
                    // partly filled depot list.
                    isDeportTrue = true;
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * 获取粮油品种
     */
    private void getGrain() {
        new Thread(new Runnable() {
            public void run() {
                GetServeInfo gsi = new GetServeInfo(context);
                // This request sends no parameters.
                String result = gsi.getDataFromServer("/grainplat/grain_findAllCommonGrain", null);
                if (result.equals("timeout")) {
                    //连接超时
                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        // The reply is a JSON array of objects with grainname and graincode. A
                        // parse failure sends code 1, the same toast as a timeout, and leaves
                        // isGrainTrue false.
                        JSONArray arr = new JSONArray(result);
                        grainName = new String[arr.length()];
                        grainCode = new String[arr.length()];
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            grainName[i] = obj.getString("grainname");
                            grainCode[i] = obj.getString("graincode");
                        }
                        isGrainTrue = true;
                        handler.sendEmptyMessage(4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();

    }

    /**
     * 显示当前时间
     */
    private void setTime() {
        // This format is the one the date dialog parses and submit extends with ":00".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tv_time.setText(sdf.format(new Date()));
    }

    /**
     * 提示信息
     */
    public void messageHint() {
        Toast.makeText(context, "请将信息补充完整！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Message codes: 0 shows progress, 1 timeout, 2 first company list, 3 depot list, 4 grain
     * list, 5 submit failed, 6 submit succeeded, 7 no depots, 8 search result, 9 no search match.
     * The handler is bound to the looper of the thread that creates the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                progress.show();
            } else if (msg.what == 1) {
                // Dismissing here covers a submit that timed out; when a loader times out, the
                // dialog is not showing.
                progress.dismiss();
                //连接超时
                Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                //第一次加载
                for (int i = 0; i < companyName.length; i++) {
                    if (companyName[i].equals(mDefaultCompany)) {
                        selectCompany = i;
                        break;
                    }
                }
                tv_company.setText(companyName[selectCompany]);
                mCompanyId = companyId[selectCompany];
                //获取库点
                getDeport(companyId[selectCompany]);
                // isGetServe is released only after the first list is shown, so typing in the
                // dialog before then starts no search.
                isGetServe = false;
            } else if (msg.what == 3) {
                //获取库点（根据传入的默认库点名称）
                for (int i = 0; i < grainDepotName.length; i++) {
                    if (grainDepotName[i].equals(mDefaultKdmc)) {
                        selectGrainDepot = i;
                        break;
                    }
                }
                tv_deport.setText(grainDepotName[selectGrainDepot]);
            } else if (msg.what == 4) {
                // selectGrain starts at 0, so the first variety is shown until the user picks
                // another.
                tv_grain.setText(grainName[selectGrain]);
            } else if (msg.what == 5) {
                progress.dismiss();
                Toast.makeText(context, "预约提交失败,请稍后再试", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 6) {
                progress.dismiss();
                Toast.makeText(context, "您的预约已提交", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 7) {
                Toast.makeText(context, "该企业下没有库点，暂不支持提交", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 8) {
                //再次搜索
                mAdapter.setName(companyName);
                mAdapter.notifyDataSetChanged();
                isGetServe = false;
            } else if (msg.what == 9) {
                Toast.makeText(context, "无匹配信息，请重新输入!", Toast.LENGTH_SHORT).show();
                // A local Handler shadows the field. After 5000 ms it clears isGetServe, so typed
                // changes are ignored for 5 seconds after a no-match result, while submitted
                // searches and an emptied box still go through.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isGetServe = false;
                    }
                }, 5000);
            }
        }
    };


}
