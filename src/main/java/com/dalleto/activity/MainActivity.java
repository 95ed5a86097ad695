/*
 * The home screen of the app, opened at launch. It shows a grid of up to six feature buttons, a
 * short list of news items fetched from the server, and a popup menu whose entries depend on the
 * stored user level. Network calls run on plain background threads, and their results come back to
 * the UI thread as numbered messages through one shared Handler. That Handler also holds the
 * follow-up steps: version checking leads to fetching the release details and then to the update
 * dialog, and logout leads to the login screen or to exiting the app. The version fields and news
 * list are written by worker threads or the Handler and read later by the Handler and the click
 * listeners.
 */
package com.dalleto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hlzj.R;
import com.google.gson.Gson;
import com.dalleto.adapter.GridAdapter;
import com.dalleto.adapter.TitleAdapter;
import com.dalleto.application.ExitApplication;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.custom.TextViewDialog;
import com.dalleto.popup.PopupInterface;
import com.dalleto.popup.TitlePopup;
import com.dalleto.util.GetServeInfo;
import com.dalleto.util.UserManageUtil;
import com.dalleto.version.LocalUtil;
import com.dalleto.version.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：系统首页（程序入口）
 */
public class MainActivity extends Activity {
	
	private String TAG = "MainActivity";
	/**
	 * Holds the activity itself so the anonymous listeners and worker threads can build intents,
	 * dialogs and helpers without qualifying this.
	 */
	private Context context = MainActivity.this;
	
