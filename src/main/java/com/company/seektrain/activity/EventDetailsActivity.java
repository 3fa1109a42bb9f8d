/*
 * Shows one event's details and lets the user praise it, apply for it, chat with its organiser,
 * share it or open its mentor. The event id arrives in the launch extras. eventDetails fetches the
 * record and fills the text fields, the member list and the image gallery, and it stores the
 * parsed Event and its id in fields. The click handlers read that shared state, so most actions do
 * nothing until the response has arrived. Applying parses a PayMent from the reply and passes it
 * on to the payment screen.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.AppointMent;
import com.company.seektrain.bean.Course;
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

/**
 * 活动详情
 * 
 */
public class EventDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read from the "id" extra in loadContentView; it is used as the query id, in the share link
	 * and for the comment list screen.
	 */
	private String id = "";
	/**
	 * Stays null until the details response is parsed, which is why the chat, apply, mentor and
	 * share clicks return early on null.
	 */
	private Event event;
	private LinearLayout lin_add_joininpersons;
	private LinearLayout lin_add_img_discuss;
	private TextView txvName;
	private TextView txvAddress;
	private TextView txvInfo;
	private TextView txvPrice;
	private TextView eventTime;
	private TextView join_enter_count;
	private MarqueeImage marqueeImage;
	private LayoutInflater inflater;
	RelativeLayout rel_more_comment;
	private RatingBar ratingbar_yanvalue;
	private RatingBar ratingbar_evel;
	private RatingBar ratingbar_Teachingattitude;
	private RatingBar ratingbar_site;
	private RatingBar ratingbar_tickling;
	/**
	 * Filled from the apply response and handed to PaymentActivity under the key "PAYMENT".
	 */
	private PayMent payMent;
	private Button reservation_event;// 预约
	private Button online_chat;// 在线交流
	private TextView txvTrueName;
	private TextView txvArea;
	private ImageView img_banner;
	/**
	 * Made visible only when the server's enter list is empty.
	 */
	private TextView hasNotJoinedTxv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadContentView() {
		mContext = this;
		// Defaults to an empty string when no credential is stored; every request below sends this
		// value.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		id = getExtraByBundle("id");
		// initData and initJoins use this inflater, so this method must run before them.
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.event_details);
	}

	@Override
	protected void initView() {
		initTitlebar("活动详情", R.drawable.top_arrow, "", R.drawable.top_share, "");
		lin_add_joininpersons = (LinearLayout) findViewById(R.id.lin_add_joininpersons);
		lin_add_img_discuss = (LinearLayout) findViewById(R.id.lin_add_img_discuss);
		rel_more_comment = (RelativeLayout) findViewById(R.id.rel_more_comment);
		txvName = (TextView) findViewById(R.id.txvName);
		txvAddress = (TextView) findViewById(R.id.txvAddress);
		txvInfo = (TextView) findViewById(R.id.txvInfo);
		txvPrice = (TextView) findViewById(R.id.txvPrice);
		eventTime=(TextView)findViewById(R.id.eventTime);
		join_enter_count = (TextView) findViewById(R.id.join_enter_count);
		ratingbar_yanvalue = (RatingBar) findViewById(R.id.ratingbar_yanvalue);
		ratingbar_evel = (RatingBar) findViewById(R.id.ratingbar_evel);
		ratingbar_Teachingattitude = (RatingBar) findViewById(R.id.ratingbar_Teachingattitude);
		ratingbar_site = (RatingBar) findViewById(R.id.ratingbar_site);
		ratingbar_tickling = (RatingBar) findViewById(R.id.ratingbar_tickling);
		imgOther = (TextView) findViewById(R.id.imgOther);
		// The praise button starts in the "off" state and switches to "on" after a successful
		// praise or when the server says the user has already praised.
		imgOther.setBackgroundResource(R.drawable.top_good_off);
		imgOther.setVisibility(View.VISIBLE);
		reservation_event = (Button) findViewById(R.id.reservation_event);
		online_chat = (Button) findViewById(R.id.online_chat);
		txvTrueName = (TextView) findViewById(R.id.txvTrueName);
		txvArea = (TextView) findViewById(R.id.txvArea);
		img_banner = (ImageView) findViewById(R.id.img_banner);
		hasNotJoinedTxv=(TextView)findViewById(R.id.hasNotJoinedTxv);
	};

	@Override
	protected void initData() {
		/**
		 * 获取屏幕分辨率
		 */
		DisplayMetrics mertics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mertics);
		int ScreenWidth = mertics.widthPixels;
		int heightPixels = mertics.heightPixels;
		// Six rows from course_detail_discuss are always added, whatever the server returns, and
		// each gets its loop index (0 to 5) as its view id.
		View[] view_adddiscussimg = new View[6];
		for (int i = 0; i < 6; i++) {
			view_adddiscussimg[i] = inflater.inflate(
					R.layout.course_detail_discuss, null);
			view_adddiscussimg[i].setId(i);
			lin_add_img_discuss.addView(view_adddiscussimg[i]);
		}
		marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);
		// Makes the marquee square: the height equals the screen width, so a screen 1080 px wide
		// gives a 1080 × 1080 px gallery.
		LinearLayout.LayoutParams mqLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenWidth);
		marqueeImage.setLayoutParams(mqLayoutParams);
		// One shared params object for every gallery ImageView; it must be set before the request
		// is sent, because the response builds the gallery from it.
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		eventDetails();
	};

	@Override
	protected void setListener() {
		imgOther.setOnClickListener(this);
		rel_more_comment.setOnClickListener(this);
		reservation_event.setOnClickListener(this);
		online_chat.setOnClickListener(this);
		img_banner.setOnClickListener(this);
	};

	private LinearLayout.LayoutParams mParams;

	/**
	 * 滚动画廊
	 */
	private int[] pics = { R.drawable.home_banner1, R.drawable.home_banner2,
			R.drawable.home_banner3 };
	/**
	 * Gallery views are appended here and never cleared, and the whole list is handed to the
	 * marquee each time.
	 */
	private ArrayList<View> mImageList = new ArrayList<View>();

	/**
	 * 创建ViewHolder
	 */
	final class ViewHolder {
		/**
		 * initJoins fills only nameTxv and img_banner, and the holder is not attached to its row
		 * view.
		 */
		private TextView join_enter_count;
		private TextView dateTag;
		private TextView timeTag;
		private TextView weekTag;
		private TextView priceTxv;
		private TextView nameTxv;
		private View topLine;
		private View bottomLine;
		private ImageView img_banner;
	}

	@Override
	protected void onClickLeft() {
		finish();
	}

	@Override
	protected void onClickRight() {

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; setListener registers the praise button, the
		// comments row, the apply and chat buttons and the mentor image.
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.rel_more_comment:
			// "2" is the same kind code this screen sends as courseType when praising and as type
			// when applying.
			startActivity(CourseCommentsListActivity.class, CourseCommentsListActivity.args(id, "2"));
			break;
		case R.id.online_chat:
			if (event == null) {
				return;
			}
			// Opens a private chat with the event's member id and uses the event name as the chat
			// title.
			RongIM.getInstance().startPrivateChat(mContext,
					event.getMemberId(), event.getName());
			break;
		case R.id.reservation_event:
			if (event == null) {
				return;
			}
			// The dialog is closed by the apply response handlers.
			startProgressDialog("");
			appoint();
			break;
		case R.id.img_banner:
			if (event == null) {
				return;
			}
			Bundle bundle = new Bundle();
			// The mentor id goes in under the key "id", the same key this screen reads its own id
			// from.
			bundle.putSerializable("id", event.getMentorId());
			startActivity(MentorDetailsActivity.class, bundle);
			break;
		case R.id.imgOther:
			startProgressDialog("");
			// There is no null check here; praise sends eventId, which is set only once the
			// details have loaded.
			praise();
			break;
		case R.id.imgRight:
			if (event == null) {
				return;
			}
			// The share link is built from the launch id, not from the parsed event.
			String shareUrl = "http://share.example:8580/share/event/" + id;
			PopupWindowUntil.share(mContext, event.getName(),
					event.getIntroduction(), shareUrl, event.getHeadImageUrl());
			break;
		}
	}

	/**
	 * 活动详情
	 * id:			活动id
	 * credential:	用户凭证
	 */
	private void eventDetails() {
		final Gson gson = new Gson();
		try {
			final RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setId(id);
			queryPo.setCredential(credential);

			// The signature is the MD5 hex of this fixed prefix followed by only the "id" field as
			// BeanUtils renders it; the credential is sent but is not part of the signature.
			String paramsStr = "YOUR_SIGN_SALT";
			String[] fieldArr = new String[] { "id" };
			paramsStr += BeanUtils.diyParams(queryPo, fieldArr, null);
			String summary = DigestUtils.md5Hex(paramsStr);

			fieldArr = new String[] { "id", "credential" };
			BeanUtils.diyRequestParams(params, queryPo, fieldArr);
			// The request carries id, credential and summary.
			params.put("summary", summary);

			String url = "http://203.0.113.10/wechapi/event/getEvents";
			HttpUtil.get(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// A non-zero code shows the server's msg. A null body makes that msg
						// lookup throw, and the catch below turns it into the network toast.
						if (jsonObj == null
								|| !jsonObj.getString("code").equals("0")) {
							ToastUtil
									.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
						} else {
							/***
							 * 解析数据"data"
							 */
							event = gson.fromJson(jsonObj.getString("data"),
									new TypeToken<Event>() {
									}.getType());
							

							/**
							 * 显示
							 */
							txvTrueName.setText(event.getMemberName());
							txvArea.setText(event.getAreaName());
							if (!BeanUtils.isEmptyJson(event.getHeadImageUrl()))
								ImageUntil.loadImage(mContext,
										event.getHeadImageUrl(), img_banner);
							// Kept for praise, which sends it as courseId.
							eventId = event.getId();
							txvName.setText(event.getName());

							txvAddress.setText(event.getAddress());
							txvInfo.setText(event
									.getIntroduction());

							// The price string is parsed as a double before formatting. A
							// non-numeric price throws, which skips every later field and shows
							// the network toast instead.
							txvPrice.setText("￥"+BeanUtils.decimalFormat(Double.parseDouble(event.getPrice())));
							eventTime.setText(event.getStartTime()+"至"+event.getEndTime());
							// Shows join count over enter count, e.g. "3/10".
							join_enter_count.setText(event
									.getJoinCount()+"/"+event.getEnterCount());
							if (ApiUtils.PRAISE_YES.equals(event.getIsPraise())) {
								imgOther.setBackgroundResource(R.drawable.top_good_on);
								imgOther.setFocusable(false);
								// Disabling the button stops a second praise for an event the
								// server already marks as praised.
								imgOther.setEnabled(false);
							} else {
								imgOther.setBackgroundResource(R.drawable.top_good_off);
								imgOther.setFocusable(true);
							}
							JSONObject dataJson = jsonObj.getJSONObject("data");
							List<Event> commentList = new ArrayList<Event>();
							// An empty value leaves the list empty instead of parsing it.
							if (!BeanUtils.isEmptyJson(dataJson
									.getString("commentList"))) {
								commentList = gson
										.fromJson(
												dataJson.getString("commentList"),
												new TypeToken<List<Event>>() {
												}.getType());
							}
							List<Member> enterlist = new ArrayList<Member>();
							if (!BeanUtils.isEmptyJson(dataJson
									.getString("enterlist"))) {
								enterlist = gson
										.fromJson(
												dataJson.getString("enterlist"),
												new TypeToken<List<Member>>() {
												}.getType());
							}
							// Only the enter list is rendered as member rows.
							initJoins(enterlist);
							List<String> eventImageList = new ArrayList<String>();
							if (!BeanUtils.isEmptyJson(dataJson
									.getString("eventImageList"))) {
								JSONArray photoList = dataJson
										.getJSONArray("eventImageList");
								for (int i = 0; i < photoList.length(); i++) {
									// Each gallery entry is an object, and only its "url" field is
									// kept.
									String imageUrl = photoList.getJSONObject(
											i).getString("url");
									eventImageList.add(imageUrl);
								}
							}

							initScrollGallerys(eventImageList);
						}

					} catch (Exception e) {
						ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					}
					// The dialog is closed here and again in onFinish.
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
		} catch (Exception e) {
		}
	}

	/** 活动id */
	private String eventId;

	/**
	 * 点赞
	 */
	private void praise() {
		final Gson gson = new Gson();
		try {
			final RequestParams params = new RequestParams();
			Course queryPo = new Course();
			// courseId comes from the loaded event; courseType "2" marks this as the same kind as
			// the comment list call.
			queryPo.setCourseId(eventId);
			queryPo.setCredential(credential);
			queryPo.setCourseType("2");
			queryPo.setTimeStamp(StringUtils.getTimeStamp());

			String paramsStr = "YOUR_SIGN_SALT";
			// Only credential and timeStamp are signed; courseId and courseType are sent alongside
			// without being covered by the summary.
			String[] fieldArr = new String[] { "credential", "timeStamp" };
			paramsStr += BeanUtils.diyParams(queryPo, fieldArr, null);
			String summary = DigestUtils.md5Hex(paramsStr);

			fieldArr = new String[] { "courseId", "credential", "courseType",
					"timeStamp" };
			BeanUtils.diyRequestParams(params, queryPo, fieldArr);
			params.put("summary", summary);

			String url = "http://203.0.113.10/wechapi/course/savePraise";
			HttpUtil.get(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj == null
								|| !jsonObj.getString("code").equals("0")) {
							ToastUtil
									.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
						} else {
							// A successful praise sets the same disabled "on" state that the
							// details response uses for an event already praised.
							imgOther.setBackgroundResource(R.drawable.top_good_on);
							imgOther.setFocusable(false);
							imgOther.setEnabled(false);
						}

					} catch (Exception e) {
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
		} catch (Exception e) {
		}
	}

	/**
	 * Sends an application for the loaded event with type "2" and payType "0". A success reply's
	 * data becomes the PayMent, which is tagged as an event order before the payment screen opens.
	 * The summary is built from the fixed prefix plus the credential and timeStamp fields, while
	 * courseId, type and payType go out unsigned. Errors inside the success handler are swallowed
	 * silently, unlike in eventDetails.
	 */
	private void appoint() {
		final Gson gson = new Gson();
		try {
			final RequestParams params = new RequestParams();
			AppointMent confirmPo = new AppointMent();
			confirmPo.setCourseId(event.getId());
			confirmPo.setCredential(credential);
			confirmPo.setType("2");
			confirmPo.setPayType("0");

			String paramsStr = "YOUR_SIGN_SALT";
			String[] fieldArr = new String[] { "credential", "timeStamp" };
			paramsStr += BeanUtils.diyParams(confirmPo, fieldArr, null);
			String summary = DigestUtils.md5Hex(paramsStr);

			fieldArr = new String[] { "courseId", "credential", "type",
					"payType", "timeStamp" };
			BeanUtils.diyRequestParams(params, confirmPo, fieldArr);
			params.put("summary", summary);

			String url = "http://203.0.113.10/wechapi/account/applyCourse";
			HttpUtil.get(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj == null
								|| !jsonObj.getString("code").equals("0")) {
							ToastUtil
									.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
						} else {
							payMent = gson.fromJson(jsonObj.getString("data"),
									new TypeToken<PayMent>() {
									}.getType());
							// The order type is set on the client, not taken from the server
							// reply.
							payMent.setOrderType(ApiUtils.ORDER_TYPE_EVENT);
							appointSuccess();
						}

					} catch (Exception e) {
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					super.onFailure(throwable, jsonObj);
					// Here the base handler runs before the toast, the reverse of the other
					// failure handlers, and onFinish below does not close the dialog.
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

			});
		} catch (Exception e) {
		}
	}

	/**
	 * 初始随后参加的人员
	 * 
	 * @param members
	 */
	private void initJoins(List<Member> members) {
		// An empty list shows the "not joined" text and adds no rows.
		if(BeanUtils.isEmptyList(members)){
			hasNotJoinedTxv.setVisibility(View.VISIBLE);
			return;
		}
		for (int i = 0; i < members.size(); i++) {
			Member member = members.get(i);
			// One course_detail_join row per member; rows are appended without clearing the
			// container first.
			View joinView = inflater
					.inflate(R.layout.course_detail_join, null);
			ViewHolder holder = new ViewHolder();
			holder.nameTxv = (TextView) joinView
					.findViewById(R.id.nameTxv);
			holder.img_banner = (ImageView) joinView
					.findViewById(R.id.img_banner);
			// Row ids are the list index, so they repeat the ids 0 to 5 given to the discussion
			// rows.
			joinView.setId(i);
			ImageUntil.loadImage(mContext, member.getHeadImageUrl(),
					holder.img_banner);
			holder.nameTxv.setText(member.getNickName());
			joinView.setId(i);

			lin_add_joininpersons.addView(joinView);
		}
	};

	/**
	 * 画廊
	 */
	private void initScrollGallerys(List<String> photoList) {
		// Each URL becomes an ImageView stretched with FIT_XY and sized by the shared mParams; an
		// empty list adds nothing, and the marquee still gets the current mImageList.
		for (String imageUrl : photoList) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageUntil.loadImage(mContext, imageUrl, imageView);
			mImageList.add(imageView);
		}

		marqueeImage.setData(mImageList);
	}

	/**
	 * Passes the parsed PayMent to PaymentActivity under the key "PAYMENT"; it is called only
	 * after a successful apply response.
	 */
	private void appointSuccess() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("PAYMENT", payMent);
		startActivity(PaymentActivity.class, bundle);
	};

}
