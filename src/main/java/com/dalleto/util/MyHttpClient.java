package com.dalleto.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 类说明：HTTP客户端，同一实例保持服务器的会话(Cookie)
 */
public class MyHttpClient {

	private static final String TAG = "MyHttpClient";
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;
	private String cookie;

	public String executeGet(String url) {
		return execute(url, null);
	}

	public String executePost(String url, List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			try {
				for (NameValuePair pair : params) {
					if (body.length() > 0) {
						body.append("&");
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=")
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
			} catch (IOException e) {
				return "timeout";
			}
		}
		return execute(url, body.toString());
	}

	/**
	 * @param body 为null时发送GET请求，否则POST表单
	 * @return 返回内容，连接失败或超时返回"timeout"
	 */
	private String execute(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				cookie = setCookie.split(";")[0];
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while (in != null && (len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			Log.d(TAG, "请求失败:" + url + " " + e);
			return "timeout";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
