package com.dalleto.verification;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalleto.application.ExitApplication;
import com.dalleto.util.MyHttpClient;
import com.example.hlzj.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：短信验证码（通过服务器的短信验证服务）
 */
public class MobileMessage {

	/**
	 * 发送验证码
	 * @return 成功返回"success"
	 */
	public static String sendMsg(String phone) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phone));
		return post("/sms/sendcode", params);
	}

	/**
	 * 校验验证码
	 * @return 正确返回"success"
	 */
	public static String checkMsg(String phone, String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phone));
		params.add(new BasicNameValuePair("code", code));
		return post("/sms/verifycode", params);
	}

	private static String post(String path, List<NameValuePair> params) {
		Context context = ExitApplication.getInstance();
		SharedPreferences sp_serve = context.getSharedPreferences("server", Context.MODE_PRIVATE);
		String url = "http://" + sp_serve.getString("ip", context.getString(R.string.ip)) + ":"
				+ sp_serve.getString("port", context.getString(R.string.port)) + path;
		String result = new MyHttpClient().executePost(url, params);
		try {
			return new JSONObject(result).getInt("code") == 200 ? "success" : "fail";
		} catch (JSONException e) {
			return result.equals("timeout") ? "timeout" : "fail";
		}
	}
}
