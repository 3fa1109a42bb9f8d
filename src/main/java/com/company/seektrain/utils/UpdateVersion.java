/*
 * Asks the server for the latest version, signing a timestamp with MD5, and compares its
 * versionCode with the installed one. A toast is shown either way.
 */
package com.company.seektrain.utils;

import org.json.JSONObject;

import android.content.Context;

import com.company.seektrain.http.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 检查新版本：服务器 data 中的 versionCode 大于已安装的版本号时提示有新版本。
 */
public class UpdateVersion {

	public static void loadVersion(final Context context) {
		RequestParams params = new RequestParams();
		String timeStamp = StringUtils.getTimeStamp();
		params.put("timeStamp", timeStamp);
		// The summary covers only the fixed prefix and this timeStamp, so the same timeStamp value
		// must be the one sent.
		params.put("summary", DigestUtils.md5Hex("YOUR_SUMMARY_KEY" + timeStamp));
		HttpUtil.get("http://203.0.113.10/wechapi/member/getVersion", params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, JSONObject jsonObj) {
				try {
					if (jsonObj.getString("code").equals("0")) {
						JSONObject data = jsonObj.getJSONObject("data");
						// Reads the installed versionCode from PackageManager; a lookup failure is
						// caught below and only printed.
						int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
						// Example: a server code of 12 against an installed 11 shows the
						// new-version toast, while equal codes show the up-to-date toast;
						// optString gives "" when versionName is missing.
						if (data.getInt("versionCode") > current) {
							ToastUtil.ToastMsgLong(context, "发现新版本" + data.optString("versionName"));
						} else {
							ToastUtil.ToastMsgShort(context, "已是最新版本");
						}
					} else {
						ToastUtil.ToastMsgShort(context, jsonObj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Any failure, whatever its cause, shows the same no-network toast.
			public void onFailure(Throwable throwable, JSONObject jsonObj) {
				ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
			}
		});
	}
}
