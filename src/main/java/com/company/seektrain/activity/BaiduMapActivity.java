/*
 * Lists nearby trainers, mentors, courses or events passed in by the caller and opens the tapped
 * entry's detail screen. The caller supplies "dataList" and "optionType" in the bundle. optionType
 * decides both which name is shown in each row and which detail screen opens. Rows and dataList
 * share the same order, so a row position indexes straight into the list.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.bean.OverlayPo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图(附近的教练、陪练、课程、活动)
 */
public class BaiduMapActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Indexed by optionType minus one, so the order must match the codes 1 to 4. For example, "3"
	 * gives index 2, which is CourseDetailsActivity.
	 */
	private static final Class<?>[] DETAILS = { TrainerDetailsActivity.class, MentorDetailsActivity.class,
			CourseDetailsActivity.class, EventDetailsActivity.class };
	private ListView list_view;
	private List<OverlayPo> dataList;
	private String optionType;// 1教练 2陪练 3课程 4活动

	@Override
	protected void loadContentView() {
		mContext = this;
		setContentView(R.layout.baidumap);
	}

	@Override
	protected void initView() {
		initTitlebar("地图", R.drawable.top_arrow, "", -1, "");
		list_view = (ListView) findViewById(R.id.list_view);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		dataList = (List<OverlayPo>) getExtraObjectByBundle("dataList");
		optionType = getExtraByBundle("optionType");
		if (dataList == null) {
			dataList = new ArrayList<OverlayPo>();
		}
		List<String> names = new ArrayList<String>();
		for (OverlayPo po : dataList) {
			// People (types 1 and 2) are shown by their real name. Courses and events are shown by
			// their name field.
			names.add("1".equals(optionType) || "2".equals(optionType) ? po.getTrueName() : po.getName());
		}
		list_view.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void setListener() {
		list_view.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", dataList.get(position).getId());
		// Parses optionType on every tap. A value outside 1 to 4 has no matching entry in DETAILS.
		startActivity(DETAILS[Integer.parseInt(optionType) - 1], bundle);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}
}
