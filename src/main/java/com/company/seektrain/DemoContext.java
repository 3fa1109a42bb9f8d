/*
 * Exposes one shared instance whose preferences are the same store that
 * SharePreferenceUtil.getSp() returns.
 */
package com.company.seektrain;

import android.content.SharedPreferences;

import com.company.seektrain.utils.SharePreferenceUtil;

/** 融云相关的全局上下文 */
public class DemoContext {

	private static final DemoContext instance = new DemoContext();

	public static DemoContext getInstance() {
		return instance;
	}

	/** 与 SharePreferenceUtil 同一个存储文件 */
	public SharedPreferences getSharedPreferences() {
		return SharePreferenceUtil.getSp();
	}
}
