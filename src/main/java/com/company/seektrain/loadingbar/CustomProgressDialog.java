/*
 * Plain ProgressDialog subclass; createDialog is a static factory that does the same as the
 * constructor, and LoadingDialog extends this class.
 */
package com.company.seektrain.loadingbar;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：转圈进度加一行提示文字。
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}
}
