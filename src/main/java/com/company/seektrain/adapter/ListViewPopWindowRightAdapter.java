/*
 * Right filter column with a white background, whose rows are set later.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.graphics.Color;

import com.company.seektrain.bean.Dict;

import java.util.List;

/**
 * 筛选弹框的右列：左列选中项的子项
 */
public class ListViewPopWindowRightAdapter extends ListViewPopWindowLeftAdapter {

	public ListViewPopWindowRightAdapter(Context context) {
		super(context, null, Color.WHITE);
	}

	public void setChildData(List<Dict> childData) {
		// Does not notify the list. The view redraws only after a later notify, for example
		// through setSelectedPosition.
		dataList = childData;
	}
}
