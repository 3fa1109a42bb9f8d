/*
 * Lets the user add any number of lesson rows to a course passed in by the launching intent, then
 * publishes the course and its lessons in one signed POST. Each tap on the add button bumps
 * viewCount and inflates one row whose root id equals its zero-based index. The submit handler and
 * the date and time pickers rely on that index to find a row with findViewById. Submit copies
 * every row into hourList, and httpRequest turns that list plus selected course fields into a JSON
 * string. That string is sent with a credential, a timestamp and an MD5 summary.
 */
package com.company.seektrain.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.company.seektrain.R;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.CourseHour;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布 课时 Activity
 * 
 */
public class PublishCoursesHourActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_addview, btn_submit;
	private LinearLayout lin_addview; // 控件填充布局
	/**
	 * Number of rows added so far; rows carry ids 0 to viewCount-1, and the submit loop walks
	 * exactly that range.
	 */
	private int viewCount = 0;
	/**
	 * Shared by the date dialog, which parses a row's date text with this pattern to preset the
	 * picker.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");// 时间转化为字符串
	private ArrayAdapter<String> arrayAdapter;
	private Course course; // 课程信息
	/**
	 * Static and built from the application context, so it exists before any activity instance is
	 * created.
	 */
	private static LayoutInflater inflater = (LayoutInflater) MyApplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 装载
	private int MY_DATE_DIALOG_ID = 3;
	private int MY_DATE_DIALOG_ID_S = 4;
	private int MY_DATE_DIALOG_ID_E = 5;
	private int month;// 获取月份(+1)
	private String monthStr;
	private String dayStr;
	private List<CourseHour> hourList;
	String jsonStr = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		// The credential is read here, before the layout is set, so it is available when
		// httpRequest builds the signed parameters.
		shareUtils = new SharePreferenceUtil(this);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.publish_courses_hour);
		// The launching intent must carry a serializable Course under "course"; its fields and
		// image URLs are copied into the publish request.
		course = (Course) getIntent().getExtras().getSerializable("course");

	}

	@Override
	protected void initView() {
		initTitlebar("发布课时", R.drawable.top_arrow, "", -1, "");
		btn_addview = (Button) findViewById(R.id.btn_addview); // 添加控件
		lin_addview = (LinearLayout) findViewById(R.id.lin_addview); // 添加控件layout填充控件
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initData() {
		hourList = new ArrayList<CourseHour>();
	}

	@Override
	protected void setListener() {
		btn_addview.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		// 添加控件
		case R.id.btn_addview:
			// The counter is raised before addView runs, because addView inflates only the row at
			// index viewCount-1.
			viewCount += 1;
			addView();
			break;
		case R.id.btn_submit:
			// Cleared first so that tapping submit again rebuilds the list instead of appending
			// duplicate lessons.
			hourList.clear();
			for (int i = 0; i < viewCount; i++) {
				CourseHour hours = new CourseHour();
				// Row roots were given ids equal to their index in addView, so id i finds the i-th
				// row.
				View view = findViewById(i);
				EditText edt_course_name = (EditText) view
						.findViewById(R.id.edt_course_name);
				EditText edit_course_data = (EditText) view
						.findViewById(R.id.edit_course_data);
				EditText edit_course_begin = (EditText) view
						.findViewById(R.id.edit_course_begin);
				EditText edit_course_end = (EditText) view
						.findViewById(R.id.edit_course_end);// 获取对应的控件
				hours.setCourseName(edt_course_name.getText().toString()); // 课程名称
				hours.setCourseDate(edit_course_data.getText().toString()); // 日期
				hours.setStartDate(edit_course_begin.getText().toString()); // 开始时间
				hours.setEndDate(edit_course_end.getText().toString());// 结束时间
				hourList.add(hours);
			}
			httpRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加布局
	 */
	public void addView() {
		// Only the last slot of this array is filled: on the third tap viewCount is 3, startIndex
		// is 2, and the loop inflates one row with id 2.
		View[] view = new View[viewCount];
		int startIndex = 0;
		if (viewCount != 0) {
			startIndex = viewCount - 1;
		}
		for (int i = startIndex; i < viewCount; i++) {
			view[i] = inflater.inflate(R.layout.publish_courses_hour_item,
					null);
			EditText edit_course_data = (EditText) view[i]
					.findViewById(R.id.edit_course_data);
			EditText edit_course_begin = (EditText) view[i]
					.findViewById(R.id.edit_course_begin);
			EditText edit_course_end = (EditText) view[i]
					.findViewById(R.id.edit_course_end);
			edit_course_data.setOnTouchListener(new OnDateTouch(i,
					MY_DATE_DIALOG_ID));
			edit_course_begin.setOnTouchListener(new OnTimeTouch(i,
					MY_DATE_DIALOG_ID_S));
			edit_course_end.setOnTouchListener(new OnTimeTouch(i,
					MY_DATE_DIALOG_ID_E));
			// The id must match the loop index; the submit loop and both picker dialogs look rows
			// up by it.
			view[i].setId(i);
			lin_addview.addView(view[i]);
		}

	}

	/**
	 * Opens the date picker for the row at index when the date field is first pressed.
	 */
	class OnDateTouch implements View.OnTouchListener {
		private int index;
		private int type;

		public OnDateTouch(int index, int type) {
			this.index = index;
			this.type = type;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean onTouch = true;
			// The dialog opens on ACTION_DOWN only, so a single tap does not open it twice.
			// Returning true consumes the event, and the field's own touch handling does not run.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				try {
					onCreateDateDialog(type, index).show();
				} catch (Exception e) {
					// If building or showing the dialog throws, returning false lets the field
					// handle the touch normally.
					onTouch = false;
				}
			}
			return onTouch;
		}

	}

	/**
	 * Same touch handling as OnDateTouch, but type tells the time dialog whether to fill the begin
	 * field or the end field.
	 */
	class OnTimeTouch implements View.OnTouchListener {
		private int index;
		private int type;

		public OnTimeTouch(int index, int type) {
			this.index = index;
			this.type = type;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean onTouch = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				try {
					onCreateTimeDialog(type, index).show();
				} catch (Exception e) {
					onTouch = false;
				}
			}
			return onTouch;
		}

	}

	/**
	 * 创建日期选择对话框
	 */
	public Dialog onCreateDateDialog(int id, final int index) {
		// Defaults to the current date when the row's date text is empty or fails to parse in
		// dateFormat.
		Calendar calendar = Calendar.getInstance();
		View view = findViewById(index);
		EditText edit_course_data = (EditText) view
				.findViewById(R.id.edit_course_data);
		String dateStr = edit_course_data.getText().toString();
		if (!BeanUtils.isEmptyJson(dateStr.trim())) {
			try {
				Date date = dateFormat.parse(dateStr);
				calendar.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int day) {
						View hourView = findViewById(index);
						EditText edit_course_data = (EditText) hourView
								.findViewById(R.id.edit_course_data);
						// DatePicker months are zero-based, so one is added, and month and day are
						// zero-padded. For example, monthOfYear 2 and day 5 become "03" and "05",
						// matching dateFormat for the next time the dialog opens.
						if (monthOfYear + 1 < 10) {
							month = monthOfYear + 1;
							monthStr = "0" + month;
						} else {
							monthStr = (monthOfYear + 1) + "";
						}

						if (day < 10) {
							dayStr = "0" + day;
						} else {
							dayStr = day + "";
						}
						// Text is written only when id is MY_DATE_DIALOG_ID, which OnDateTouch
						// always passes.
						if (id == MY_DATE_DIALOG_ID) {
							edit_course_data.setText(year + "-" + monthStr + "-"
									+ dayStr);
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Presets the picker from the begin or end text, depending on id, and writes the choice back
	 * to that same field.
	 */
	public Dialog onCreateTimeDialog(int id, final int index) {
		Calendar calendar = Calendar.getInstance();
		View hourView = findViewById(index);
		EditText edit_course_begin = (EditText) hourView
				.findViewById(R.id.edit_course_begin);
		EditText edit_course_end = (EditText) hourView
				.findViewById(R.id.edit_course_end);
		String beginTime = edit_course_begin.getText().toString();
		String endTime = edit_course_end.getText().toString();
		if (id == MY_DATE_DIALOG_ID_S) {
			if (!BeanUtils.isEmptyJson(beginTime)) {
				// Expects "HH:mm" text as written by onTimeSet. Text without a colon or with
				// non-numeric parts throws here, and OnTimeTouch catches that and returns false.
				String[] times = beginTime.split(":");
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
				calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
			}
		}
		if (id == MY_DATE_DIALOG_ID_E) {
			if (!BeanUtils.isEmptyJson(endTime)) {
				String[] times = endTime.split(":");
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
				calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));

			}
		}
		// 设置日期 时间
		TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timerPicker, int hourOfDay,
					int minute) {
				View hourView = findViewById(index);
				EditText edit_course_begin = (EditText) hourView
						.findViewById(R.id.edit_course_begin);
				EditText edit_course_end = (EditText) hourView
						.findViewById(R.id.edit_course_end);
				String hour;
				// Hour and minute are zero-padded, so hourOfDay 9 and minute 5 give "09:05", which
				// the split above can read back.
				if (hourOfDay < 10) {
					hour = "0" + hourOfDay;
				} else {
					hour = hourOfDay + "";
				}
				String min;
				if (minute < 10) {
					min = "0" + minute;
				} else {
					min = "" + minute;
				}
				if (id == MY_DATE_DIALOG_ID_S)
					edit_course_begin.setText(hour + ":" + min);
				if (id == MY_DATE_DIALOG_ID_E)
					edit_course_end.setText(hour + ":" + min);
			}
		};

		// 日期 时间显示
		return new TimePickerDialog(this, timeListener,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
	}

	/**
	 * 网络请求
	 */
	private void httpRequest() {
		try {
			// Builds one JSON object holding the listed course properties plus a lessonList array,
			// and sends it as the single jsonStr parameter.
			JSONObject object = new JSONObject();
			String[] courseParam = { "skillId", "name", "address",
					"introduction", "price", "enterCount", "longs", "lats",
					"cityId", "areaId" };
			// Only the property names in courseParam are taken from course, by
			// BeanUtils.diyJsonObj.
			BeanUtils.diyJsonObj(object, course, courseParam);
			JSONArray array = new JSONArray();
			for (CourseHour courseHour : hourList) {
				JSONObject obj = new JSONObject();
				obj.put("courseDate", courseHour.getCourseDate());
				// The lesson name is sent under "theme", and the start and end fields under
				// "startTime" and "endTime".
				obj.put("theme", courseHour.getCourseName());
				obj.put("startTime", courseHour.getStartDate());
				obj.put("endTime", courseHour.getEndDate());
				array.put(obj);
			}
			object.put("lessonList", array);
			jsonStr = object.toString();
			RequestParams params = new RequestParams();
			Course confirmPo = new Course();
			confirmPo.setCredential(credential);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			confirmPo.setBannerUrl(course.getBannerUrl());
			confirmPo.setImages(course.getImages());
			confirmPo.setJsonStr(jsonStr);

			String[] summaryParam = { "credential", "timeStamp" };
			// The summary covers only credential and timeStamp, formatted by BeanUtils.diyParams
			// after a constant prefix. The other parameters are sent but not included in the MD5.
			String otherKey = "YOUR_SIGN_SALT"
					+ BeanUtils.diyParams(confirmPo, summaryParam, null);
			String summary = DigestUtils.md5Hex(otherKey);

			String[] requestParams = { "credential", "timeStamp", "bannerUrl",
					"images", "jsonStr" };
			// Copies the five named properties of confirmPo into the request parameters; summary
			// is added separately because it is not a Course property.
			BeanUtils.diyRequestParams(params, confirmPo, requestParams);
			params.put("summary", summary);

			HttpUtil.post("http://203.0.113.10/wechapi/course/publishCourse", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// A code of "0" counts as success: it shows a toast and calls
								// onClickLeft. Any other code shows the server's msg text.
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									ToastUtil.ToastMsgShort(
											PublishCoursesHourActivity.this,
											"数据保存成功");
									onClickLeft();
								} else {
									ToastUtil.ToastMsgShort(
											PublishCoursesHourActivity.this,
											jsonObj.getString("msg"));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}// onSuccess

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							// Every failure gets the same no-network message, whatever the actual
							// error was.
							super.onFailure(error, jsonObj);
							ToastUtil
									.ToastMsgShort(
											PublishCoursesHourActivity.this,
											"没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			// Errors while building the JSON or parameters are only printed; nothing is sent and
			// the user sees no message.
			e.printStackTrace();
		}
	}
}
