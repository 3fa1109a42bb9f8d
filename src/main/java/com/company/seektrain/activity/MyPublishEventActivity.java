/*
 * Lists, page by page, the events the mentor has published. The right title button opens the
 * publish screen, and tapping a row opens the publisher's event detail screen by id.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewMyPublishEventAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Event;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 已发布的活动(陪练)
 */
public class MyPublishEventActivity extends PagedListActivity<BaseEntity> {

	public MyPublishEventActivity() {
		super(R.layout.already_publish_course, "已发布活动", "http://203.0.113.10/wechapi/event/searchMentorEvent",
				new TypeToken<List<Event>>() {
				}.getType());
		// Gives the title bar a right-hand button, which onClick sends to onClickRight.
		rightStr = "发布";
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new ListViewMyPublishEventAdapter(this, dataList);
	}

	@Override
	protected void onClickRight() {
		startActivity(PublishEventActivity.class);
	}

	/**
	 * Sends the row's id under "id" to the publisher-side event detail screen, not the public one.
	 */
	@Override
	protected void onItemClick(BaseEntity item) {
		Bundle bundle = new Bundle();
		bundle.putString("id", item.getId());
		startActivity(MyPublishEventDetailActivity.class, bundle);
	}
}
