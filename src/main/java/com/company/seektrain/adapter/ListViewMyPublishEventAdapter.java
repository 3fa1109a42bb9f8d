/*
 * Lists the events the user has published, one Event bean per row of listview_item_publish_event,
 * with banner, title, distance, price and praise count. Rows are reused via a ViewHolder kept in
 * the view tag, and binding for each row runs inside a try block. The caller's list is held by
 * reference and read on each call.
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
import com.company.seektrain.bean.Event;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

/**
 * @description 设置已发布的活动数据适配器
 */
public class ListViewMyPublishEventAdapter extends BaseAdapter {

	private Context mContext;
	private List<BaseEntity> dataList;
	
	public ListViewMyPublishEventAdapter(Context context ,List<BaseEntity> d) {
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
	 * Ids are positions and change when items move.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_publish_event, null);		
			holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.juliTxv = (TextView) convertView.findViewById(R.id.juliTxv);
			holder.priceTxv = (TextView) convertView.findViewById(R.id.priceTxv);
			holder.praiseTxv = (TextView) convertView.findViewById(R.id.praiseTxv);
			convertView.setTag(holder);
		}else{		
			holder = (ViewHolder)convertView.getTag();		
		}
		
		// Exceptions during binding, such as a failed cast to Event, are printed and dropped so
		// the row is still returned; any field after the failing call keeps the recycled view's
		// earlier text.
		try {
			Event tBean = (Event) dataList.get(position);		
			ImageUntil.loadImage(mContext,tBean.getBannerUrl(),holder.img_banner);
			// Distance and price go to the views as received, with no metre to kilometre
			// conversion or price formatting as in the event list adapter.
			holder.juliTxv.setText(tBean.getJuli());
			holder.tv_title.setText(tBean.getName());
			holder.priceTxv.setText(tBean.getPrice());
			holder.praiseTxv.setText(tBean.getPraiseCount());
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return convertView;
	}

	final class ViewHolder{
		ImageView img_banner;
		TextView tv_title;
		TextView juliTxv;
		TextView praiseTxv;
		TextView priceTxv;
	}
	
}
