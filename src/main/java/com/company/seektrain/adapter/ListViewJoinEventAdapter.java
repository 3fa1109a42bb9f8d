/*
 * Shows the events the user has joined, one Event bean per row, with status label, order number,
 * order time, start and end time and price, reusing rows through a ViewHolder in the view tag.
 * Tapping a row opens MyJoinEventDetailActivity with the id read from getCourseId. A single action
 * button starts payment with order type 2, opens the comment screen or is hidden. The choice
 * depends on both payStatus and ceType, and both click paths cast the context to Activity, so the
 * adapter must be created with an Activity.
 */
package com.company.seektrain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.MyJoinEventDetailActivity;
import com.company.seektrain.activity.PaymentActivity;
import com.company.seektrain.activity.PublishCommentActivity;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 设置已报名的活动数据适配器
 */
public class ListViewJoinEventAdapter extends BaseAdapter {

	private Context mContext;
	private List<BaseEntity> dataList;
	
	/**
	 * Filled once in the constructor from the two parallel arrays below, mapping ceType codes 1 to
	 * 4 to status labels by index; the arrays must keep equal length.
	 */
	private Map<String,String> meTypeMaps = new HashMap<String, String>();
	private String[] meTypeIds = {"1","2","3","4"};
	private String[] meTypeDiys = {"招募中","已满 ","已开始 ","已结束"};  
	
	
	/**
	 * One listener instance is shared by every comment button; it starts PublishCommentActivity
	 * with no extras.
	 */
	private View.OnClickListener toComment = new View.OnClickListener() { //去评论
		public void onClick(View v) {
			mContext.startActivity(new Intent(mContext, PublishCommentActivity.class));
		}
	};
	
	public ListViewJoinEventAdapter(Context context ,List<BaseEntity> d) {
		this.mContext = context;
		this.dataList = d;
		for(int i = 0;i < meTypeIds.length;i++){
			meTypeMaps.put(meTypeIds[i], meTypeDiys[i]);
		}
		
	}

	public int getCount() {
		return dataList.size();
	}

	public BaseEntity getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_join_event, null);		
			holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.txvStatus = (TextView) convertView.findViewById(R.id.txvStatus);
			holder.orderNoTxv = (TextView) convertView.findViewById(R.id.orderNoTxv);
			holder.txvOrderTime = (TextView) convertView.findViewById(R.id.txvOrderTime);
			holder.txvStartTime = (TextView) convertView.findViewById(R.id.txvStartTime);
			holder.txvEndTime = (TextView) convertView.findViewById(R.id.txvEndTime);
			holder.priceTxv = (TextView) convertView.findViewById(R.id.priceTxv);
			holder.txvAddress = (TextView) convertView.findViewById(R.id.txvAddress);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			holder.button = (TextView) convertView.findViewById(R.id.button);
			convertView.setTag(holder);
		}else{		
			holder = (ViewHolder)convertView.getTag();		
		}
		
		final Event tBean = (Event) dataList.get(position);		
		ImageUntil.loadImage(mContext,tBean.getBannerUrl(),holder.img_banner);
		// A ceType outside 1 to 4 yields null from the map for the status text.
		holder.txvStatus.setText(meTypeMaps.get(tBean.getCeType()));
		holder.orderNoTxv.setText(tBean.getGuidNumber());
		holder.tv_title.setText(tBean.getName());
		holder.txvOrderTime.setText(tBean.getCreateTime());
		// Price must be a numeric string; otherwise Double.parseDouble throws out of getView.
		holder.priceTxv.setText("￥"+BeanUtils.decimalFormat(Double.parseDouble(tBean.getPrice())));
		
		holder.txvStartTime.setText(tBean.getStartTime());
		holder.txvEndTime.setText(tBean.getEndTime());
		
		holder.itemLayout.setOnClickListener( new View.OnClickListener() {		
			public void onClick(View v) {
				// The captured position is resolved again when tapped, so a list changed since
				// binding gives the item now at that index.
				Event pBean = (Event) dataList.get(position);

		     	Bundle bundle  = new Bundle();
		     	bundle.putString("id", pBean.getCourseId() ); //id
		     	
		     	Intent intent = new Intent(mContext,MyJoinEventDetailActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				Activity activity = (Activity)mContext;
	    		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);   	
			}
		});

		// reset recycled button state
		holder.button.setVisibility(View.VISIBLE);
		// Each branch below sets only the text and listener it needs, so the state left by the
		// previous item this view showed is cleared first.
		holder.button.setOnClickListener(null);
		
		// With payStatus 0 or 2, ceType 1 shows the pay button, ceType 4 shows the comment button,
		// and any other code hides it; with any other payStatus only ceType 4 shows the comment
		// button. So payStatus "3" with ceType "4" shows the comment button, and payStatus "0"
		// with ceType "2" hides it. Unlike the joined-course adapter, the comment case is keyed on
		// ceType, not payStatus.
		if("0".equals(tBean.getPayStatus()) || "2".equals(tBean.getPayStatus())){
			
			if("1".equals(tBean.getCeType())){
				holder.button.setText("去支付");
				holder.button.setOnClickListener( new View.OnClickListener() {  //去支付
					public void onClick(View v) {
						Event pBean = (Event) dataList.get(position);
						
				     	Bundle bundle  = new Bundle();
				     	PayMent payMent = new PayMent();
				     	payMent.setGuidNumber(pBean.getGuidNumber());
				     	payMent.setPrice(pBean.getPrice());
				     	payMent.setName(pBean.getName());
				     	// Order type "2" here, against "1" in the joined-course adapter; the bean
				     	// reaches PaymentActivity under the key PAYMENT.
				     	payMent.setOrderType("2");
				     	bundle.putSerializable("PAYMENT", payMent);
				     	
				   	    Intent intent = new Intent(mContext,PaymentActivity.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						Activity activity = (Activity)mContext;
			    		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out); 
					}
				}); 
			}else if("4".equals(tBean.getCeType())){
				holder.button.setText("去评论");
				holder.button.setOnClickListener(toComment);
			}else{
				holder.button.setVisibility(View.GONE);
			}
		}else{
			if("4".equals(tBean.getCeType())){
				holder.button.setText("去评论");
				holder.button.setOnClickListener(toComment);
			}else{

				holder.button.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	final class ViewHolder{
		ImageView img_banner;
		TextView tv_title;
		TextView juliTxv;
		TextView praiseTxv;
		TextView priceTxv;
		TextView orderNoTxv;
		TextView txvStatus;
		TextView txvOrderTime;
		TextView txvStartTime;
		TextView txvEndTime;
		TextView txvAddress;
		RelativeLayout itemLayout;
		TextView button;
	}
	
}
