// Stand-in for the JPush push SDK: no push service here, the lifecycle hooks do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
