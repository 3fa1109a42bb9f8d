/*
 * Lists the courses the user has published, one Course bean per row of
 * listview_item_publish_course, showing banner, title, enter count, price and praise count. Rows
 * are reused through a ViewHolder stored in the view tag, and all binding for a row happens inside
 * one try block. The adapter keeps the caller's list by reference and reads it on each call.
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

/**
 * @description 设置已发布的课程数据适配器
 */
public class ListViewMyPublishCourseAdapter extends BaseAdapter {

	private Context mContext;
	private List<BaseEntity> dataList;
	
	public ListViewMyPublishCourseAdapter(Context context ,List<BaseEntity> d) {
		mContext = context;
		dataList = d;
	}

	public int getCount() {
		return dataList.size();
	}

	public BaseEntity getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * Ids are just positions, so they shift when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_publish_course, null);		
			holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.enterCountTxv = (TextView) convertView.findViewById(R.id.enterCountTxv);
			holder.priceTxv = (TextView) convertView.findViewById(R.id.priceTxv);
			holder.praiseTxv = (TextView) convertView.findViewById(R.id.praiseTxv);
			convertView.setTag(holder);
		}else{		
			holder = (ViewHolder)convertView.getTag();		
		}
		// Any exception, such as a failed cast to Course or a price that does not parse, is
		// printed and swallowed so the row is still returned; fields after the failing step keep
		// what the recycled view showed before.
		try {
			Course tBean = (Course) dataList.get(position);	
			ImageUntil.loadImage(mContext,tBean.getBannerUrl(),holder.img_banner);
			holder.enterCountTxv.setText(tBean.getEnterCount());
			holder.tv_title.setText(tBean.getName());
			// Price is formatted through BeanUtils.decimalFormat without the ￥ prefix the
			// joined-course adapter adds.
			holder.priceTxv.setText(BeanUtils.decimalFormat(Double.parseDouble( tBean.getPrice()) ));
			holder.praiseTxv.setText(tBean.getPraiseCount());
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return convertView;
	}

	final class ViewHolder{
		ImageView img_banner;
		TextView tv_title;
		TextView enterCountTxv;
		TextView priceTxv;
		TextView praiseTxv;
	}
	
}
