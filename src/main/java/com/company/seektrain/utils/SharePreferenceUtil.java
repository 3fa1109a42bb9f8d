/*
 * A single SharedPreferences store reached through the application instance, so the helpers work
 * whatever Context is passed in. setParam picks the typed put from the runtime class of the value,
 * and getParam picks the typed get from the class of the default. Reads must therefore use a
 * default of the same type that was written.
 */
package com.company.seektrain.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.company.seektrain.application.MyApplication;

/**
 * 本地存储：所有值存在应用的同一个 SharedPreferences 文件中，值的类型由默认值/写入值决定。
 */
public class SharePreferenceUtil {
	private static final String FILE_NAME = "seektrain";

	/** The preferences live in the application's context, so context may be null. */
	public SharePreferenceUtil(Context context) {
	}

	public static SharedPreferences getSp() {
		return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** A null value removes the key, so getParam gives the default again. */
	public static void setParam(String key, Object object) {
		SharedPreferences.Editor editor = getSp().edit();
		if (object == null) {
			editor.remove(key);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, such as Double, is stored as its toString text and must be read back
			// with a String default.
			editor.putString(key, object.toString());
		}
		// commit writes synchronously and returns only when the write is finished.
		editor.commit();
	}

	public static Object getParam(String key, Object defaultObject) {
		SharedPreferences sp = getSp();
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A null default also ends up here and reads a String, while a default of an unlisted type
		// such as Double fails the String cast.
		return sp.getString(key, (String) defaultObject);
	}

	public static void clearSharedPreferences(Context context) {
		getSp().edit().clear().commit();
	}

	public String getUserName() {
		// Returns "" when NICK_NAME was never stored.
		return getParam("NICK_NAME", "").toString();
	}
}
