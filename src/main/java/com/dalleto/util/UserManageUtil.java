/*
 * Adds a scope parameter to outgoing request lists, chosen by the userlevel and id that
 * GetServeInfo.loginFromServer saved in the "user" preferences.
 */
package com.dalleto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserManageUtil {
	private SharedPreferences sp_user;
	private String id;
	private String userlevel;
	
	/**
	 * Both values are read once here. An instance made before login, or kept across a re-login,
	 * uses empty or stale values.
	 */
	public UserManageUtil(Context context){
		sp_user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		userlevel = sp_user.getString("userlevel", "");
		id = sp_user.getString("id", "");
		Log.i("UserManageUtil","userlevel:"+userlevel+"  id:" +id);
	}
	//根据不同用户，添加对应参数
	public void addParams(List<NameValuePair> params){
		// Appends at most one pair. An empty or unknown level adds nothing.
		if (userlevel.equals("2")) {
			params.add(new BasicNameValuePair("provinceids", id));

		} else if (userlevel.equals("3")) {// 市级用户固定使用 cityid 71
			// Level 3 sends the fixed value "71" instead of the stored id. Levels 3 and 7 share
			// the cityids key.
			params.add(new BasicNameValuePair("cityids", "71"));

		} else if (userlevel.equals("4")) {
			params.add(new BasicNameValuePair("countyids", id));

		} else if (userlevel.equals("5")) {
			params.add(new BasicNameValuePair("companyids", id));

		} else if (userlevel.equals("6")) {
			params
					.add(new BasicNameValuePair("graindepotids",
							id));

		} else if (userlevel.equals("7")) {
			params.add(new BasicNameValuePair("cityids", id));

		}
		
	}

}
