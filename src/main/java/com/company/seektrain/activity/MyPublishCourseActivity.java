/*
 * Lists, page by page, the courses the trainer has published. The right title button opens the
 * publish screen, and tapping a row opens that course's details by id.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewMyPublishCourseAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Course;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 已发布的课程(教练)
 */
public class MyPublishCourseActivity extends PagedListActivity<BaseEntity> {

	public MyPublishCourseActivity() {
		super(R.layout.already_publish_course, "已发布课程", "http://203.0.113.10/wechapi/course/searchTrainerCourse",
				new TypeToken<List<Course>>() {
				}.getType());
		// Gives the title bar a right-hand button, which onClick sends to onClickRight.
		rightStr = "发布";
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new ListViewMyPublishCourseAdapter(this, dataList);
	}

	@Override
	protected void onClickRight() {
		startActivity(PublishCoursesActivity.class);
	}

	/**
	 * Passes only the row's id, under the key "id" that the detail screen reads.
	 */
	@Override
	protected void onItemClick(BaseEntity item) {
		Bundle bundle = new Bundle();
		bundle.putString("id", item.getId());
		startActivity(CourseDetailsActivity.class, bundle);
	}
}
