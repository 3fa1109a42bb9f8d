/*
 * The same dialog as CustomProgressDialog, under a name in the ui package.
 */
package com.company.seektrain.ui;

import android.content.Context;

import com.company.seektrain.loadingbar.CustomProgressDialog;

public class LoadingDialog extends CustomProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
