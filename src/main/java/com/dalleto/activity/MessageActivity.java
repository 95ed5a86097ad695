/*
 * Shows a paged, pull-to-refresh list of news items titled by the launching intent, and opens
 * ContentActivity with an item's subject and content when it is tapped. Network calls run on
 * worker threads, which build a new list and post it with a message code to the handler. The
 * handler, on the UI thread, swaps that list into data and updates the adapter and the list's
 * header and footer. For the special category title, getNewsCate must resolve newscate first; it
 * then starts the first getInfo through message 6. currentPage is shared state: onLoadingMore
 * raises it before a pull-up, and getInfo lowers it again when that request fails or finds
 * nothing.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.google.gson.Gson;
import com.dalleto.adapter.MessageAdapter;
import com.dalleto.application.ExitApplication;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.custom.RefreshListView;
import com.dalleto.listener.OnRefreshListener;
import com.dalleto.util.GetServeInfo;
import com.dalleto.util.UserManageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageActivity extends Activity implements OnRefreshListener{
	private Context context;
	/**
	 * Rows per page, read from an integer resource; onLoadingMore also uses it to decide whether
	 * another page can exist.
	 */
	private int PAGE_SIZE;
	private String title,newscate;
	private TextView tv_title,tv_bottom;
	private RefreshListView lv;
	private SharedPreferences sp_serve,sp_user;
	private List<Map<String,Object>> data;
	private MessageAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * One-based number of the last page appended; a pull-down reload uses it to size one request
	 * that covers every page loaded so far.
	 */
	private int currentPage=1;
	private static final String TAG="MessageActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initialize();
		initSetting();
		initListener();
		ExitApplication.getInstance().addActivity(this);
	}
	/**
	 * 初始化组件
	 */
	private void initialize() {
		progressDialog=new ProgressDialog.Builder(this).create();
		context=MessageActivity.this;
		// Only the ip and port entries of this store are read, to build icon URLs in getInfo.
		sp_serve=getSharedPreferences("server",Context.MODE_PRIVATE);
		sp_user=getSharedPreferences("user",Context.MODE_PRIVATE);
		
		Intent intent=getIntent();
		title=intent.getStringExtra("title");
		
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_bottom=(TextView)findViewById(R.id.tv_bottom);
		lv=(RefreshListView)findViewById(R.id.lv_refresh);
		
		data=new ArrayList<Map<String,Object>>();
		PAGE_SIZE=getResources().getInteger(R.integer.PAGE_SIZE);
	}
	/**
	 * 设置组件初始化
	 */
	private void initSetting() {
		tv_title.setText(title);
		// Footer text is the stored user name, or empty if there is none, followed by a string
		// resource.
		tv_bottom.setText(sp_user.getString("name", "")+getResources().getString(R.string.bottom));
		// title must be non-null here. This category's list query needs a newscate code, so the
		// category lookup runs first and starts the first load itself.
		if (title.equals("质价标准")) {
			getNewsCate();
		}else {
			getInfo(true, "");
		}
	}
	/**
	 * 初始化事件监听器
	 */
	private void initListener() {
		lv.setOnRefreshListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,int position, long id) {
				// The list is treated as having one leading row before the first data item, so the
				// position is shifted down by one to index data; keys two and six hold subject and
				// content as filled in getInfo.
				position=position-1;
				Log.d(TAG,"position:"+position);
				Intent intent=new Intent(context,ContentActivity.class);
				intent.putExtra("title", (String)data.get(position).get("two"));
				intent.putExtra("content", (String)data.get(position).get("six"));
				startActivity(intent);
			}
		});
	}
	/**
	 * 获取新闻大类
	 */
	public void getNewsCate(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The progress dialog stays up through message 6 and the follow-up getInfo, whose
				// first-load paths dismiss it with message 11.
				handler.sendEmptyMessage(10);
				String url="/grainplat/news_findNewsCate";
				String result=new GetServeInfo(context).getDataFromServer(url, null);
				if (result.equals("timeout")) {
					handler.sendEmptyMessage(11);
					handler.sendEmptyMessage(2);
				}else if(result.equals("noMore")){
					handler.sendEmptyMessage(11);
				}else {
					try {
						Gson gson=new Gson();
						JsonBean bean=gson.fromJson(result, JsonBean.class);
						ArrayList<Rows> rowses=bean.getRows();
						for (Rows row : rowses) {
							// Takes the first category whose display string equals the screen
							// title; if none matches, newscate stays null.
							if (row.getNewscatestr().equals(title)) {
								newscate=row.getNewscate();
								break;
							}
						}
						Log.d(TAG, "newscate:"+newscate);
						handler.sendEmptyMessage(6);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG, "获取新闻大类出错！");
						handler.sendEmptyMessage(11);
					}
				}
			}
		}).start();
	}
	/**
	 * 获取数据
	 * @param isFirst 是否是第一次请求数据
	 * @param pullState 状态
	 */
	public void getInfo(final boolean isFirst,final String pullState){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url="/grainplat/news_findNewsforHL";
				// Appends go onto this copy, so a pull-up result holds the old rows plus the new
				// page.
				List<Map<String,Object>> loaded=new ArrayList<Map<String,Object>>(data);  //在副本上加载，由界面线程换上
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				UserManageUtil umu=new UserManageUtil(context);  //当前用户管理类
				umu.addParams(params);   //添加用户参数
				
				params.add(new BasicNameValuePair("item.spflag","1"));
				params.add(new BasicNameValuePair("item.noticestatus","1"));
				if (title.equals("质价标准")) {   //如果是质价标准需要加newscate字段
					params.add(new BasicNameValuePair("newscate", newscate));
				}
				if (pullState.equals("pullDown")) {
					loaded.clear();
					params.add(new BasicNameValuePair("page", String.valueOf(1)));
					// Reloads every page seen so far as a single page 1: with currentPage 3 and
					// PAGE_SIZE 10 this asks for page 1 with 30 rows, so the refreshed list is as
					// long as before.
					params.add(new BasicNameValuePair("Rows",String.valueOf(currentPage*PAGE_SIZE)));   //请求页面大小
				}else {
					params.add(new BasicNameValuePair("page", String.valueOf(currentPage)));
					params.add(new BasicNameValuePair("Rows",String.valueOf(PAGE_SIZE)));   //请求页面大小
				}
				String result=new GetServeInfo(context).getDataFromServer(url, params);    //请求网络数据
				if (result.equals("timeout")) {   //请求连接超时
					if (pullState.equals("pullUp")) {   //页码减1，下次重新加载此页
						currentPage--;
					}
					// Message 11 dismisses the dialog; message 2 shows the timeout toast and hides
					// both header and footer.
					handler.sendEmptyMessage(11);
					handler.sendEmptyMessage(2);
				}else if(result.equals("noMore")){   //没有数据
					if (pullState.equals("pullUp")) {   //如果是向上拉且result=="noMore",那么显示“没有更多”,并将页码减1
						currentPage--;
					}
					handler.sendEmptyMessage(11);
					handler.sendEmptyMessage(4);
				}else {
					try {
						Gson gson=new Gson();
						Map<String,Object> map;  //用于接收一行的数据
						JsonBean bean=gson.fromJson(result, JsonBean.class);
						ArrayList<Rows> rowses=bean.getRows();  //获取rows
						
						for(Rows rows : rowses){
							map=new HashMap<String, Object>();
							// The host and port come from the stored preferences, falling back to
							// string resources when absent, and the row's icon path is appended
							// under /grainplat/.
							map.put("one", "http://"+sp_serve.getString("ip", getResources().getString(R.string.ip))
									      +":"+sp_serve.getString("port", context.getResources().getString(R.string.port))
								          +"/grainplat/"+rows.getSubjecticon());  //图标地址
							Log.d(TAG, ""+map.get("one"));
							map.put("two", rows.getSubject());   //标题
							// Keys one to six form the row map handed to MessageAdapter; thr
							// carries the row's isup value.
							map.put("thr", rows.getIsup());
							map.put("fou", rows.getUptimestr());  //上传时间
							map.put("fiv", rows.getTypename());   //类型
							map.put("six", rows.getContent());    //内容
							loaded.add(map);
						}
						// Code 0 binds a new adapter, 3 refreshes after a pull-up and 5 after a
						// pull-down; each carries the whole new list as obj. A first load with an
						// empty pullState sends only code 0.
						if (isFirst) {  //如果是第一次请求数据
							handler.sendEmptyMessage(11);
							handler.obtainMessage(0, loaded).sendToTarget();
						}else {
							if(pullState.equals("pullUp")){  //上拉加载更多数据
								handler.obtainMessage(3, loaded).sendToTarget();
							}else if(pullState.equals("pullDown")){ //下拉刷新数据
								handler.obtainMessage(5, loaded).sendToTarget();
							}
						}
					} catch (Exception e) {
						// A parse failure is handled like a timeout, including rolling back a
						// pull-up page increment.
						e.printStackTrace();
						if (pullState.equals("pullUp")) {
							currentPage--;
						}
						handler.sendEmptyMessage(11);
						handler.sendEmptyMessage(2);
						Log.d(TAG, "请求网络数据出错!");
					}
				}
			}
		}).start();
	}
	@Override
	public void onDownPullRefresh() {
		getInfo(false,"pullDown");
	}
	@Override
	public void onLoadingMore() {
		// Fewer rows loaded in total than one page means the last response was already short, so
		// no further page is requested: with PAGE_SIZE 10 and 7 rows the footer just hides.
		if (data.size()<PAGE_SIZE) {
			lv.hideFooterView();
		}else {
			// Raised before the request; getInfo lowers it again on timeout, no data or parse
			// failure, so the same page is asked for next time.
			currentPage++;
			getInfo(false,"pullUp");
		}
	}
	/**
	 * Created on the thread that constructs the activity, so everything here runs on the UI
	 * thread; worker threads reach the views only through these message codes.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Any message carrying a list replaces data wholesale; this is the only place worker
			// results become the shared list.
			if (msg.obj!=null) {  //新加载的数据
				data=(List<Map<String,Object>>)msg.obj;
			}
			if(msg.what==0){
				bindAdapter();
			}else if(msg.what==2){
				Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT).show();
				lv.hideHeaderView();
				lv.hideFooterView();
			}else if(msg.what==3){
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				lv.hideFooterView();
			}else if(msg.what==4){
				lv.hideHeaderView();
				lv.hideFooterView();
				Toast.makeText(context, "暂无更多信息！", Toast.LENGTH_SHORT).show();
			}else if(msg.what==5){
				// A pull-down can arrive before any adapter exists, for example after a failed
				// first load, so the adapter is created here.
				if (adapter==null) {
					bindAdapter();
				}else {
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}
				lv.hideHeaderView();
			}else if(msg.what==6){
				getInfo(true, "");
			}else if (msg.what==10) {
				progressDialog.show();
			}else if(msg.what==11){
				progressDialog.dismiss();
			}
		};
	};
	/**
	 * 绑定适配器
	 */
	public void bindAdapter(){
		// Builds a fresh adapter over the current data list; later updates go through setData
		// instead.
		adapter=new MessageAdapter(data,context);
		lv.setAdapter(adapter);
	}
	/**
	 * 顶部返回 
	 * @param v
	 */
	public void history_back(View v){
		finish();
	}
}
