/*
 * Sort popup column using white as its unselected background.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.graphics.Color;

import com.company.seektrain.bean.Dict;

import java.util.List;

/**
 * 排序弹框
 */
public class ListViewPopWindoWsynthesisAdapter extends ListViewPopWindowLeftAdapter {

	public ListViewPopWindoWsynthesisAdapter(Context context, List<Dict> dataList) {
		super(context, dataList, Color.WHITE);
	}
}
