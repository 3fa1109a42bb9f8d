/*
 * Lists, page by page, the courses the signed-in user has booked. Each row is drawn by the
 * join-course adapter.
 */
package com.company.seektrain.activity;

import android.widget.BaseAdapter;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewJoinCourseAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Course;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 参与课程(已预约的课程)
 */
public class MyJoinCourseActivity extends PagedListActivity<BaseEntity> {

	public MyJoinCourseActivity() {
		// Rows are decoded as Course objects but are held in a list of BaseEntity.
		super(R.layout.already_join_course, "参与课程", "http://203.0.113.10/wechapi/course/getMyBookingCourse",
				new TypeToken<List<Course>>() {
				}.getType());
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new ListViewJoinCourseAdapter(this, dataList);
	}
}
