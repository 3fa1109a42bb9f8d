/*
 * Confirms a placed order. It reads ORDER_TYPE and ORDER_NUM from shared preferences, shows the
 * number underlined and a hint naming either a course or an event. Tapping the number opens the
 * matching joined list and closes this screen.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.utils.SharePreferenceUtil;

public class OrderResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView orderNoTxv, hintTxv;
	private String orderType, orderNum;
	
	@Override
	protected void loadContentView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.order_result);
		shareUtils = new SharePreferenceUtil(mContext);
		// Defaults to empty when unset; any value other than ORDER_TYPE_COURSE, including empty,
		// is treated as an event.
		orderType = SharePreferenceUtil.getParam("ORDER_TYPE", "").toString();
		orderNum = SharePreferenceUtil.getParam("ORDER_NUM", "").toString();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void initView() {
		orderNoTxv = (TextView) findViewById(R.id.orderNoTxv);
		hintTxv = (TextView) findViewById(R.id.hintTxv);
		
		initTitlebar("预约成功", R.drawable.top_arrow, "", -1, "");
		
		orderNoTxv.setText(orderNum);
		orderNoTxv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		
		// Picks "课程" only for course orders and "活动" for everything else, inside a fixed reminder
		// sentence.
		hintTxv.setText(new StringBuilder().append("请及时关注")
				.append(ApiUtils.ORDER_TYPE_COURSE.equals(orderType)?"课程":"活动").append("的开始时间")
				.toString());
		
	}

	@Override
	protected void initData() {
		orderNoTxv.setOnClickListener(this);
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderNoTxv:
			// finish() follows each start so that going back from the joined list skips this
			// result screen.
			if (ApiUtils.ORDER_TYPE_COURSE.equals(orderType)) {
				startActivity(MyJoinCourseActivity.class);
				finish();
			} else {
				startActivity(MyJoinEventActivity.class);
				finish();
			}
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}

}
