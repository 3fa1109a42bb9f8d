/*
 * Lists, page by page, the events the signed-in user has booked. Each row is drawn by the
 * join-event adapter.
 */
package com.company.seektrain.activity;

import android.widget.BaseAdapter;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewJoinEventAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Event;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 参与活动(已预约的活动)
 */
public class MyJoinEventActivity extends PagedListActivity<BaseEntity> {

	public MyJoinEventActivity() {
		// Rows are decoded as Event objects but are held in a list of BaseEntity.
		super(R.layout.already_join_course, "参与活动", "http://203.0.113.10/wechapi/event/getMyBookingEvent",
				new TypeToken<List<Event>>() {
				}.getType());
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new ListViewJoinEventAdapter(this, dataList);
	}
}
