/*
 * Shows the user's own comments under a different title.
 */
package com.company.seektrain.activity;

/**
 * 我的评价
 */
public class MyCommentsActivity extends CourseCommentsListActivity {

	public MyCommentsActivity() {
		title = "我的评价";
	}
}
