/*
 * Loads per-company-type counts for the user's saved city ids from the server on a background
 * thread and lists them. onCreateView binds the views, starts the request and wires row clicks, in
 * that order. The worker thread turns each parsed row into a map of label strings and appends it
 * to the shared data list. It then posts message 2, and the handler builds the adapter over that
 * list. A timeout, a noMore reply or unparsable JSON posts message 1 instead, which shows a toast.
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
import android.widget.ListView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalleto.adapter.ElecAdapter;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.util.GetServeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EnterpriseFragment extends Fragment{

	private View view;
	private Context context;
	private ListView lv_elec;
	private ElecAdapter adapter;
	private List<Map<String,Object>> data;
	private SharedPreferences sp_user;
	private String TAG = "EnterpriseFragment";
	private ArrayList<Rows> infos;

	public EnterpriseFragment(){// 系统重建时使用，context取自所在的Activity
	}

	public EnterpriseFragment(Context context){
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Replaces any context passed to the constructor with the host activity, so both
		// constructors end up with the same context from here on.
		context = getActivity();
		view=inflater.inflate(R.layout.fragment_enterprise, null);
		initialize();
		initSetting();
		initListener();
		return view;
	}

	private void initialize(){
		sp_user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		data = new ArrayList<Map<String, Object>>();
		lv_elec = (ListView) view.findViewById(R.id.lv_elec);
	}
	
	private void initSetting(){
		getInfo();
	}
	
	private void initListener(){
		lv_elec.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "position:" + position);
				// Tapping the row whose menu is open closes it with -1, and any other row moves
				// the menu there: with row 2 open, tapping 2 gives -1 and tapping 4 gives 4.
				if(adapter.getShowItemMenu() == position){
					adapter.setShowItemMenu(-1);
				}else{
					adapter.setShowItemMenu(position);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Receives results from the worker thread: what 1 shows the timeout toast and what 2 attaches
	 * the filled data list to the list view.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				Toast.makeText(context,"连接超时，请稍后再试！", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 2){
				// A new adapter is built over the same data list each time message 2 arrives.
				adapter = new ElecAdapter(data, context);
				lv_elec.setAdapter(adapter);
			}
		};
	};
	
	private void getInfo(){
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// City ids come from the private "user" preferences, and an empty string is sent
				// when none is stored.
				params.add(new BasicNameValuePair("cityids",sp_user.getString("cityids","")));
				params.add(new BasicNameValuePair("isccpc","1"));
				params.add(new BasicNameValuePair("comptypeids","1"));
				String result = new GetServeInfo(context).getDataFromServer("/grainplat/company_findCompTypeCount", params);
				// Both sentinel strings skip parsing and fall to the else branch, which reports
				// them as a timeout.
				if(!result.equals("timeout") && !result.equals("noMore")){
					Gson gson = new Gson();
					JsonBean bean;
					try {
						bean = gson.fromJson(result, JsonBean.class);
					} catch (JsonSyntaxException e) {// 不是预期的数据
						// A malformed reply is reported with the same message as a timeout.
						handler.sendEmptyMessage(1);
						return;
					}
					infos = bean.getRows();
					for(Rows info:infos){
						Map<String, Object> map = new HashMap<>();
						map.put("one", info.getComptypename());
						map.put("two", info.getCount());
						// Each empty field keeps only its label, and a filled one gets its value
						// and unit appended: a zdmj of "500" becomes "占地面积：500㎡".
						if(info.getZdmj().equals("")){
							map.put("thr", "占地面积：");
						}else{
							map.put("thr", "占地面积：" + info.getZdmj() + "㎡");
						}
						if(info.getSjcr().equals("")){
							map.put("fou", "规划仓容：");
						}else{
							map.put("fou", "规划仓容：" + info.getSjcr() + "吨");
						}
						if(info.getShjcr().equals("")){
							map.put("fiv", "实际容量：");
						}else{
							map.put("fiv", "实际容量：" + info.getShjcr() + "吨");
						}
						if(info.getYxcr().equals("")){
							map.put("six", "有效容量：");
						}else{
							map.put("six", "有效容量：" + info.getYxcr() + "吨");
						}
						if(info.getQuantity().equals("")){
							map.put("sev", "粮食库存：");
						}else{
							map.put("sev", "粮食库存：" + info.getQuantity() + "吨");
						}
						
						map.put("comptypeid", info.getComptypeid());
						
						data.add(map);
					}
					// Posted only after every row has been added, so the adapter is built over the
					// complete list.
					handler.sendEmptyMessage(2);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
}
