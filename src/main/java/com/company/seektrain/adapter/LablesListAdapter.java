/*
 * Shows skill tags as checkboxes whose checked state is read from a map keyed by row position.
 * Every tag starts unchecked. Other code reads or changes the map to track the selection.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.company.seektrain.R;
import com.company.seektrain.bean.Dict;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 技能标签多选；选中状态按位置存在 isSelected
 */
public class LablesListAdapter extends BaseAdapter {

	/**
	 * Static, so every new adapter replaces the map and clears the previous selection. Only one
	 * selection exists at a time.
	 */
	public static Map<Integer, Boolean> isSelected;
	private Context mContext;
	private List<Dict> dataList;

	public LablesListAdapter(Context context, List<Dict> dataList) {
		mContext = context;
		this.dataList = dataList;
		// Every position starts false, one entry per tag in dataList at construction time.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < dataList.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Dict getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.add_lables, parent, false);
		}
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
		checkBox.setText(dataList.get(position).getName());
		// Written this way, a missing entry counts as unchecked.
		checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}
}