	private TextView tv_bottom ;  //显示登录账号名称
	private ImageView iv_setting ;  //设置
	/**
	 * Three separate preference files, "main", "user" and "version", are opened in initialize;
	 * onResume and the Handler depend on them being set before they run.
	 */
	private SharedPreferences sp_main , sp_user , sp_version ;  //定义sp
	/**
	 * Read once in initialize. The popup menu layout, the popup actions and the booking screen
	 * choice all branch on the values "6" and "7".
	 */
	private String userlevel ;  //用户等级
	private String[] text ;  //GridView控件的文本显示
	private int[] image ;  //GridView控件图片
	/**
	 * Visibility switch for each grid entry, index-aligned with text and image. onResume
	 * overwrites it from the "flag" preference before it builds the grid.
	 */
	private boolean[] flag ;  //定义标志位
	private List<Map<String , Object>> data ;  //GridView菜单数据
	private GridAdapter adapter ;  //适配器
	private Map<String , Object> map ;  //map集合对象
	private GridView gv_main ;  //菜单GridView控件
	private ListView lv_message ;  //ListView 显示相关信息控件
	/**
	 * News rows the list click listener reads by position. It is replaced on the UI thread by
	 * message 1, so it matches what the TitleAdapter shows.
	 */
	private List<Map<String , Object>> data2 ;  //新闻公告数据
	/**
	 * Popup entries. With level "6" there are six rows, because "信息发布" is inserted at index 1.
	 * Otherwise there are five, and the later entries move up one index.
	 */
	private List<Map<String , Object>> data3 ;  //菜单按钮数据
	private TitlePopup titlePopup ;  //菜单按钮对象
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs on the main
	 * thread. Codes: 0/1 news failed or loaded, 2/3 a newer version exists or not, 4 show the
	 * update dialog, 10 logout to the login screen, 11 logout and exit.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "获取新闻失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				data2 = (List<Map<String, Object>>) msg.obj;  //界面线程换上新取的新闻
				lv_message.setAdapter(new TitleAdapter(data2, context));
				break;
			case 2:
				// Records in the "version" preferences whether a newer release exists, then starts
				// the second request for its details.
				sp_version.edit().putBoolean("isShowNew", true).commit();
				getVersionInfo();  //获取新版本信息
				break;
			case 3:
				sp_version.edit().putBoolean("isShowNew", false).commit();
				break;
			case 4:
				VersionUtil vu = new VersionUtil(context);
				// version, appSize, content and appUrl were written by the worker threads in
				// checkVersion and getVersionInfo before they sent messages 2 and 4.
				vu.showVersionDialog(version, appSize, content, appUrl);  //弹出提示更新信息
				break;
			case 10:
				sp_user.edit().clear().commit();  //清除用户登录信息
				sp_main.edit().clear().commit();  //清除设置信息
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				break;
			case 11:
				// Login data survives exit only when the "save" preference is true. Otherwise both
				// the "user" and "main" files are wiped first.
				boolean isSave = getSharedPreferences("user", MODE_PRIVATE).getBoolean("save", false);
				if(!isSave){
					getSharedPreferences("user", MODE_PRIVATE).edit().clear().commit();
					getSharedPreferences("main", MODE_PRIVATE).edit().clear().commit();
				}
				ExitApplication.getInstance().exit();  //退出应用程序
				break;
			}
		}
	};
	/**
	 * Set by checkVersion and then used by getVersionInfo to pick the matching row from the
	 * server's version list.
	 */
	private String version ;  //请求下来的版本号
	private String content ;  //版本升级信息
	private String appSize ;  //请求下来的APP大小
	private String appUrl ;  //APP下载路径地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//主要实现的是控件的初始化
		initialize();
		
		//初始设置
		initSetting();
		
		//事件监听
		initListener();
		
		//将该页面添加到ExitApplication集合
		ExitApplication.getInstance().addActivity(this);
	}
	/**
	 * 主要实现的是控件的初始化
	 */
	private void initialize() {
		// The preferences must be opened before the userlevel read below and before anything in
		// initSetting or onResume runs.
		sp_main = getSharedPreferences("main", Context.MODE_PRIVATE);
		sp_user = getSharedPreferences("user", Context.MODE_PRIVATE);
		sp_version = getSharedPreferences("version", Context.MODE_PRIVATE);
		userlevel = sp_user.getString("userlevel", "");
		
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		gv_main = (GridView) findViewById(R.id.gv_main);
		// 资源对应的字符串数组
		text = new String[] { "政策信息", "库点分布", "质价标准", "价格测算", "在线预约", "联系我们" };
		// 定义一个与之相对应的图片资源id数组
		image = new int[] { R.drawable.main_11, R.drawable.main_01,
				R.drawable.main_06, R.drawable.main_04, R.drawable.main_03,
				R.drawable.main_10 };
		// 定义小菜单填充数据的标志位
		flag = new boolean[] { true, true, true, true, true, true };
		
		
		data = new ArrayList<Map<String,Object>>();
		// 往数据源中添加数据
        for(int i = 0 ; i < text.length ; i ++){
        	Map<String, Object> map = new HashMap<String, Object>();
        	map.put("text", text[i]);
        	map.put("image", image[i]);
        	data.add(map);
        }
        // 实例化适配器
   		adapter = new GridAdapter(data, context);
   		lv_message = (ListView) findViewById(R.id.lv_message);
   		
   		data2 = new ArrayList<Map<String,Object>>();
   		data3 = new ArrayList<Map<String,Object>>();
   		Map<String, Object> map = new HashMap<String, Object>();
   		map.put("image", R.drawable.popup1);
   		map.put("text", "切换用户");
   		data3.add(map);
   		// Only level "6" gets the extra "信息发布" entry, which shifts every later popup index. The
   		// popup listener's switch mirrors this shift.
   		if(userlevel.equals("6")){
   			map = new HashMap<String, Object>();
   			map.put("image", R.drawable.popup5);
   			map.put("text", "信息发布");
   			data3.add(map);
   		}
   		map = new HashMap<String, Object>();
   		map.put("image", R.drawable.popup2);
   		map.put("text", "信息修改");
   		data3.add(map);
   		map = new HashMap<String, Object>();
   		map.put("image", R.drawable.popup3);
   		map.put("text", "版本信息");
   		data3.add(map);
   		map = new HashMap<String, Object>();
   		map.put("image", R.drawable.popup4);
   		map.put("text", "关于我们");
   		data3.add(map);
   		map = new HashMap<String, Object>();
   		map.put("image", R.drawable.icon_setting);
   		map.put("text", "设置");
   		data3.add(map);
   		
   		titlePopup = new TitlePopup(context, data3);
	}
	/**
	 * 主要实现的是设置对象的设置
	 */
	private void initSetting() {
		// The footer shows the stored display name followed by the bottom string resource; if no
		// name is stored, only the resource text appears.
		tv_bottom.setText(sp_user.getString("name", "") + getResources().getString(R.string.bottom));
		// Defaults to true, so the version check runs on every creation unless the "version"
		// preferences turn it off.
		boolean isAuto = sp_version.getBoolean("isAutoCheckVersion", true);
		if(isAuto){
			checkVersion();  //检测版本的方法
		}
	}
	/**
	 * 主要实现的是控件的监听事件
	 */
	private void initListener() {
		// 监听ListView控件item点击事件
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "position:" + position);
				Intent intent = new Intent(context, ContentActivity.class);
				intent.putExtra("title", (String)data2.get(position).get("title"));
				intent.putExtra("content", (String)data2.get(position).get("content"));
				intent.putExtra("author", (String)data2.get(position).get("author"));
				startActivity(intent);
			}
		});
		iv_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titlePopup.show(v);
			}
		});
		// The branches assume which is the row of data3. For level "6", row 1 is message sending
		// and each later row is one entry further down. For other levels, row 1 is already "信息修改",
		// so case 5 only has a row for level "6".
		titlePopup.setOnItemPopupListener(new PopupInterface() {
			@Override
			public void onItemPopupListener(int which) {
				Log.d(TAG, "position:"+which);
				switch (which) {
				case 0:
					changeUser();  //切换用户方法
					break;
				case 1:
					// Level "6" gets the send screen here. Level "7" and every other level get one
					// of the two update screens.
					if(userlevel.equals("6")){
						Intent intent = new Intent(context , MessageSendActivity.class);
						startActivity(intent);
					}else if(userlevel.equals("7")){
						Intent intent = new Intent(context , MessageUpdateActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(context , MessageUpdateHighActivity.class);
						startActivity(intent);
					}
					break;
				case 2:
					if(userlevel.equals("6")){
						Intent intent = new Intent(context , MessageUpdateHighActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(context , VersionInfoActivity.class);
						startActivity(intent);
					}
					break;
				case 3:
					if(userlevel.equals("6")){
						Intent intent = new Intent(context , VersionInfoActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(context , AboutUsActivity.class);
						startActivity(intent);
					}
					break;
				case 4:
					if(userlevel.equals("6")){
						Intent intent = new Intent(context , AboutUsActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(context , SettingActivity.class);
						startActivity(intent);
					}
					break;
				case 5:
					Intent intent = new Intent(context , SettingActivity.class);
					startActivity(intent);
					break;
				}
			}
		});
	}
	public void changeUser() {
		TextViewDialog.Builder builder = new TextViewDialog.Builder(context);
		builder.setTitle("切换用户");
		builder.setMessage("    确定要注销当前用户吗！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// logoutFromServe sends message 10 whether or not the server call
						// succeeds, so local data is cleared and the login screen opens in both
						// cases.
						logoutFromServe();  //从服务器注销
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * 主要实现的是从服务器注销
	 */
	private void logoutFromServe() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				UserManageUtil umu = new UserManageUtil(context);
				umu.addParams(params);
				params.add(new BasicNameValuePair("user.username", sp_user.getString("username", "")));
				GetServeInfo gsi = new GetServeInfo(context);
				// The code treats the exact strings "timeout" and "noMore" as failure. Both
				// branches still post message 10, and the failure branch only adds a log line.
				String result = gsi.getDataFromServer("/grainplat/login_logout", params);
				if(result.equals("timeout") || result.equals("noMore")){
					Log.d(TAG, "从服务器登出失败");
					handler.sendEmptyMessage(10);
				}else{
					handler.sendEmptyMessage(10);
				}
			}
		}).start();
	}
	/*
	 * 实现的功能：从服务器端获取信息，主要实现的是获取新闻公告信息
	 */
	private void getServerInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				UserManageUtil umu = new UserManageUtil(context);
				umu.addParams(params);
				// Asks the server for up to five rows with notice status 1.
				params.add(new BasicNameValuePair("rows", "5"));
				params.add(new BasicNameValuePair("noticestatus", "1"));
				GetServeInfo gsi = new GetServeInfo(context);
				String result = gsi.getDataFromServer("/grainplat/news_findIndexNewsByRow", params);
				if(result.equals("timeout") || result.equals("noMore")){
					handler.sendEmptyMessage(0);
				}else{
					Gson gson = new Gson();
					JsonBean json = gson.fromJson(result, JsonBean.class);
					ArrayList<Rows> rows = json.getRows();
					List<Map<String, Object>> news = new ArrayList<Map<String,Object>>();
					// Each server row becomes a map with the "title", "content" and "author" keys
					// that the list click listener later puts into the ContentActivity intent.
					for(Rows r:rows){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", r.getSubject());
						map.put("content", r.getContent());
						map.put("author", r.getAuthor());
						news.add(map);
					}
					// The finished list is handed to the UI thread as the message object rather
					// than assigned here, so data2 is only ever replaced on the main thread.
					handler.obtainMessage(1, news).sendToTarget();
				}
			}
		}).start();
	}
	
	protected void checkVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The version request carries only apptype 2, using the call that needs no login,
				// so it works before any user data exists.
				params.add(new BasicNameValuePair("apptype", "2"));
				GetServeInfo gsi = new GetServeInfo(context);
				String result = gsi.getDataFromServerNoLogin("/grainplat/sysMessage_findLastAppversion", params);
				try {
					JSONObject json = new JSONObject(result);
					String serverVersion = json.getString("version");
					String localVersion = LocalUtil.getLocalVersion(context);
					int serverVersionCode = LocalUtil.convertIntVersion(serverVersion);
					int localVersionCode = LocalUtil.convertIntVersion(localVersion);
					Log.d(TAG, "serverVersionCode:"+serverVersionCode+"  localVersionCode:"+localVersionCode);
					// Both version strings go through LocalUtil.convertIntVersion and are compared
					// as ints. Only a strictly greater server value counts as an update; an equal
					// value sends message 3.
					if(serverVersionCode > localVersionCode){
						//更新
						version = serverVersion;
						handler.sendEmptyMessage(2);
					}else{
						//不更新
						Log.d(TAG, "已经是最新版本");
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					Log.d(TAG, "检测版本的json数据异常");
				}
			}
		}).start();
	}
	
	protected void getVersionInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetServeInfo gsi = new GetServeInfo(context);
				String result = gsi.getDataFromServer("/grainplat/sysMessage_findPageAppversion", null);
				if(result.equals("timeout") || result.equals("noMore")){
					Log.d(TAG, "获取新版本信息失败");
					return;
				}
				Gson gson = new Gson();
				JsonBean json = gson.fromJson(result, JsonBean.class);
				ArrayList<Rows> rowses = json.getRows();
				for(Rows rows : rowses){
					// Picks the row with apptype "2" whose version equals the one found by
					// checkVersion. If none matches, content, appSize and appUrl keep their
					// earlier values and message 4 is still sent.
					if(rows.getApptype().equals("2") && rows.getVersion().equals(version)){
						content = rows.getVersioninfo() ;
						if(content != null){
							// Turns the literal two-character sequence backslash-n in the server
							// text into real line breaks for the dialog.
							content = content.replace("\\n", "\n");
						}
						appSize = rows.getAppsize();
						appUrl = rows.getUrl();
						break;
					}
				}
				handler.sendEmptyMessage(4);
			}
		}).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The preference is expected in a form like "[true, false, true, true, true, true]".
		// Removing brackets and spaces and then splitting on commas gives six tokens, and
		// parseBoolean turns each into flag[i]. An empty or missing value keeps the current flags.
		if(!sp_main.getString("flag", "").equals("")){
			String[] str = sp_main.getString("flag", "").replace("[", "").replace("]", "").replace(" ", "").split(",");
			for(int i = 0 ; i < str.length ; i ++){
				flag[i] = Boolean.parseBoolean(str[i]);
			}
		}
		// The grid is rebuilt on every resume, so changes to the visibility flags show as soon as
		// the user returns to this screen.
		data = new ArrayList<Map<String,Object>>();
		// 往数据源中添加数据
        for(int i = 0 ; i < text.length ; i ++){
        	if(flag[i]){
        		map = new HashMap<String, Object>();
            	map.put("text", text[i]);
        		map.put("image", image[i]);
        		data.add(map);	
        	}
        }
        // 实例化适配器
   		adapter = new GridAdapter(data, MainActivity.this);
   		// 绑定适配器
   		gv_main.setAdapter(adapter);
   		// 注册监听器
   		gv_main.setOnItemClickListener(listener);
   		
   		// Cleared before the refresh; message 1 replaces it when the news request succeeds.
   		data2 = new ArrayList<Map<String,Object>>();
   		getServerInfo();  //从服务器获取信息
   		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		 if ((keyCode == KeyEvent.KEYCODE_BACK)){
			 // A repeat count of 0 limits the dialog to the first key event, so holding Back does
			 // not stack dialogs.
			 if (event.getRepeatCount() == 0){
	                // 按了一次
				 TextViewDialog.Builder builder = new TextViewDialog.Builder(
							MainActivity.this);
				 builder.setTitle("退出");
				 builder.setMessage("    确定要退出吗？");
				 builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									logoutAndExit();  //执行注销函数
									dialog.dismiss();
								}
							});
				 builder.create().show();
	        } 
		 }
		return false;
	}
	private void logoutAndExit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				UserManageUtil umu = new UserManageUtil(context);
				umu.addParams(params);
				params.add(new BasicNameValuePair("user.username", sp_user.getString("username", "")));
				GetServeInfo gsi = new GetServeInfo(context);
				// Like logoutFromServe, both outcomes send message 11, so the app exits even when
				// the server logout fails.
				String result = gsi.getDataFromServer("/grainplat/login_logout", params);
				if(result.equals("timeout") || result.equals("noMore")){
					Log.d(TAG, "从服务器登出失败");
					handler.sendEmptyMessage(11);
				}else{
					handler.sendEmptyMessage(11);
				}
			}
		}).start();
	}
	/**
	 * 定义一个匿名内部类，作为GridView的点击监听器
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		// 重写onItemClick方法
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 获取点击item中的文本对象
			LinearLayout layout = (LinearLayout) view;
			TextView tv_text = (TextView)layout.findViewById(R.id.tv_text);
			String btmc = tv_text.getText().toString();
			if(btmc.equals(text[0])){
				Intent intent = new Intent(MainActivity.this , MessageActivity.class);
				intent.putExtra("title", text[0]);
				startActivity(intent);
			}else if(btmc.equals(text[1])){
				Intent intent = new Intent(MainActivity.this , ElectronicMapActivity.class);
				startActivity(intent);
			}else if(btmc.equals(text[2])){
				Intent intent = new Intent(MainActivity.this , MessageActivity.class);
				intent.putExtra("title", text[2]);
				startActivity(intent);
			}else if(btmc.equals(text[3])){
				Intent intent = new Intent(MainActivity.this , PriceCalculateActivity.class);
				startActivity(intent);
			}else if(btmc.equals(text[4])){
				Intent intent = null ;
				// The booking screen depends on the level: "6" and "7" each have their own, and
				// any other value, including an empty one, gets the admin screen.
				if(userlevel.equals("6")){
					intent = new Intent(MainActivity.this , OrderHighActivity.class);
				}else if(userlevel.equals("7")){
					intent = new Intent(MainActivity.this, OrderActivity.class);
				}else{
					intent = new Intent(MainActivity.this, OrderAdminActivity.class);
				}
				startActivity(intent);
			}else if(btmc.equals(text[5])){
				Intent intent = new Intent(MainActivity.this , PhoneActivity.class);
				startActivity(intent);
			}
		}
	};
}
