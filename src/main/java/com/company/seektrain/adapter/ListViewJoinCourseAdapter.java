/*
 * Shows the courses the user has signed up for, one Course bean per row, with status, order
 * number, order time, start and end time, price and address. getView reuses rows through a
 * ViewHolder kept in the view tag and then wires two click paths. Tapping the whole row opens
 * CourseDetailsActivity with the course id. A single action button starts payment, opens the
 * comment screen or is hidden, depending on payStatus and ceType. Both click paths cast the
 * context to Activity for the slide transition, so the adapter must be built with an Activity.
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
import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.PaymentActivity;
import com.company.seektrain.activity.PublishCommentActivity;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 设置已报名的课程数据适配器
 */
public class ListViewJoinCourseAdapter extends BaseAdapter {

	private Context mContext;
	private List<BaseEntity> dataList;
	/**
	 * Filled once in the constructor from the two parallel arrays below, which map ceType codes 1
	 * to 4 to status labels by index; the arrays must stay the same length.
	 */
	private Map<String,String> meTypeMaps = new HashMap<String, String>();
	private String[] meTypeIds = {"1","2","3","4"};
	private String[] meTypeDiys = {"招募中","已满 ","已开始 ","已结束"};  
	
	/**
	 * One listener instance is shared by every row's comment button; it opens
	 * PublishCommentActivity and passes no extras.
	 */
	private View.OnClickListener toComment = new View.OnClickListener() { //去评论
		public void onClick(View v) {
			mContext.startActivity(new Intent(mContext, PublishCommentActivity.class));
		}
	};
	
	public ListViewJoinCourseAdapter(Context context ,List<BaseEntity> d) {
		mContext = context;
		dataList = d;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_join_course, null);		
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
		
		final Course tBean = (Course) dataList.get(position);		
		ImageUntil.loadImage(mContext,tBean.getBannerUrl(),holder.img_banner);
		// A ceType outside 1 to 4 makes the map return null for the status text.
		holder.txvStatus.setText(meTypeMaps.get(tBean.getCeType()));
		holder.orderNoTxv.setText(tBean.getGuidNumber());
		holder.tv_title.setText(tBean.getName());
		holder.txvOrderTime.setText(tBean.getCreateTime());
		// Price must parse as a double; a null or non-numeric value throws out of getView.
		holder.priceTxv.setText("￥"+BeanUtils.decimalFormat(Double.parseDouble(tBean.getPrice())));
		
		holder.txvStartTime.setText(tBean.getStartTime());
		holder.txvEndTime.setText(tBean.getEndTime());
		holder.txvAddress.setText(tBean.getAddress());
		holder.itemLayout.setOnClickListener( new View.OnClickListener() {			
			public void onClick(View v) {
				// Looks the item up again at click time through the captured position, so it gets
				// whatever sits at that index when tapped rather than the bean bound here.
				Course pBean = (Course) dataList.get(position);

		     	Bundle bundle  = new Bundle();
		     	bundle.putString("id", pBean.getCourseId() ); //id
		   	    
		     	Intent intent = new Intent(mContext,CourseDetailsActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				Activity activity = (Activity)mContext;
	    		// The cast needs mContext to be an Activity; the slide animation replaces the
	    		// default transition for the new screen.
	    		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);   	
			}
		});
		
		// reset recycled button state
		holder.button.setVisibility(View.VISIBLE);
		// The branches below set only what each case needs, so the visibility and listener left by
		// a previous item are cleared first.
		holder.button.setOnClickListener(null);
		
		// With payStatus 0 or 2, ceType 1 shows the pay button and any other ceType hides it;
		// payStatus 4 shows the comment button whatever the ceType; any other payStatus hides it.
		// For example, payStatus "2" with ceType "3" leaves the button hidden.
		if("0".equals(tBean.getPayStatus()) || "2".equals(tBean.getPayStatus())){
			
			if("1".equals(tBean.getCeType())){
				holder.button.setText("去支付");
				holder.button.setOnClickListener( new View.OnClickListener() {  //去支付
					public void onClick(View v) {
						Course pBean = (Course) dataList.get(position);
						
				     	Bundle bundle  = new Bundle();
				     	// The payment bean carries the order number, price and name from the
				     	// course, with order type "1" here, where the joined-event adapter sends
				     	// "2"; PaymentActivity receives it under the key PAYMENT.
				     	PayMent payMent = new PayMent();
				     	payMent.setGuidNumber(pBean.getGuidNumber());
				     	payMent.setPrice(pBean.getPrice());
				     	payMent.setName(pBean.getName());
				     	payMent.setOrderType("1");
				     	bundle.putSerializable("PAYMENT", payMent);
				     	
				   	    Intent intent = new Intent(mContext,PaymentActivity.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						Activity activity = (Activity)mContext;
			    		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out); 
					}
				}); 
			}else{
				holder.button.setVisibility(View.GONE);
			}
		}else if("4".equals(tBean.getPayStatus())){
			holder.button.setText("去评论");
			holder.button.setOnClickListener(toComment);
		}else{
			holder.button.setVisibility(View.GONE);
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
