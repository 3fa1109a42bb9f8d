/*
 * Shows one mentor's profile. It reads the mentor id from the launching bundle and the stored
 * credential and member id, inflates the details layout, and sends one signed GET request. The
 * response fills in the name, area, introduction, favorite state, skill tags, head image, event
 * rows and a photo carousel. That response also sets the mentor's memberId, which chat, friend
 * requests and favorite toggling all use later, so those actions need the detail load to have
 * finished first. Each request signs its data the same way: a fixed key is prefixed to the chosen
 * bean fields, the string is MD5-hashed, and the hash is sent as "summary" next to those fields.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.Friend;
import com.company.seektrain.bean.Mentor;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PopupWindowUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.viewpage.MarqueeImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MentorDetailsActivity extends BaseActivity implements View.OnClickListener{

	private View view;
	private LayoutInflater inflater;//视图容器 
	/**
	 * Carousel views are added here by initScrollGallerys and are never removed in this class, so
	 * each call appends to what is already there.
	 */
	private ArrayList<View> mImageList = new ArrayList<View>();
	/**
	 * Created in initData before httpRequest runs; initScrollGallerys gives every carousel image
	 * these wrap-content params.
	 */
	LinearLayout.LayoutParams mParams;
	private MarqueeImage marqueeImage;
	private int[] pics = {R.drawable.home_banner1,R.drawable.home_banner2,R.drawable.home_banner3};
	/**
	 * Stays null until the detail response parses; onClick returns early for chat and share while
	 * it is null.
	 */
	private Mentor mentor;
	private TextView trueNameTxv;//导师名称
	private TextView txvArea,txvPostion;//所在地区，职业
	private TextView txvSlogan;
	private LinearLayout lin_add_layout_courses;
	private Button online_chat,add_friend;//在线聊天，加为好友
	private String id;//导师id
	/**
	 * Filled from mentor.getMemberId() in the detail response and reused as the chat target, the
	 * friendId and the memberId in collect().
	 */
	private String memberId;//对应聊天id
	private String currentMemberId;//当前登录用户id
	private LinearLayout titleLayout,bottomLayout;//头部、底部布局
	private ImageView img_header;
	private LinearLayout lin_addlabels;
	/**
	 * Mirrors the server's favorite state on load, then flips locally after each successful
	 * collect() call, because collect() always sends the same request whatever the current state.
	 */
	private boolean hasCollect=false;//标识是否已收藏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadContentView() {
		mContext=MentorDetailsActivity.this;
		// This id keys the detail query and ends the share link.
		id = getExtraByBundle("id");
		shareUtils = new SharePreferenceUtil(mContext);	
		// Holds an empty string when nothing is stored; onClick treats an empty credential as
		// logged out.
		credential =SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		currentMemberId =SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated root is kept in view so initView can look up children through it.
		view = inflater.inflate(R.layout.mentor_details, null,true);
		setContentView(view);
	}

	@Override
	protected void initView() {
		initTitlebar("陪练详情", R.drawable.top_arrow, "", R.drawable.top_share,"");
		
		img_header = (ImageView) view.findViewById(R.id.img_header);//头像
		trueNameTxv = (TextView) findViewById(R.id.trueNameTxv);//导师名称
		txvArea = (TextView) view.findViewById(R.id.txvArea);//所在地区
		txvSlogan = (TextView) findViewById(R.id.txvSlogan);//简介
		txvPostion = (TextView) findViewById(R.id.txvPostion);//职业
		lin_add_layout_courses = (LinearLayout) view.findViewById(R.id.lin_add_layout_courses);//课程新
		lin_addlabels=(LinearLayout) findViewById(R.id.lin_addlabels);//技能
		imgOther = (TextView) view.findViewById(R.id.imgOther);
		// Starts in the off icon until the detail response says the mentor is already collected.
		imgOther.setBackgroundResource(R.drawable.top_favor_off);
		imgOther.setVisibility(View.VISIBLE);
		
		online_chat=(Button) findViewById(R.id.online_chat);//在线聊天
		add_friend=(Button) findViewById(R.id.add_friend);//加为好友
		
		titleLayout=(LinearLayout) findViewById(R.id.titleLayout);
		bottomLayout=(LinearLayout) findViewById(R.id.bottomLayout);
	}

	@Override
	protected void initData() {
		DisplayMetrics mertics = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(mertics);    
		// The screen width is reused below as the carousel height, so the carousel comes out
		// square.
		int ScreenWidth =mertics.widthPixels;//屏幕宽度    
		int heightPixels = mertics.heightPixels;//屏幕高度
		
		marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);
		// Example: on a screen 1080 px wide, the carousel spans full width and is 1080 px tall.
		LinearLayout.LayoutParams mqLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenWidth);
		marqueeImage.setLayoutParams(mqLayoutParams);
		
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Shown before the request; the success, failure and finish callbacks each dismiss it.
		startProgressDialog("");
		httpRequest();
	}

	@Override
	protected void setListener() {
		imgLeft.setOnClickListener(this);
		imgOther.setOnClickListener(this);
		online_chat.setOnClickListener(this);
		add_friend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.online_chat://在线聊天
			if (mentor == null) {
				return;
			}
			// Opens a private chat with the mentor's memberId, titled with the mentor's true name.
			RongIM.getInstance().startPrivateChat(mContext,memberId, mentor.getTrueName());
			break;
		case R.id.add_friend://加为好友--加好友请求来对接
			// The dialog opened here is closed only by addAsFriend's response callbacks.
			startProgressDialog("");
			addAsFriend();
			break;
		case R.id.imgLeft://返回
			onClickLeft();
			break;
			
		case R.id.imgOther://收藏
				// If there is no credential, the user is sent to login and no request is made;
				// otherwise collect() toggles the favorite.
				if(BeanUtils.isEmptyJson(credential)){
					ToastUtil.ToastMsgShort(mContext, "请先登录");
					this.startActivity(LoginActivity.class);
				}else{
					startProgressDialog("");
					collect();//收藏
				}
			break;
		case R.id.imgRight://分享
			if (mentor == null) {
				return;
			}
			// The share link is built by appending the mentor id taken from the launch extras.
			String shareUrl = "http://share.example:8580/share/mentor/"+id;
			PopupWindowUntil.share(mContext,mentor.getTrueName(),mentor.getIntroduction(),shareUrl,mentor.getHeadImageUrl());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onClickLeft() {
		this.finish();
	}

	@Override
	protected void onClickRight() {
	
	}
	
	/**
	 * 加为好友请求
	 */
	private void addAsFriend(){
		try{
			// Signs memberId, friendId and timeStamp, and sends the same three fields plus the
			// digest as "summary".
			RequestParams params = new RequestParams();
			Friend confirmPo = new Friend();
			confirmPo.setMemberId(currentMemberId);
			confirmPo.setFriendId(memberId);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			
			String[] elems = {"memberId", "friendId", "timeStamp"};
			String diyParams = "APP_SIGN_KEY" + BeanUtils.diyParams(confirmPo, elems,null);
			
			// 签名摘要
			String summary = DigestUtils.md5Hex(diyParams);
			
			String[] fileds = {"memberId", "friendId", "timeStamp"};
			BeanUtils.diyRequestParams(params, confirmPo, fileds);
			params.put("summary", summary);
		    
			HttpUtil.get("http://203.0.113.10/wechapi/chat/applyAddFriend", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try{
						// The server reports success with code "0"; any other code shows the
						// server's "msg" text.
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							ToastUtil.ToastMsgShort(mContext, "好友申请发送成功。");
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}
	
				@Override 
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
				}
				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
	
			});
		}catch(Exception e){
		}
	}
	
	
	
	/**
	 * 获取数据
	 */
	private void httpRequest(){
		// One Gson instance parses the Mentor object and both event lists in the callback.
		final Gson gson = new Gson();
		try{
			RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setId(id);
			queryPo.setCredential(credential);
			
			// Only id goes into the signature, while both id and credential are sent as request
			// parameters.
			String[] elems = {"id"};
			String diyParams = "APP_SIGN_KEY" + BeanUtils.diyParams(queryPo, elems,null);
			// 签名摘要
			String summary = DigestUtils.md5Hex(diyParams);
	
			String[] fileds = {"id", "credential"};
			BeanUtils.diyRequestParams(params, queryPo, fileds);
			params.put("summary", summary);
	
			HttpUtil.get("http://203.0.113.10/wechapi/mentor/getMentorDetail", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try{
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							// The raw data object is kept next to the Gson-mapped Mentor so that
							// skill, headImageUrl and the lists can be read straight from JSON.
							JSONObject dataJson = jsonObj.getJSONObject("data");
							mentor = gson.fromJson(jsonObj.getString("data"), new TypeToken<Mentor>(){}.getType());//导师详情
							memberId =mentor.getMemberId();//导师的聊天id，及对方的id
							
							// The title shows getName(), while chat and share use getTrueName().
							trueNameTxv.setText(mentor.getName());//昵称
							txvArea.setText(mentor.getAreaName());//所在地区
							txvSlogan.setText(mentor.getIntroduction());//简介
							// The favorite flag and icon come from comparing isCollect with
							// ApiUtils.COLLECT_YES.
							if(ApiUtils.COLLECT_YES.equals(mentor.getIsCollect())){
								hasCollect=true;
								imgOther.setBackgroundResource(R.drawable.top_favor_on);
							}else{
								hasCollect=false;
								imgOther.setBackgroundResource(R.drawable.top_favor_off);
							}
							
							if(!BeanUtils.isEmptyJson(mentor.getSkill())){
								// Skills arrive as one comma-separated string; for example "a,b,c"
								// becomes three tags.
								String[] skills = dataJson.getString("skill").split(",");
								initSkillTag(skills);//显示技能
							}
							if(!BeanUtils.isEmptyJson(dataJson.getString("headImageUrl"))){
								String headImageUrl = dataJson.getString("headImageUrl");
								ImageUntil.loadImage(mContext, headImageUrl, img_header);
							}
							
							// The list defaults to an empty list so initList always receives a
							// non-null list and adds no rows when the field is empty.
							List<Event> weventList = new ArrayList<Event>();
							if(!BeanUtils.isEmptyJson(dataJson.getString("weventList"))){
								weventList = gson.fromJson(dataJson.getString("weventList"), new TypeToken<List<Event>>(){}.getType());//线下活动
							}
							initList(weventList);
							

							List<Event> historyList = new ArrayList<Event>();
							if(!BeanUtils.isEmptyJson(dataJson.getString("historyList"))){
								historyList = gson.fromJson(dataJson.getString("historyList"), new TypeToken<List<Event>>(){}.getType());//最近活动
							}
							
							List<String> imageList = new ArrayList<String>();
							if(!BeanUtils.isEmptyJson(dataJson.getString("photoList"))){
								// Each photo entry supplies its fileUrl; the URLs keep the
								// server's order in the carousel.
								JSONArray photoList = dataJson.getJSONArray("photoList");
								for(int i=0;i<photoList.length();i++){
									String imageUrl = photoList.getJSONObject(i).getString("fileUrl");
									imageList.add(imageUrl);
								}
								
							}
							
							// Runs even when there are no photos, so the carousel always receives
							// its data.
							initScrollGallerys(imageList);
							
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}
	
				@Override 
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
				}
				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
	
			});
		}catch(Exception e){
		}
	}
	
	
	
	
	/**
	 * 收藏该导师
	 */
	private void collect() {
		// Builds a favorite request for the mentor's memberId, sending the credential, a fixed
		// tmType and a timestamp.
		final Gson gson = new Gson();
		try{
			RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setMemberId(memberId);//当前登录用对应导师的对应聊天id
			queryPo.setCredential(credential);
			queryPo.setTmType("2");
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			
			// The signature lists the fields in the order credential, timeStamp, memberId, tmType,
			// which differs from the order of the request fields below; both lists hold the same
			// four fields.
			String[] elems = {"credential","timeStamp","memberId","tmType"};
			String diyParams = "APP_SIGN_KEY" + BeanUtils.diyParams(queryPo, elems,null);
			// 签名摘要
			String summary = DigestUtils.md5Hex(diyParams);
	
			String[] fileds = {"memberId", "credential","tmType","timeStamp"};
			BeanUtils.diyRequestParams(params, queryPo, fileds);
			params.put("summary", summary);
	
			HttpUtil.get("http://203.0.113.10/wechapi/trainer/saveCollect", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try{
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							// On success the local flag flips, and the icon and toast follow the
							// new state: on means collected, off shows the cancel message.
							hasCollect=!hasCollect;
							imgOther.setBackgroundResource(hasCollect ? R.drawable.top_favor_on : R.drawable.top_favor_off);
							ToastUtil.ToastMsgShort(mContext, hasCollect ? "收藏成功" : ApiUtils.CANCEL_COLLECT_YES_MSG);
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}
	
				@Override 
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
				}
				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
	
			});
		}catch(Exception e){
		}
	}
	
	/**
	 * 在lin_add_layout_courses中添加要显示的课程或线下活动
	 * @param events
	 */
	private void initList(List<Event> events){
		// Rows get ids 0, 1, 2… in list order, so the first event's row has id 0.
		int index =0;
		for(Event event:events){
			// Each event inflates its own row, showing name, price and "joinCount/enterCount", for
			// example "3/10".
			View view2 = inflater.inflate(R.layout.trainer_detail_course, null);
			ViewHolder holder = new ViewHolder();
			holder.nameTxv = (TextView) view2.findViewById(R.id.nameTxv);//活动名称
			holder.priceTxv = (TextView) view2.findViewById(R.id.priceTxv);//活动费用
			holder.join_enter_count = (TextView) view2.findViewById(R.id.join_enter_count);//参加人数/报名人数
			
			view2.setId(index);
			
			holder.nameTxv.setText(event.getName());
			holder.priceTxv.setText(event.getPrice());
			holder.join_enter_count.setText(event.getJoinCount()+"/"+event.getEnterCount());
			
			view2.setId(index);
			// Each row's listener holds its own event id, so a tap opens that event's details.
			view2.setOnClickListener(new MyOnClickEvent(mContext,event.getId()));
			lin_add_layout_courses.addView(view2);
			index++;
		}
	}
	
	/**
	 * imageList中添加图片轮播控件要显示的图片
	 * @param imagList    
	 */
	private void initScrollGallerys(List<String> imagList) {
		for(String imageUrl:imagList){
			// Each URL becomes a full-bleed FIT_XY ImageView that loads asynchronously through
			// ImageUntil.
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageUntil.loadImage(mContext, imageUrl, imageView);//轮播图片
			mImageList.add(imageView);
		}
		// The whole accumulated list is handed to the marquee at once after the loop.
		marqueeImage.setData(mImageList);
	}
	
	/**
	 * 将技能标签按每行4个添加到lin_addlabels中
	 * @param skills
	 */
	private void initSkillTag(String[] skills){
		// Groups tags four to a horizontal row. For example, with 6 skills, i=3 makes (3+1)%4==0,
		// so a full row is added and a new one started; then i=5 makes i+1==6, which adds the
		// second row of 2. An empty array adds nothing. With a multiple of four, the last new
		// layout stays empty and is never added.
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		for(int i=0;i<skills.length;i++){
			View view2 = inflater.inflate(R.layout.skill_tags, null);
			ViewHolder holder = new ViewHolder();
			holder.skillTag=(TextView) view2.findViewById(R.id.skillTag);
			holder.skillTag.setText(skills[i]);
			layout.addView(view2);
			
			if((i+1)%4==0){
				lin_addlabels.addView(layout);
				layout = new LinearLayout(this);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);
			}else if(i+1==skills.length){
				lin_addlabels.addView(layout);
			}	
		}
	}

	/**
	 * Plain holder for the text views of one inflated row or tag; it is created per item and not
	 * reused.
	 */
	final class ViewHolder {
		private TextView nameTxv;
		private TextView priceTxv;
		private TextView join_enter_count;
		private TextView skillTag;
	}
	
	/**
	 * 课程名称控件的监听事件
	 */
	class MyOnClickEvent implements View.OnClickListener {
		private Context mContext;
		private String id;

		public MyOnClickEvent(Context mContext,String id) {
			this.mContext = mContext;
			this.id=id;
		}
		@Override
		public void onClick(View arg0) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				startActivity(EventDetailsActivity.class, bundle);// 跳转到活动详情页面
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
