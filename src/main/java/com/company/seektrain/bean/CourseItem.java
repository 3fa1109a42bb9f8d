/*
 * One lesson: theme, date and time range, all read-only here; the fields are protected so that
 * CourseHour can expose them under other names.
 */
package com.company.seektrain.bean;

/** 课时（课程详情的 lessonList 一项） */
public class CourseItem {

	protected String theme;
	protected String courseDate;//yyyy-MM-dd
	protected String startTime;
	protected String endTime;

	public String getTheme() { return theme; }
	public String getCourseDate() { return courseDate; }
	public String getStartTime() { return startTime; }
	public String getEndTime() { return endTime; }
}
