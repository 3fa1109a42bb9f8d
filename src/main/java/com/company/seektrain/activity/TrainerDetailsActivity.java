/*
 * Shows one trainer's detail page, fetched by the "id" extra, and lets the user chat with the
 * trainer, send a friend request, toggle a favourite and share it. loadContentView reads the id
 * and stored credentials and inflates the layout. initView binds widgets from that layout,
 * initData sizes the photo marquee and starts the detail request, and setListener wires the
 * buttons. httpRequest's success callback fills the shared trainer and memberId fields, which the
 * chat, share, favourite and friend actions read afterwards. Every request is signed with an MD5
 * summary over selected fields, and the progress dialog opened before each request is closed from
 * its callbacks.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.Friend;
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
 * 类简要描述 教练详情页面
 */
@SuppressLint("NewApi")
public class TrainerDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView txvArea;
	private TextView txvPostion;
	/**
	 * Trainer id from the launching intent; it is sent to the detail request and appended to the
	 * share link.
	 */
	private String id;
	private ImageView img_header;
	private LinearLayout titleLayout;
	private LinearLayout lin_add_layout_courses;
	private LinearLayout lin_addlabels;
	private LinearLayout lin_addawards;
	private TextView introductionTxt;
	/**
	 * The trainer's member id, empty until the detail response fills it; chat, favourite and
	 * friend requests all target it.
	 */
	private String memberId;
	private LinearLayout bottomLayout;
	private LayoutInflater inflater;
	private View view;
	private Button online_chat;
	private Button add_friend;
	/**
	 * The logged-in user's member id from preferences, re-read in onResume; it is the sender of
	 * friend requests.
	 */
	private String currentMemberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadContentView() {

		mContext = this;
		// Reading the extra and preferences here puts id and credential in place before initData
		// issues the request that needs them.
		id = this.getExtraByBundle("id");
		shareUtils = new SharePreferenceUtil(this);
		this.credential = SharePreferenceUtil.getParam("CREDENTIAL",
				"").toString();
		this.currentMemberId = SharePreferenceUtil.getParam(
				"MEMBER_ID", "").toString();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Kept in the view field because initView looks every widget up through it rather than
		// through the activity.
		view = inflater.inflate(R.layout.trainer_detail, null, true);
		// 设置内容视图
		this.setContentView(view);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		// 初始化标题栏
		initTitlebar("教练详情", R.drawable.top_arrow, "", R.drawable.top_share, "");
		trueNameTxv = (TextView) view.findViewById(R.id.trueNameTxv);
		txvArea = (TextView) view.findViewById(R.id.txvArea);
		txvPostion = (TextView) view.findViewById(R.id.txvPostion);
		introductionTxt = (TextView) view.findViewById(R.id.introductionTxt);
		img_header = (ImageView) view.findViewById(R.id.img_header);
		lin_add_layout_courses = (LinearLayout) view
				.findViewById(R.id.lin_add_layout_courses);
		lin_addlabels = (LinearLayout) view.findViewById(R.id.lin_addlabels);
		lin_addawards = (LinearLayout) view.findViewById(R.id.lin_addawards);
		imgOther = (TextView) view.findViewById(R.id.imgOther);
		// Starts as not-favourited; the detail response switches it to the real state.
		imgOther.setBackgroundResource(R.drawable.top_favor_off);
		imgOther.setVisibility(View.VISIBLE);
		online_chat = (Button) view.findViewById(R.id.online_chat);
		add_friend = (Button) view.findViewById(R.id.add_friend);
		titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
		bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
	}

	/**
	 * 处理业务逻辑，状态恢复，
	 */
	@Override
	protected void initData() {
		// Screen metrics are read only to size the marquee.
		DisplayMetrics mertics = new DisplayMetrics();
		// 获取窗口管理器
		getWindowManager().getDefaultDisplay().getMetrics(mertics);
		// 初始化，获取屏幕宽高
		int ScreenWidth = mertics.widthPixels;
		int ScreenHeight = mertics.heightPixels;

		marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);

		// Height equals screen width, so the marquee is square, e.g. 1080x1080 px on a 1080 px
		// wide screen.
		LinearLayout.LayoutParams mqLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenWidth);
		marqueeImage.setLayoutParams(mqLayoutParams);

		// 添加到LinearLayout中的布局
		mParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The dialog is closed by httpRequest's callbacks, onFinish included, so a failed request
		// still dismisses it.
		this.startProgressDialog("");
		// 请求数据

		httpRequest();
	}

	/**
	 * 监听事件
	 */
	@Override
	protected void setListener() {
		imgOther.setOnClickListener(this);
		online_chat.setOnClickListener(this);
		add_friend.setOnClickListener(this);
	}

	/**
	 * 按钮单击事件
	 * 
	 * @param v
	 *            View类型
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.online_chat:
			// trainer stays null until the detail response parses, so chatting before that does
			// nothing.
			if (trainer == null) {
				return;
			}
			RongIM.getInstance().startPrivateChat(mContext, memberId,
					trainer.getTrueName());
			break;
		case R.id.add_friend:
			// addAsFriend closes this dialog from its own callbacks.
			this.startProgressDialog("");
			addAsFriend();
			break;
		case R.id.imgLeft:
			this.onClickLeft();
			break;
		case R.id.imgOther:
			// Without a stored credential the user is sent to login; onResume re-reads the
			// credential, so the next tap after logging in goes through.
			if (BeanUtils.isEmptyJson(credential)) {
				ToastUtil.ToastMsgShort(mContext, "请先登录");
				this.startActivity(LoginActivity.class);
				return;
			}
			this.startProgressDialog("");
			collect();

			break;
			
		case R.id.imgRight:

			// The share text and image come from the loaded trainer, so sharing waits for the
			// detail response.
			if (trainer == null) {
				return;
			}
			String shareUrl="http://share.example:8580/share/trainer/"+id;
			PopupWindowUntil.share(mContext, trainer.getTrueName(),trainer.getIntroduction(),shareUrl,trainer.getHeadImageUrl());
			break;
		default:
			break;
		}
	}

	/**
	 * 全局变量
	 *
	 */

	private TextView trueNameTxv;

	private MarqueeImage marqueeImage;
	/**
	 * Gallery views built by initScrollGallerys and handed to the marquee as a whole list.
	 */
	private ArrayList<View> mImageList = new ArrayList<View>();
	private int[] pics = { R.drawable.home_banner1, R.drawable.home_banner2,
			R.drawable.home_banner3 };
	LinearLayout.LayoutParams mParams;
	/**
	 * Default award texts, replaced by the parsed prize field when the response carries one.
	 */
	private String[] awards = { "第二届世界传统武术棍术金牌权术银牌",
			"重庆市第五届传统武术棍术权术第一名", "全国健身竞标赛健身小姐第三", "香港小姐比赛冠军小姐" };
	private Trainer trainer;
	/**
	 * Local favourite state, set from the detail response and flipped by each successful collect
	 * call.
	 */
	private boolean hasCollect = false;

	/**
	 * 左侧标题按钮单击事件
	 *
	 */
	@Override
	protected void onClickLeft() {

		this.finish();

	}

	/**
	 * 右侧标题按钮单击事件
	 *
	 */
	@Override
	protected void onClickRight() {
	}

	/**
	 * Fetches the trainer detail, fills the text views, favourite icon, skill tags, head image,
	 * courses, photo gallery and awards, and stores trainer and memberId for the other actions.
	 */
	private void httpRequest() {

		Gson gson = new Gson();

		try {

			RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();

			queryPo.setId(id);
			queryPo.setCredential(credential);

			// Only "id" enters the signature, although both id and credential are sent as request
			// parameters.
			String[] paramsArrays = new String[] { "id" };
			String summaryKey;
			summaryKey = BeanUtils.diyParams(queryPo, paramsArrays, null);

			// The summary is the MD5 hex of a fixed prefix followed by the string BeanUtils builds
			// from the listed fields.
			String summary = "YOUR_SIGN_SALT" + summaryKey;
			summary = DigestUtils.md5Hex(summary);

			// 参数赋值
			String[] diyStrings = new String[] { "id", "credential" };
			BeanUtils.diyRequestParams(params, queryPo, diyStrings);
			params.put("summary", summary);

			HttpUtil.get(
					"http://203.0.113.10/wechapi/trainer/getTrainerDetail", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// Any code other than "0" shows the server's msg instead of
								// filling the page.
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									JSONObject dataJson = jsonObj
											.getJSONObject("data");

									// The same data object is read twice: Gson maps it to Trainer,
									// while dataJson is used for fields read directly below.
									trainer = gson
											.fromJson(jsonObj
													.getString("data"),
													new TypeToken<Trainer>() {
													}.getType());

									memberId = trainer.getMemberId();
									trueNameTxv.setText(trainer.getTrueName());
									txvArea.setText(trainer.getAreaName());
									txvPostion.setText(trainer.getPostion());
									introductionTxt.setText(trainer
											.getIntroduction());

									// The favourite icon and hasCollect are set together so the
									// next collect call flips from the right state.
									if (ApiUtils.COLLECT_YES.equals(trainer.getIsCollect())) {
										hasCollect = true;
										imgOther.setBackgroundResource(R.drawable.top_favor_on);
									} else {
										hasCollect = false;
										imgOther.setBackgroundResource(R.drawable.top_favor_off);
									}

									if (!BeanUtils.isEmptyJson(trainer
											.getSkill())) {

										// Skills are a comma-separated string, e.g. "yoga,boxing"
										// gives two tags.
										String[] skills = dataJson.getString(
												"skill").split(",");
										initSkillTag(skills);
									}

									if (!BeanUtils.isEmptyJson(dataJson
											.getString("headImageUrl"))) {

										String headImageUrl = dataJson
												.getString("headImageUrl");
										ImageUntil.loadImage(mContext,
												headImageUrl, img_header);
									}

									// An empty list is passed when courseList is absent, and
									// initList then returns without adding views.
									List<Course> courseList = new ArrayList<Course>();
									if (!BeanUtils.isEmptyJson(dataJson
											.getString("courseList"))) {
										courseList = gson.fromJson(dataJson
												.getString("courseList"),
												new TypeToken<List<Course>>() {
												}.getType());
									}
									initList(courseList);
									List<Course> historyList = new ArrayList<Course>();
									if (!BeanUtils.isEmptyJson(dataJson
											.getString("historyList"))) {
										historyList = gson
												.fromJson(
														dataJson.getString("historyList"),
														new TypeToken<List<Course>>() {
														}.getType());

									}
									List<String> imageList = new ArrayList<String>();

									if (!BeanUtils.isEmptyJson(dataJson
											.getString("photoList"))) {
										JSONArray photoList = dataJson
												.getJSONArray("photoList");

										// Each photo entry is an object whose fileUrl becomes one
										// gallery image.
										for (int i = 0; i < photoList.length(); i++) {
											String imageUrl = photoList
													.getJSONObject(i).getString(
															"fileUrl");
											imageList.add(imageUrl);
										}

									}
									initScrollGallerys(imageList);
									String prize = trainer.getPrize();

									// Awards are separated by "||", e.g. "A||B" gives two award
									// rows.
									if (!BeanUtils.isEmptyJson(prize)) {
										awards = prize.split("\\|\\|");
										initAwards(awards);
									}

								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
								// A parse exception skips this close, but onFinish still closes
								// the dialog.
								stopProgressDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							// Any failure, server errors included, shows the no-network message.
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception ex) {
		}
	}

	/**
	 * Toggles the favourite for this trainer; the request carries no add or remove flag, so
	 * success flips the local state rather than setting it.
	 */
	private void collect() {

		Gson gson = new Gson();

		try {
			RequestParams params = new RequestParams();

			Trainer queryPo = new Trainer();
			queryPo.setMemberId(memberId);
			queryPo.setCredential(credential);
			// tmType "3" is sent as a fixed value with every favourite request from this page.
			queryPo.setTmType("3");
			// The timestamp is both sent and included in the signature.
			queryPo.setTimeStamp(StringUtils.getTimeStamp());

			String[] paramsArrays = new String[] { "credential", "timeStamp",
					"memberId", "tmType" };
			String summaryKey;
			summaryKey = BeanUtils.diyParams(queryPo, paramsArrays, null);

			String summary = "YOUR_SIGN_SALT" + summaryKey;
			summary = DigestUtils.md5Hex(summary);

			// 参数赋值
			String[] diyStrings = new String[] { "memberId", "credential",
					"tmType", "timeStamp" };
			BeanUtils.diyRequestParams(params, queryPo, diyStrings);
			params.put("summary", summary);

			HttpUtil.get(
					"http://203.0.113.10/wechapi/trainer/saveCollect", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {

								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {

									// Icon and toast follow the new state: on shows the success
									// text, off shows the cancel message.
									hasCollect = !hasCollect;
									imgOther.setBackgroundResource(hasCollect ? R.drawable.top_favor_on : R.drawable.top_favor_off);
									ToastUtil.ToastMsgShort(mContext, hasCollect ? "收藏成功" : ApiUtils.CANCEL_COLLECT_YES_MSG);
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Closed after both branches and after a caught exception; onFinish
							// closes it again.
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception ex) {
		}
	}

	/**
	 * Sends a friend request from the logged-in member to the trainer's member; the server's
	 * answer is only shown as a toast.
	 */
	private void addAsFriend() {

		try {
			RequestParams params = new RequestParams();

			Friend confirmPo = new Friend();
			confirmPo.setMemberId(currentMemberId);
			// memberId comes from the detail response and is empty if that has not arrived.
			confirmPo.setFriendId(memberId);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());

			String[] paramsArrays = new String[] { "memberId", "friendId",
					"timeStamp" };
			String summaryKey = BeanUtils
					.diyParams(confirmPo, paramsArrays, null);

			String summary = "YOUR_SIGN_SALT" + summaryKey;
			summary = DigestUtils.md5Hex(summary);

			// 参数赋值
			String[] diyStrings = new String[] { "memberId", "friendId",
					"timeStamp" };
			BeanUtils.diyRequestParams(params, confirmPo, diyStrings);
			params.put("summary", summary);

			HttpUtil.get(
					"http://203.0.113.10/wechapi/chat/applyAddFriend", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									ToastUtil.ToastMsgShort(mContext, "好友申请发送成功。");
								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception ex) {
		}
	}

	/**
	 * 承载课程
	 */
	private void initList(List<Course> courses) {
		// Returns on an empty list, so no course rows are added.
		if (BeanUtils.isEmptyList(courses)) {
			return;
		}

		for (int i = 0; i < courses.size(); i++) {
			Course course = courses.get(i);

			View courseView = inflater.inflate(R.layout.trainer_detail_course,
					null);
			ViewHolder holder = new ViewHolder();
			holder.img_banner = (ImageView) courseView
					.findViewById(R.id.img_banner);

			holder.nameTxv = (TextView) courseView.findViewById(R.id.nameTxv);
			holder.priceTxv = (TextView) courseView.findViewById(R.id.priceTxv);
			holder.join_enter_count = (TextView) courseView
					.findViewById(R.id.join_enter_count);

			// 设置布局ID
			courseView.setId(i);
			// Each course row shows its banner, name, price and join/enter counts such as "3/10".
			ImageUntil
					.loadImage(mContext, course.getBannerUrl(),
							holder.img_banner);
			holder.nameTxv.setText(course.getName());
			holder.priceTxv.setText("￥" + course.getPrice());
			holder.join_enter_count.setText(course.getJoinCount() + "/"
					+ course.getEnterCount());
			courseView.setId(i);

			// Each row gets its own listener carrying that course's id, so clicks open the
			// matching course detail.
			courseView.setOnClickListener(new MyOnClickCourse(mContext, course
					.getId()));

			lin_add_layout_courses.addView(courseView);
		}
	}

	/**
	 * Holds widget references for one inflated row; each field is used only by the method that
	 * builds that kind of row.
	 */
	final class ViewHolder {
		private TextView awardsTag;
		private TextView skillTag;
		private ImageView img_banner;
		private TextView join_enter_count;
		private TextView nameTxv;
		private TextView priceTxv;
	}

	/**
	 * Wraps each URL in a stretched ImageView and hands the accumulated list to the marquee in one
	 * setData call.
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

	/**
	 * Opens CourseDetailsActivity with the captured course id; it uses the outer activity's
	 * startActivity helper.
	 */
	class MyOnClickCourse implements View.OnClickListener {

		private Context mContext;
		private String id;

		public MyOnClickCourse(Context mContext, String id) {
			this.mContext = mContext;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				startActivity(CourseDetailsActivity.class, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds rows of at most four skill tags in horizontal layouts and appends each finished row
	 * to lin_addlabels.
	 */
	private void initSkillTag(String[] skills) {

		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layout.setLayoutParams(linearLayoutParam);
		// 设置layout的属性
		layout.setOrientation(LinearLayout.HORIZONTAL); // 设置子view水平排列
		// With 6 skills, i=3 adds a row of 4 and starts a new one, and i=5 adds the last row of 2;
		// with exactly 4, continue skips the final check, so no empty row is added.
		for (int i = 0; i < skills.length; i++) {
			View view = inflater.inflate(R.layout.skill_tags,
					null);
			ViewHolder holder = new ViewHolder();
			holder.skillTag = (TextView) view.findViewById(R.id.skillTag);
			holder.skillTag.setText(skills[i]);
			layout.addView(view);

			// 每行最多4个标签
			if ((i + 1) % 4 == 0) {
				lin_addlabels.addView(layout);
				layout = new LinearLayout(this);
				layout.setLayoutParams(linearLayoutParam);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				continue;
			}

			if (i + 1 == skills.length) {
				lin_addlabels.addView(layout);
			}
		}
	}

	/**
	 * One inflated row per award text, appended to lin_addawards in order.
	 */
	private void initAwards(String[] awards) {

		for (int i = 0; i < awards.length; i++) {

			View view = inflater.inflate(R.layout.trainer_awards_item, null);
			ViewHolder holder = new ViewHolder();
			holder.awardsTag = (TextView) view.findViewById(R.id.awardsTag);
			holder.awardsTag.setText(awards[i]);
			lin_addawards.addView(view);
		}
	}

	@Override
	protected void onResume() {
		// Re-read each time the page comes to the front, so a login made meanwhile is used by
		// later requests.
		this.credential = SharePreferenceUtil.getParam("CREDENTIAL",
				"").toString();
		this.currentMemberId = SharePreferenceUtil.getParam(
				"MEMBER_ID", "").toString();
		super.onResume();
	}
}
