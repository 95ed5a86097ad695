/*
 * Talks to a configured HTTP server. The constructor reads host, port and credentials from the
 * "server" and "user" preferences, with resource defaults. loginFromServer checks the credentials
 * and saves the returned user profile into "user". The two getData methods post to a path on that
 * host and normalise the reply. UserManageUtil later reads the saved userlevel and id to scope
 * requests, so a successful loginFromServer must come first.
 */
package com.dalleto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.hlzj.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServeInfo {
	private SharedPreferences sp_serve;
	private SharedPreferences sp_user;
	private String ip;
	private String port;
	private String username;
	private String password;

	private String TAG = "GetServeInfo";
	public GetServeInfo(Context context) {
		sp_serve = context.getSharedPreferences("server", Context.MODE_PRIVATE);
		sp_user = context.getSharedPreferences("user", Context.MODE_PRIVATE);

		// Stored values take priority. The R.string entries are used only until "ip", "port",
		// "username" or "password" has been written.
		ip = sp_serve.getString("ip", context.getResources().getString(R.string.ip));
		port = sp_serve.getString("port", context.getResources().getString(R.string.port));
		username = sp_user.getString("username", context.getResources().getString(R.string.username));
		password = sp_user.getString("password", context.getResources().getString(R.string.password));
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		// Changes only this instance. The stored preference is left untouched, so a new
		// GetServeInfo reads the saved name again.
		this.username = username;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		// Like setUsername, this affects only the requests this instance makes.
		this.password = password;
	}
	
	/*
	 *登录验证并获取人员信息
	 */
	public int loginFromServer(){
		// Returns -1 for no host, a timeout or an unreadable reply. Returns 0 when the reply
		// carries loginflag "0", and 1 once the profile is stored.
		int result = -1;	
		MyHttpClient client = new MyHttpClient();
		String url;
		String loginResult;
		
		List<NameValuePair> valuePairs=new ArrayList<NameValuePair>();//此集合存储请求参数  
		valuePairs.add(new BasicNameValuePair("user.username", username));
		valuePairs.add(new BasicNameValuePair("user.password", password));
		if(!ip.equals("") && !port.equals("") &&ip != null && port !=null){
			url="http://" + ip + ":" + port + "/grainplat/login_loginApp";
			Log.d(TAG, "LoginURL="+url);		
			loginResult = client.executePost(url, valuePairs);		
		}else{
			// An empty ip or port is treated the same as a network timeout.
			loginResult = "timeout";
		}
		
		if(loginResult.equals("timeout")){
			result = -1;
		}else if(loginResult.contains("\"loginflag\":\"0\"")){
			result = 0;
		}else{
			try {
				JSONObject object = new JSONObject(loginResult);
				// Any missing key throws JSONException, which gives -1 with nothing saved.
				object=object.getJSONObject("user");
				String latitude = object.getString("latitude");
				String longitude= object.getString("longitude");
				String userlevel= object.getString("userlevel");
				String userid = object.getString("userid");
				String cityids= object.getString("cityid");
				String id = "";
				String name = "";
				// The level picks which id and name are kept. A level outside 2 to 7 stores both
				// as empty strings.
				if(userlevel.equals("2")){//省级用户
					id = object.getString("provinceid");
					name = object.getString("provincename");
						
				}else if(userlevel.equals("3")){//市级用户
					id = object.getString("cityid");
					name = object.getString("cityname");			
							
				}else if(userlevel.equals("4")){//县级用户
					id = object.getString("countyid");
					name = object.getString("countyname");
							
				}else if(userlevel.equals("5")){//企业级用户
					id = object.getString("companyid");
					name = object.getString("countyname");
							
				}else if(userlevel.equals("6")){//直属库级用户
					id = object.getString("graindepotid");
					name ="";
							
				}else if(userlevel.equals("7")){//中央级用户
					id = object.getString("cityid");
					name ="";
							
				}
				
				// UserManageUtil reads these keys. commit writes them synchronously before 1 is
				// returned.
				SharedPreferences.Editor editor = sp_user.edit();
				editor.putString("latitude", latitude);
				editor.putString("longitude", longitude);
				editor.putString("userlevel", userlevel);
				editor.putString("userid", userid);
				editor.putString("id", id);
				editor.putString("name", name);
				editor.putString("cityids", cityids);// 为统计定位到省上的时候保存了 市级的cityid
				Log.d("name:", name);
				editor.commit();
				result = 1;
			} catch (JSONException e) {			
				e.printStackTrace();
				result = -1;
			}
		}
	return result;
	}
	

	/**
	 * 在登录验证后，从服务器获取数据
	 * @param url
	 * @param params
	 * @return result 网络数据（成功），"noMore"（无数据或异常），"timeout"（超时）
	 */
	public String getDataFromServer(String url,List<NameValuePair> params) {
		/*网络连接*/
		MyHttpClient client = new MyHttpClient();
		// Posts the credentials to login_login on the same client first. That reply is never read;
		// only the data request's reply is returned.
		String loginUrl = "http://" + ip + ":" + port + "/grainplat/login_login";
		List<NameValuePair> loginPairs = new ArrayList<NameValuePair>();//账号密码放在POST表单中编码发送
		loginPairs.add(new BasicNameValuePair("user.username", username));
		loginPairs.add(new BasicNameValuePair("user.password", password));
		String result;
		client.executePost(loginUrl, loginPairs);
		
		// The logged URL shows params in query form only for reading. The request itself goes to
		// the bare URL, with params passed separately.
		Log.d(TAG, "Url:" + "http://" + ip + ":" + port + url + DataUtil.formatParams(params));
		result = client.executePost("http://" + ip + ":" + port + url, params);
		/*处理数据*/
		if (result != null) {
			if (result.equals("timeout")) {
				Log.d(TAG, "result:"+result);
				result = "timeout";
			} else if (result.contains("发现异常信息") || result.equals("null") || result.contains("\"total\":0")) {
				result = "noMore";
			}
		} else {
			result = "noMore";
		}
		return result;
	}


	/**
	 * 获取服务器数据 无需登录验证
	 * @param url
	 * @param params
	 * @return
	 */
	public String getDataFromServerNoLogin(String url,List<NameValuePair> params) {
		/*网络连接*/
		MyHttpClient client = new MyHttpClient();
		String result;

		Log.d(TAG, "Url:" + "http://" + ip + ":" + port + url + DataUtil.formatParams(params));
		// Same request and reply handling as getDataFromServer, but without the login post first.
		result = client.executePost("http://" + ip + ":" + port + url, params);
		/*处理数据*/
		if (result != null) {
			if (result.equals("timeout")) {
				Log.d(TAG, "result:"+result);
				result = "timeout";
			} else if (result.contains("发现异常信息") || result.equals("null") || result.contains("\"total\":0")) {
				result = "noMore";
			}
		} else {
			result = "noMore";
		}
		return result;
	}
}
