/*
 * Behaves like the collected trainer list but sends tmType "2" when removing a favourite.
 */
package com.company.seektrain.adapter;

import android.content.Context;

import com.company.seektrain.bean.BaseEntity;

import java.util.List;

/**
 * 收藏的陪练：同收藏的教练，取消收藏时 tmType 为 2
 */
public class ListViewCollectMentorAdapter extends ListViewCollectTrainAdapter {

	public ListViewCollectMentorAdapter(Context context, List<BaseEntity> dataList) {
		super(context, dataList);
		// Set after super returns, so it takes effect for later clicks, not during construction.
		tmType = "2";
	}
}
