package com.company.seektrain.activity;

import android.widget.BaseAdapter;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewCommentDetailsAdapter;
import com.company.seektrain.bean.Comment;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 课程/活动的全部评论(带 "id" 和 "courseType": 1课程,2活动); 不带 id 时是本人的评论(我的评价)
 */
public class CourseCommentsListActivity extends PagedListActivity<Comment> {

	public CourseCommentsListActivity() {
		super(R.layout.course_comments, "全部评论", "http://203.0.113.10/wechapi/course/searchCourseComment");
		fields = new String[] { "courseId", "courseType", "credential", "pageNo" };
	}

	@Override
	protected void loadContentView() {
		courseId = getExtraByBundle("id");
		courseType = getExtraByBundle("courseType");
		super.loadContentView();
	}

	@Override
	protected Type rowsType() {
		return new TypeToken<List<Comment>>() {
		}.getType();
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new ListViewCommentDetailsAdapter(this, dataList);
	}
}
