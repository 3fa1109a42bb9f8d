/*
 * Lets the user type a place name and returns it, with the current coordinates, to the calling
 * screen as a result. initData starts location lookup through InitLocation, and the confirm button
 * packs the text with whatever location values are held at that moment.
 */
package com.company.seektrain.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.company.seektrain.R;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ToastUtil;

/**
 * 选择地点,返回 PLACE、LATITUDE、LONGITUDE
 */
public class BaiduLocationSearchActivity extends BaseActivity {
	private EditText edit_name;

	@Override
	protected void loadContentView() {
		mContext = this;
		setContentView(R.layout.baidu_location);
	}

	@Override
	protected void initView() {
		initTitlebar("选择地点", R.drawable.top_arrow, "", -1, "确定");
		edit_name = (EditText) findViewById(R.id.edit_name);
	}

	@Override
	protected void initData() {
		InitLocation();
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			// Input is trimmed first, so text made only of spaces counts as empty and shows a
			// toast instead of returning.
			String place = edit_name.getText().toString().trim();
			if (BeanUtils.isEmptyJson(place)) {
				ToastUtil.ToastMsgShort(mContext, "请输入地点");
				return;
			}
			// Latitude and Longitude are inherited fields. They are sent as they stand at the
			// moment of confirming, even if lookup has not finished.
			Intent data = new Intent();
			data.putExtra("PLACE", place);
			data.putExtra("LATITUDE", Latitude);
			data.putExtra("LONGITUDE", Longitude);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
