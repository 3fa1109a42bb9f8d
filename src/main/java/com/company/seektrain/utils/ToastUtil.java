/*
 * Shows a short or a long Toast; the caller must be on a thread with a Looper, such as the UI
 * thread.
 */
package com.company.seektrain.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void ToastMsgShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMsgLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
