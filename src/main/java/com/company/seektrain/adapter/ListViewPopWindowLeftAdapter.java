/*
 * Shows one column of a filter popup as names. It highlights the single position last passed to
 * setSelectedPosition: orange text on white for the chosen row, dark text on normalColor for the
 * rest. Subclasses change the unselected background or swap in new data.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Dict;

import java.util.List;

/**
 * 筛选弹框的一列（分类/地区/排序），高亮选中的一项；此为左列，右列与排序列继承本类
 */
public class ListViewPopWindowLeftAdapter extends BaseAdapter {

	private Context mContext;
	protected List<Dict> dataList;
	private int normalColor;
	/**
	 * -1 means no row is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	public ListViewPopWindowLeftAdapter(Context context, List<Dict> dataList) {
		this(context, dataList, Color.parseColor("#F0F0F0"));
	}

	/** normalColor：未选中行的底色 */
	protected ListViewPopWindowLeftAdapter(Context context, List<Dict> dataList, int normalColor) {
		mContext = context;
		this.dataList = dataList;
		this.normalColor = normalColor;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which lets the right column start with no data.
		return dataList == null ? 0 : dataList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_custom_popwindow_group_item_view, parent, false);
		}
		TextView groupItem = (TextView) convertView.findViewById(R.id.groupItem);
		groupItem.setText(dataList.get(position).getName());
		// Only one row can match, because the choice is a single stored position.
		boolean selected = position == selectedPosition;
		groupItem.setTextColor(selected ? Color.parseColor("#FF6600") : Color.parseColor("#333333"));
		groupItem.setBackgroundColor(selected ? Color.WHITE : normalColor);
		return convertView;
	}
}
