/*
 * Binds a list of Event beans to rows of the listview_item_event layout, reusing rows through a
 * ViewHolder stored in each view's tag. The constructor keeps the caller's list by reference, and
 * getCount, getItem and getView read it on every call, so every entry must be an Event and the
 * caller's changes show on the next refresh. Each row shows banner, title, price, distance, praise
 * count and join/enter counts.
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
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

/**
 * @description 设置活动分页数据适配器
 */
public class ListViewEventAdapter extends BaseAdapter {

	private Context mContext;
	private List<BaseEntity> dataList;
	
	public ListViewEventAdapter(Context context ,List<BaseEntity> d) {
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
	 * The row position doubles as the id, so ids follow list order and shift when items are
	 * inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_event, null);		
			holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.juliTxv = (TextView) convertView.findViewById(R.id.juliTxv);
			holder.praiseTxv = (TextView) convertView.findViewById(R.id.praiseTxv);
			holder.priceTxv = (TextView) convertView.findViewById(R.id.priceTxv);
			holder.joinEnterTxv = (TextView) convertView.findViewById(R.id.joinEnterTxv);
			convertView.setTag(holder);
		}else{		
			holder = (ViewHolder)convertView.getTag();		
		}
		Event tBean = (Event) dataList.get(position);
		
		// The banner is loaded only when the URL is not reported empty, so a recycled row whose
		// new item has no URL keeps the image it showed before.
		if(!BeanUtils.isEmptyJson(tBean.getBannerUrl())){
			ImageUntil.loadImage(mContext,tBean.getBannerUrl(),holder.img_banner);
		}
		
		holder.tv_title.setText(tBean.getName());
		// Price must be a numeric string: Double.parseDouble throws on null or text, and nothing
		// here catches it.
		holder.priceTxv.setText( "￥"+BeanUtils.decimalFormat(Double.parseDouble(tBean.getPrice())));
		// A missing distance becomes 0 and shows as 0m; a non-integer string makes
		// Integer.parseInt throw.
		String juli = BeanUtils.isEmptyJson(tBean.getJuli())?"0":tBean.getJuli();
		int m = Integer.parseInt(juli);
		// distance in metres below 1000, otherwise km with one decimal
		if(m < 1000 ){			
			juli = m + "m";
		}else{
			// Rounds to tenths of a kilometre: 1234 m gives 12.34, rounded to 12, divided by 10 is
			// 1.2km; 1050 m gives 10.5, rounded up to 11, so 1.1km.
			double km = Math.round(m/100.0) / 10.0;
			juli = km + "km" ;
		}
		holder.juliTxv.setText(juli);
		
		holder.praiseTxv.setText(BeanUtils.isEmptyJson(tBean.getPraiseCount())?"0":tBean.getPraiseCount() );		
		holder.joinEnterTxv.setText(tBean.getJoinCount() + "/" + tBean.getEnterCount());
		return convertView;
	}

	final class ViewHolder{
		private ImageView img_banner;
		private TextView tv_title;
		private TextView juliTxv;
		private TextView praiseTxv;
		private TextView priceTxv;
		private TextView joinEnterTxv;
	}
	
}
