/*
 * Reuses the trainer row layout and binding for mentors.
 */
package com.company.seektrain.adapter;

import android.content.Context;

import com.company.seektrain.bean.BaseEntity;

import java.util.List;

/**
 * listView 陪练：行与教练相同
 */
public class ListViewMentorAdapter extends ListViewTrainAdapter {

	public ListViewMentorAdapter(Context context, List<BaseEntity> dataList) {
		super(context, dataList);
	}
}
