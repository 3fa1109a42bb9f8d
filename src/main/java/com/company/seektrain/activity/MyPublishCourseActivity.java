package com.company.seektrain.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewMyPublishCourseAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Course;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 已发布的课程(教练)
 */
public class MyPublishCourseActivity extends PagedListActivity<BaseEntity> {

	public MyPublishCourseActivity() {
		super(R.layout.already_publish_course, "已发布课程", "http://203.0.113.10/wechapi/course/searchTrainerCourse");
		rightStr = "发布";
	}

	@Override
	protected Type rowsType() {
		return new TypeToken<List<Course>>() {
		}.getType();
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new ListViewMyPublishCourseAdapter(this, dataList);
	}

	@Override
	protected void onClickRight() {
		startActivity(PublishCoursesActivity.class);
	}

	@Override
	protected void onItemClick(BaseEntity item) {
		Bundle bundle = new Bundle();
		bundle.putString("id", item.getId());
		startActivity(CourseDetailsActivity.class, bundle);
	}
}
