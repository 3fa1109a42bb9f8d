/*
 * Maps the publish form's names onto CourseItem's protected fields: courseName is theme, and
 * startDate/endDate are startTime/endTime. Both sets of names therefore read and write the same
 * values.
 */
package com.company.seektrain.bean;

/** 发布课程时录入的课时：同 CourseItem，发布页用 courseName/startDate/endDate 的名字 */
public class CourseHour extends CourseItem {

	public String getCourseName() { return theme; }
	public void setCourseName(String courseName) { theme = courseName; }
	public void setCourseDate(String courseDate) { this.courseDate = courseDate; }
	public String getStartDate() { return startTime; }
	public void setStartDate(String startDate) { startTime = startDate; }
	public String getEndDate() { return endTime; }
	public void setEndDate(String endDate) { endTime = endDate; }
}
