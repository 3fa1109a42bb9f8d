/*
 * Shows a fixed details screen from my_course_details: it hides the right title icon, sets the
 * title to "活动详情", and its back icon closes the screen. No data is loaded, and initData is left
 * empty.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;

public class PersonalCourseDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView imgLeft, imgRight;
	private TextView tv_centre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		setContentView(R.layout.my_course_details);
	}

	@Override
	protected void initView() {
		// The title-bar views are looked up directly here instead of through initTitlebar, so this
		// screen wires its own back listener.
		imgRight=(ImageView) findViewById(R.id.imgRight);
		imgRight.setVisibility(View.GONE);
		imgLeft=(ImageView) findViewById(R.id.imgLeft);
		tv_centre=(TextView) findViewById(R.id.tv_centre);
		tv_centre.setText("活动详情");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		imgLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;

		}
	}
}
