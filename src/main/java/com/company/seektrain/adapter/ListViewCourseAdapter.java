/*
 * Binds Course entries into rows from the listview_item_course layout, reusing views through a
 * ViewHolder kept in the tag. Each row shows the banner, the title and a distance in metres or
 * kilometres. It also shows a price with a yuan sign, a praise count that falls back to "0", and a
 * join/enter count pair.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Course;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

public class ListViewCourseAdapter extends BaseAdapter {

	//初始化列表数据
	private List<BaseEntity> dataList;
	private Context mContext;

	public ListViewCourseAdapter(Context c, List<BaseEntity> dataList) {
		super();
		this.mContext = c;
		this.dataList = dataList;
	}

	/**
	 * 该方法主要是为listView获取总行数
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public BaseEntity getItem(int position) {
		return  dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it is not tied to a particular course.
		return position;
	}

	/**
	 * 该方法主要应用于列表数据的填充
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// 初始化必要的组件
		if (convertView == null) {
			holder = new ViewHolder();
			// 通过R.java找到我们定义的列表风格布局
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_course, null);
			holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.juliTxv = (TextView) convertView.findViewById(R.id.juliTxv);
			holder.priceTxv = (TextView) convertView.findViewById(R.id.priceTxv);
			holder.praiseTxv = (TextView) convertView.findViewById(R.id.praiseTxv);
			holder.joinEnterTxv = (TextView) convertView.findViewById(R.id.joinEnterTxv);
			// 将布局控件装配到convertView中去
			convertView.setTag(holder);
		} else {
			// 当需要装配数据的格式与缓存的中ViewHolder数据格式相同时，复用convertView
			holder = (ViewHolder) convertView.getTag();
		}

		// Entries that are not Course objects throw ClassCastException.
		Course tBean = (Course) dataList.get(position);
		// The image loader runs only when BeanUtils.isEmptyJson does not report the banner URL as
		// empty.
		if (!BeanUtils.isEmptyJson(tBean.getBannerUrl()))
			ImageUntil.loadImage(mContext, tBean.getBannerUrl(), holder.img_banner);
		//距离格式化
		String juli = BeanUtils.isEmptyJson(tBean.getJuli())?"0":tBean.getJuli();
		 int distance = Integer.parseInt(juli);
			if (distance < 1000) {
				juli = distance + "m";
			} else {
				double dist = Math.round(distance / 100.0) / 10.0;
				juli = dist + "km";
			}
			holder.juliTxv.setText(juli);
		holder.tv_title.setText(tBean.getName());
		// The price string is parsed as a double and passed through BeanUtils.decimalFormat. A
		// null price throws NullPointerException and non-numeric text throws
		// NumberFormatException.
		holder.priceTxv.setText("￥"+BeanUtils.decimalFormat(Double.parseDouble(tBean.getPrice())));
		holder.praiseTxv.setText(BeanUtils.isEmptyJson(tBean.getPraiseCount())?"0":tBean.getPraiseCount());
		// Shows joined over entered as plain concatenation, e.g. 3 and 10 give "3/10".
		holder.joinEnterTxv.setText(tBean.getJoinCount()+"/"+tBean.getEnterCount());
		
		return convertView;
	}

	/**
	 * 内部类，对应每个convertView中的控件,便于我们把控件缓存起来，用于view的复用
	 */
	final class ViewHolder {
		ImageView img_banner;
		TextView juliTxv,tv_title,priceTxv,praiseTxv,joinEnterTxv ;

	}
}
