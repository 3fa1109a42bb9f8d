/*
 * Shows one event's details, fetched with the id passed in the launching bundle, and lets the user
 * sign up for it. BaseActivity's hooks run the setup: loadContentView reads the stored credential
 * and the id, initView binds the widgets, initData adds six comment rows and starts the detail
 * request, and setListener wires the clicks. The detail response fills the text fields, the
 * joined-member row and the marquee gallery, and stores event. The sign-up and share clicks need
 * event before they do anything. A successful sign-up stores payMent and opens PaymentActivity
 * with it.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class MyPublishEventDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_order_event;
	private MarqueeImage marqueeImage;// 滚动栏
	private ArrayList<View> mImageList = new ArrayList<View>();
	private int[] pics = { R.drawable.home_banner1, R.drawable.home_banner2,
			R.drawable.home_banner3 };
	/**
	 * Event id from the "id" extra; it is the key for the detail request, the comment-list screen
	 * and the share link.
	 */
	private String id;
	private TextView trueNameTxv;
	private TextView txvName, txvAddress, txvPrice, txvInfo, join_enter_count;
	private LinearLayout  lin_add_joininpersons, lin_add_img_discuss;
	private RatingBar ratingbar_yanvalue, ratingbar_evel,
			ratingbar_Teachingattitude, ratingbar_site, ratingbar_tickling;
	RelativeLayout rel_more_comment;
	/**
	 * Set only by appoint's success handler, then handed to PaymentActivity under "PAYMENT".
	 */
	private PayMent payMent;
	/**
	 * Stays null until the detail request succeeds; onClick ignores order and share taps while it
	 * is null.
	 */
	private Event event;

	/**
	 * Wrap-content params shared by every gallery ImageView; they are created in initData before
	 * the request so they exist when the async response arrives.
	 */
	private LayoutParams mParams;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		mContext = this;
		// The credential is read here because appoint puts it in both the signature and the
		// request.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		id = getExtraByBundle("id");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.alearldy_publish_event_details);
	}

	@Override
	protected void initView() {
		initTitlebar("活动详情", R.drawable.top_arrow, "", R.drawable.top_share, "");
		lin_add_joininpersons = (LinearLayout) findViewById(R.id.lin_add_joininpersons);
		lin_add_img_discuss = (LinearLayout) findViewById(R.id.lin_add_img_discuss);
		btn_order_event = (Button) findViewById(R.id.btn_order_event);
		rel_more_comment = (RelativeLayout) findViewById(R.id.rel_more_comment);
		txvName = (TextView) findViewById(R.id.txvName);
		txvAddress = (TextView) findViewById(R.id.txvAddress);
		txvInfo = (TextView) findViewById(R.id.txvInfo);
		txvPrice = (TextView) findViewById(R.id.txvPrice);
		join_enter_count = (TextView) findViewById(R.id.join_enter_count);
		ratingbar_yanvalue = (RatingBar) findViewById(R.id.ratingbar_yanvalue);
		ratingbar_evel = (RatingBar) findViewById(R.id.ratingbar_evel);
		ratingbar_Teachingattitude = (RatingBar) findViewById(R.id.ratingbar_Teachingattitude);
		ratingbar_site = (RatingBar) findViewById(R.id.ratingbar_site);
		ratingbar_tickling = (RatingBar) findViewById(R.id.ratingbar_tickling);
		imgOther = (TextView) findViewById(R.id.imgOther);
		imgOther.setBackgroundResource(R.drawable.top_good_off);
		imgOther.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// Six course_detail_discuss rows with ids 0 to 5 are always added, whatever the response's
		// commentList holds.
		View view_adddiscussimg[] = new View[6];
		for (int i = 0; i < 6; i++) {
			view_adddiscussimg[i] = inflater.inflate(
					R.layout.course_detail_discuss, null);
			view_adddiscussimg[i].setId(i);
			lin_add_img_discuss.addView(view_adddiscussimg[i]);
		}

		// marqueeImage and mParams must be assigned before eventDetails runs, because
		// initScrollGallerys uses both from the response callback.
		marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);
		mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		eventDetails();
	}

	@Override
	protected void setListener() {
		btn_order_event.setOnClickListener(this);
		rel_more_comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_more_comment:
			// Opens the comment list for this event id with the type argument "2".
			startActivity(CourseCommentsListActivity.class, CourseCommentsListActivity.args(id, "2"));
			break;
		case R.id.btn_order_event:
			// appoint reads event.getId(), so the tap is dropped until the details have loaded.
			if (event == null) {
				return;
			}
			this.appoint();
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			if (event == null) {
				return;
			}
			// The share link is built by appending the event id to a fixed path; name,
			// introduction and head image come from the loaded event.
			String shareUrl = "http://share.example:8580/share/event/" + id;
			PopupWindowUntil.share(mContext, event.getName(),
					event.getIntroduction(), shareUrl, event.getHeadImageUrl());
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

	final class ViewHolder {

		private ImageView img_banner;
		private TextView nameTxv, priceTxv, timeTag, dateTag, weekTag,
				join_enter_count;
		private View topLine, bottomLine;
	}

	/**
	 * Sends a signed GET for the event's details and updates the screen from the response. The
	 * summary is the MD5 hex of the key string followed by BeanUtils.diyParams output for the "id"
	 * field. diyRequestParams adds that same field, and the summary goes with it.
	 */
	private void eventDetails() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setId(this.id);
			String summaryKey = "YOUR_SIGN_KEY"
					+ BeanUtils.diyParams(queryPo, new String[] { "id" }, null);
			String summary = DigestUtils.md5Hex(summaryKey);
			BeanUtils.diyRequestParams(params, queryPo, new String[] { "id" });
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/event/getEvents", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals(
												"0")) {

									// The "data" object is read twice: Gson maps it to Event for
									// the header fields, and it is then opened as a JSONObject for
									// the nested lists.
									event = gson.fromJson(
											jsonObj.getString("data"),
											new TypeToken<Event>() {
											}.getType());
									txvName.setText(event.getName());
									txvAddress.setText(event.getAddress());
									txvInfo.setText(event.getIntroduction());
									// The price string is parsed as a double; a non-numeric value
									// throws, and the catch below then skips the join row and the
									// gallery.
									txvPrice.setText("￥"
											+ BeanUtils.decimalFormat(Double
													.parseDouble(event
															.getPrice())));
									// Shows joinCount over enterCount, so 3 and 10 display as
									// "3/10".
									join_enter_count.setText(event
											.getJoinCount()
											+ "/"
											+ event.getEnterCount());
									JSONObject dataJson = jsonObj
											.getJSONObject("data");

									List<Event> commentList = new ArrayList<Event>();
									if (!BeanUtils.isEmptyJson(dataJson
											.getString("commentList"))) {
										commentList = gson
												.fromJson(
														dataJson.getString("commentList"),
														new TypeToken<List<Event>>() {
														}.getType());
									}

									// Defaults to an empty list when the field is empty JSON, so
									// initJoins always gets a list.
									List<Member> enterlist = new ArrayList<Member>();
									if (!BeanUtils.isEmptyJson(dataJson
											.getString("enterlist"))) {
										enterlist = gson
												.fromJson(
														dataJson.getString("enterlist"),
														new TypeToken<List<Member>>() {
														}.getType());
									}
									initJoins(enterlist);

									JSONArray photoList;
									List<String> imageList = new ArrayList<String>();
									// Each eventImageList entry's "url" is collected in array
									// order, which becomes the gallery order.
									if (!BeanUtils.isEmptyJson(dataJson
											.getString("eventImageList"))) {
										photoList = dataJson
												.getJSONArray("eventImageList");
										for (int i = 0; i < photoList.length(); i++) {
											JSONObject obj = photoList
													.getJSONObject(i);
											String url = obj.getString("url");
											imageList.add(url);
										}

									}
									initScrollGallerys(imageList);
								} else {
									// A non-zero code shows the server's own "msg" text.
									ToastUtil.ToastMsgShort(
											MyPublishEventDetailActivity.this,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
							// The no-network toast appears for every failure, whatever its cause.
							ToastUtil
									.ToastMsgShort(
											MyPublishEventDetailActivity.this,
											"没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	// 事件报名
	private void appoint() {
		// Signs the user up for the loaded event and, on success, opens payment. The request sends
		// courseId, credential, type "2", payType "0" and timeStamp, but the summary is built only
		// from credential and timeStamp.
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			AppointMent confirmPo = new AppointMent();
			confirmPo.setCourseId(event.getId());
			confirmPo.setCredential(credential);
			confirmPo.setType("2");
			confirmPo.setPayType("0");
			String summaryKey = "YOUR_SIGN_KEY"
					+ BeanUtils.diyParams(confirmPo, new String[] {
							"credential", "timeStamp" }, null);
			String summary = DigestUtils.md5Hex(summaryKey);
			BeanUtils.diyRequestParams(
					params,
					confirmPo,
					new String[] { "courseId", "credential", "type", "payType",
							"timeStamp" });
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/account/applyCourse", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals(
												"0")) {
									payMent = gson.fromJson(
											jsonObj.getString("data"),
											new TypeToken<PayMent>() {
											}.getType());
									// Tags the payment as an event order before it is passed on to
									// PaymentActivity.
									payMent.setOrderType(ApiUtils.ORDER_TYPE_EVENT);
									appointSuccess();
								} else {
									ToastUtil.ToastMsgShort(
											MyPublishEventDetailActivity.this,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
							ToastUtil
									.ToastMsgShort(
											MyPublishEventDetailActivity.this,
											"没有网络,请检查网络设置");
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
	 * Adds one course_detail_join row per member, with avatar and true name and the row id set to
	 * its index. When BeanUtils.isEmptyList reports the list empty, nothing is added. Rows are
	 * appended, so each call adds more to lin_add_joininpersons.
	 */
	private void initJoins(List<Member> joins) {
		if (!BeanUtils.isEmptyList(joins)) {
			for (int i = 0; i < joins.size(); i++) {
				Member join = joins.get(i);
				View joinView = inflater.inflate(R.layout.course_detail_join,
						null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.nameTxv = (TextView) joinView
						.findViewById(R.id.nameTxv);
				viewHolder.img_banner = (ImageView) joinView
						.findViewById(R.id.img_banner);
				joinView.setId(i);
				ImageUntil.loadImage(mContext, join.getHeadImageUrl(),
						viewHolder.img_banner);
				viewHolder.nameTxv.setText(join.getTrueName());
				joinView.setId(i);
				lin_add_joininpersons.addView(joinView);
			}
		}

	}

	/**
	 * 填充滚动栏图片
	 * 
	 * @param imageList
	 */
	private void initScrollGallerys(List<String> imageList) {
		// mImageList is a field that is never cleared, so each call appends these images after any
		// earlier ones before setData.
		for (String str : imageList) {
			ImageView img = new ImageView(mContext);
			img.setLayoutParams(mParams);
			img.setScaleType(ScaleType.FIT_XY);
			ImageUntil.loadImage(mContext, str, img);
			mImageList.add(img);
		}
		marqueeImage.setData(mImageList);
	}

	private void appointSuccess() {
		Bundle bundle = new Bundle();
		// PayMent is passed as a Serializable, so PaymentActivity receives its state under the
		// "PAYMENT" key.
		bundle.putSerializable("PAYMENT", payMent);
		startActivity(PaymentActivity.class, bundle);
	}

}
