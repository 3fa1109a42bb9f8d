/*
 * Shows one event fetched by its id, lists the people who signed up, fills a scrolling image
 * banner, and lets the user apply for the event or share it. The overridden hooks read the
 * credential and id, bind the views, add placeholder rows and then call eventDetails. The success
 * callback of eventDetails stores the parsed Event in the event field and fills the text views,
 * the join rows and the banner. Apply and share both read event, so they do nothing until that
 * request has succeeded. appoint sends a signed apply request and, on success, passes the returned
 * PayMent to PaymentActivity.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.AppointMent;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PopupWindowUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.viewpage.MarqueeImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动详情
 * 
 */

public class MyJoinEventDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the ImageViews handed to marqueeImage and is filled only in initScrollGallerys.
	 */
	private ArrayList<View> mImageList = new ArrayList<View>();
	private int[] pics = new int[] { R.drawable.home_banner1, R.drawable.home_banner2, R.drawable.home_banner3};
	private MarqueeImage marqueeImage;//自定义视图控件
	/**
	 * One WRAP_CONTENT params object is shared by every banner ImageView and is built in initData
	 * before the request starts, so it exists when the callback uses it.
	 */
	private LinearLayout.LayoutParams mParams;
	
	private LinearLayout lin_add_joininpersons;
	private LinearLayout lin_add_img_discuss;
	private LayoutInflater inflater;
	private Button btn_order_event;
	RelativeLayout rel_more_comment;
	private TextView txvName, trueNameTxv, txvAddress, txvInfo, txvPrice, join_enter_count;

	/**
	 * Stays null until eventDetails succeeds, and onClick checks it before applying or sharing.
	 */
	private Event event;
	/**
	 * Set from the applyCourse response, then put into the bundle for PaymentActivity.
	 */
	private PayMent payMent;
	/**
	 * The event id from the launch extra "id", used as the query key, as the comment-list argument
	 * and as the end of the share link.
	 */
	private String id;
	private RatingBar ratingbar_yanvalue;
	private RatingBar ratingbar_evel;
	private RatingBar ratingbar_Teachingattitude;
	private RatingBar ratingbar_site;
	private RatingBar ratingbar_tickling;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		mContext = this;
		// Falls back to an empty string when nothing is stored, and appoint sends whatever value
		// ends up here.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		id = getExtraByBundle("id");
		// Kept for initData and initJoins, which inflate rows into the two containers.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.alearldy_publish_event_details);
	}

	@Override
	protected void initView() {
		// The right icon is the share button, which onClick handles under imgRight.
		initTitlebar("活动详情", R.drawable.top_arrow, "", R.drawable.top_share, "");	
		lin_add_joininpersons = (LinearLayout) findViewById(R.id.lin_add_joininpersons);
		lin_add_img_discuss = (LinearLayout) findViewById(R.id.lin_add_img_discuss);
		btn_order_event=(Button)findViewById(R.id.btn_order_event);
		rel_more_comment=(RelativeLayout)findViewById(R.id.rel_more_comment);
		txvName = (TextView) findViewById(R.id.txvName);
		txvAddress = (TextView) findViewById(R.id.txvAddress);
		txvInfo = (TextView) findViewById(R.id.txvInfo);
		txvPrice = (TextView) findViewById(R.id.txvPrice);
		join_enter_count= (TextView) findViewById(R.id.join_enter_count);
		ratingbar_yanvalue=(RatingBar) findViewById(R.id.ratingbar_yanvalue);
		ratingbar_evel=(RatingBar) findViewById(R.id.ratingbar_evel);
		ratingbar_Teachingattitude=(RatingBar) findViewById(R.id.ratingbar_Teachingattitude);
		ratingbar_site=(RatingBar) findViewById(R.id.ratingbar_site);
		ratingbar_tickling=(RatingBar) findViewById(R.id.ratingbar_tickling);
	
		imgOther=(TextView)findViewById(R.id.imgOther);
		imgOther.setBackgroundResource(R.drawable.top_good_off);
		imgOther.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		//添加评论图片
		View[] view_adddiscussimg = null;
		// Six discussion placeholders with ids 0 to 5 are always added here, whatever the server
		// returns.
		view_adddiscussimg = new View[6];
		for (int i = 0; i < 6; i++) {
			view_adddiscussimg[i] = inflater.inflate(R.layout.course_detail_discuss, null);
			view_adddiscussimg[i].setId(i);
			lin_add_img_discuss.addView(view_adddiscussimg[i]);
		}	
		
		marqueeImage = (MarqueeImage)findViewById(R.id.marquee_image_home);
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		eventDetails();
	}

	@Override
	protected void setListener() {
		btn_order_event.setOnClickListener(this);
		rel_more_comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// imgLeft and imgRight are the title-bar ids, while the other two cases are views bound in
		// initView.
		switch (v.getId()) 
		{
			case R.id.rel_more_comment:
				// Opens the comment list for this id with the literal type "2", the same type
				// value that appoint sends.
				startActivity(CourseCommentsListActivity.class, CourseCommentsListActivity.args(id, "2"));
				break;
			case R.id.btn_order_event:
				// Ignores the tap while the details request is still pending or has failed.
				if (event == null) {
					return;
				}
				appoint();
				break;
			case R.id.imgLeft:
				onClickLeft();
				break;
			case R.id.imgRight:
				if (event == null) {
					return;
				}
				// The share link is a fixed prefix followed by the event id.
				String shareUrl = "http://share.example:8580/share/event/"+id;
				PopupWindowUntil.share(mContext,event.getName(),event.getIntroduction(),shareUrl,event.getHeadImageUrl());
				break;
			default:
				break;
		}
	
	}
	
	@Override
	protected void onClickLeft() {
		finish();
	}
	
	@Override
	protected void onClickRight() {
		
	}
	
    /**
     * Only groups the two views of one join row inside initJoins and is never stored as a view
     * tag.
     */
    final class ViewHolder {
    	private ImageView img_banner;
    	private TextView nameTxv, priceTxv, dateTag, timeTag, weekTag,join_enter_count;
    	private View topLine, bottomLine;
    }
    
	/**
	 * Requests the event details. The summary is the MD5 hex of a fixed prefix joined with
	 * BeanUtils.diyParams output for queryPo, so queryPo must carry the same fields that
	 * diyRequestParams then puts into params.
	 */
	private void eventDetails(){
		Gson gson = new Gson();
		RequestParams params = null;
		try
		{
			params = new RequestParams();
			// A Trainer bean is used only to carry the id into the signing and parameter helpers.
			Trainer queryPo=new Trainer();
			queryPo.setId(id);
			String[] diyFalseField = {"id"};
		   	String summarys = "YOUR_SUMMARY_KEY" + BeanUtils.diyParams(queryPo, diyFalseField,null);
		   	String summary = DigestUtils.md5Hex(summarys);
		   	
		   	String[] diyUnEncodeField = {"id"};
		   	BeanUtils.diyRequestParams(params,queryPo,diyUnEncodeField);
		
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/event/getEvents", params, new JsonHttpResponseHandler(){
				public void onSuccess(int statusCode, JSONObject jsonObj){
					try
					{
						if(jsonObj != null && jsonObj.getString("code").equals("0")){
							// event is assigned before any view is filled, so if a later step
							// throws, the buttons still work even though the screen is only partly
							// filled.
							event = gson.fromJson(jsonObj.getString("data"), new TypeToken<Event>(){}.getType());
							txvName.setText(event.getName());
							txvAddress.setText(event.getAddress());
							txvInfo.setText(event.getIntroduction());
							// The price string is parsed as a double, for example "12.5" becomes
							// decimalFormat(12.5) after the "￥" sign, and a value that will not
							// parse throws and skips the rest of this block.
							txvPrice.setText("￥" + BeanUtils.decimalFormat(Double.parseDouble(event.getPrice())));
							// Shows joinCount over enterCount, for example 3 and 10 give "3/10".
							join_enter_count.setText(String.valueOf(event.getJoinCount())+"/"+String.valueOf(event.getEnterCount()));
							
							JSONObject dataJson =  jsonObj.getJSONObject("data");
							List<Event> commentList = new ArrayList<Event>();
							if(!BeanUtils.isEmptyJson(dataJson.getString("commentList"))){
								commentList = gson.fromJson(dataJson.getString("commentList"), new TypeToken<List<Event>>(){}.getType());
							}
							// Defaults to an empty list when the JSON is empty, so initJoins
							// always gets a list.
							List<Member> enterlist = new ArrayList<Member>();
							if(!BeanUtils.isEmptyJson(dataJson.getString("enterlist"))){
								enterlist = gson.fromJson(dataJson.getString("enterlist"), new TypeToken<List<Member>>(){}.getType());	
							}
							initJoins(enterlist);
							
							// Each element of eventImageList must be an object with a "url"
							// string, and the URLs are kept in array order.
							List<String> imageList = new ArrayList<String>();
							if(!BeanUtils.isEmptyJson(dataJson.getString("eventImageList"))){
								JSONArray photoList = dataJson.getJSONArray("eventImageList");
								for (int i = 0; i < photoList.length(); i++) {
									String imageUrl = photoList.getJSONObject(i).getString("url");
									imageList.add(imageUrl);
								}
							}
							initScrollGallerys(imageList);
						}else{		
							ToastUtil.ToastMsgShort(MyJoinEventDetailActivity.this, jsonObj.getString("msg"));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}	
				public void onFailure(Throwable throwable,JSONObject jsonObj) {
					super.onFailure(throwable, jsonObj);
					ToastUtil.ToastMsgShort(MyJoinEventDetailActivity.this, "没有网络,请检查网络设置");	
				}		
				public void onFinish() {
					super.onFinish();
				}
			});
		}catch(Exception e){
		
		}
	}
	

	/**
	 * Applies for the loaded event, so event must be non-null, which onClick checks. The course id
	 * comes from event, type is "2" and payType is "0"; credential and timeStamp are the names
	 * passed to diyParams for the summary.
	 */
	private void appoint() {
		Gson gson = new Gson();
		RequestParams params = null;
		try
		{
			params = new RequestParams();
			AppointMent confirmPo = new AppointMent();
			confirmPo.setCourseId(event.getId());
			confirmPo.setCredential(credential);
			confirmPo.setType("2");
			confirmPo.setPayType("0");
			String[] diyFalseField = {"credential", "timeStamp"};
		   	String summarys = "YOUR_SUMMARY_KEY" + BeanUtils.diyParams(confirmPo, diyFalseField,null);
		   	String summary = DigestUtils.md5Hex(summarys);
		   	
		   	// All five fields are named as unencoded for diyRequestParams, so they go into params
		   	// as they are.
		   	String[] diyUnEncodeField = {"courseId", "credential","type","payType","timeStamp"};
		   	BeanUtils.diyRequestParams(params,confirmPo,diyUnEncodeField);
		
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/account/applyCourse", params, new JsonHttpResponseHandler(){
				public void onSuccess(int statusCode, JSONObject jsonObj){
					try
					{
						if(jsonObj != null && jsonObj.getString("code").equals("0")){
							payMent = gson.fromJson(jsonObj.getString("data"), new TypeToken<PayMent>(){}.getType());
							// The order type is set on the client after parsing, so
							// PaymentActivity always receives ApiUtils.ORDER_TYPE_EVENT from this
							// screen.
							payMent.setOrderType(ApiUtils.ORDER_TYPE_EVENT);
							appointSuccess();
						}else{		
							ToastUtil.ToastMsgShort(MyJoinEventDetailActivity.this, jsonObj.getString("msg"));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}	
				public void onFailure(Throwable throwable,JSONObject jsonObj) {
					super.onFailure(throwable, jsonObj);
					ToastUtil.ToastMsgShort(MyJoinEventDetailActivity.this, "没有网络,请检查网络设置");	
				}		
				public void onFinish() {
					super.onFinish();
				}
			});
		}catch(Exception e){
		
		}
	}
	

	@SuppressLint("InflateParams")
	// 报名参加的人
	private void initJoins(List<Member> dataList) {
		// Adds nothing when BeanUtils.isEmptyList reports the list as empty.
		if(!BeanUtils.isEmptyList(dataList))
		{
			for (int i = 0; i < dataList.size(); i++)
			{
				Member member = dataList.get(i);
				// One row per member is appended in list order, and the id of each row is its
				// index.
				View joinView = inflater.inflate(R.layout.course_detail_join, null);
				ViewHolder holder = new ViewHolder();
				holder.nameTxv = (TextView) joinView.findViewById(R.id.nameTxv);
				holder.img_banner = (ImageView) joinView.findViewById(R.id.img_banner);
				joinView.setId(i);
				ImageUntil.loadImage(mContext,member.getHeadImageUrl(),holder.img_banner);
				holder.nameTxv.setText(member.getTrueName());
				joinView.setId(i);
				lin_add_joininpersons.addView(joinView);
			}
		}
	}

	/**
	 * Builds one FIT_XY ImageView per URL in order, then gives the whole accumulated mImageList to
	 * marqueeImage, even when imageList is empty.
	 */
	private void initScrollGallerys(List<String> imageList) {
		for (String imageUrl : imageList) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageUntil.loadImage(mContext, imageUrl, imageView);
			mImageList.add(imageView);
		}
		marqueeImage.setData(mImageList);

	}
	
	private void appointSuccess() {
		Bundle bundle = new Bundle();
		// PaymentActivity must read the order under the "PAYMENT" key.
		bundle.putSerializable("PAYMENT", payMent);
		startActivity(PaymentActivity.class, bundle);
	}

}
