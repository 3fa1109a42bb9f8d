/*
 * Keeps a static reference to the running application and fills the four sort-option lists at
 * start-up. It can also close every open screen through AppManager and hand out a new preferences
 * helper.
 */
package com.company.seektrain.application;

import android.app.Activity;
import android.app.Application;

import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Dict;
import com.company.seektrain.utils.AppManager;
import com.company.seektrain.utils.SharePreferenceUtil;

import java.util.List;

public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that getInstance returns this object from here on.
		instance = this;
		// 排序项 id 即列表接口的 sortId
		fillSort(ApiUtils.TRAINER_SORT, "距离最近", "人气最高");
		fillSort(ApiUtils.MENTOR_SORT, "距离最近", "人气最高");
		fillSort(ApiUtils.COURSE_SORT, "距离最近", "人气最高", "价格最低");
		fillSort(ApiUtils.EVENT_SORT, "距离最近", "人气最高", "价格最低");
	}

	/**
	 * Each list is cleared first, so calling it again never duplicates entries. Ids are 1-based
	 * positions: "距离最近" gets "1", "人气最高" gets "2" and "价格最低" gets "3".
	 */
	private static void fillSort(List<Dict> sortList, String... names) {
		sortList.clear();
		for (int i = 0; i < names.length; i++) {
			sortList.add(new Dict(String.valueOf(i + 1), null, names[i]));
		}
	}

	/** 每个 BaseActivity 在 onCreate 时已登记到 AppManager */
	public void addActivity(Activity activity) {
	}

	/** 关闭所有已打开的界面（注销时在启动登录页之后调用），不结束进程 */
	public void exit() {
		AppManager.getAppManager().finishAllActivity();
	}

	public SharePreferenceUtil getSharePreferenceUtil() {
		// Returns a new helper on every call rather than a shared one.
		return new SharePreferenceUtil(this);
	}
}
