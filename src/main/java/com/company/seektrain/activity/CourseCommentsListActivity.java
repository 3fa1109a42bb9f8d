/*
 * Pages through the comments of one course or event. When opened without an id, it instead lists
 * the signed-in user's own comments. The id and type are read from the bundle before the base
 * class decides whether login is needed.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewCommentDetailsAdapter;
import com.company.seektrain.bean.Comment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 课程/活动的全部评论(带 "id" 和 "courseType": 1课程,2活动); 不带 id 时是本人的评论(我的评价)
 */
public class CourseCommentsListActivity extends PagedListActivity<Comment> {

	public CourseCommentsListActivity() {
		super(R.layout.course_comments, "全部评论", "http://203.0.113.10/wechapi/course/searchCourseComment",
				new TypeToken<List<Comment>>() {
				}.getType());
		// Adds courseId and courseType to the query parameters that the base class sends.
		fields = new String[] { "courseId", "courseType", "credential", "pageNo" };
	}

	/** 打开某课程(courseType 1)或活动(2)的全部评论 */
	public static Bundle args(String id, String courseType) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("courseType", courseType);
		return bundle;
	}

	@Override
	protected void loadContentView() {
		// Must come before super.loadContentView, which checks courseId to choose between the
		// public list and the user's own, login-only list.
		courseId = getExtraByBundle("id");
		courseType = getExtraByBundle("courseType");
		super.loadContentView();
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new ListViewCommentDetailsAdapter(this, dataList);
	}
}
