/*
 * Drives the "me" page. onCreateView checks for a stored credential and, if none is found, sends
 * the user to login; it then inflates the menu rows and wires each tap to an activity. Every
 * onResume sends a signed GET for the current member, and its callback fills in the name, the
 * sex/age line and the avatar, then shows or hides the publish rows depending on the member's
 * roles. The credential read at creation is the one used by each request, and roleMap collects
 * roles across responses.
 */
package com.company.seektrain.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.MyCollectTrainerListActivity;
import com.company.seektrain.activity.MyCommentsActivity;
import com.company.seektrain.activity.MyEconomiesActivity;
import com.company.seektrain.activity.MyInfoActivity;
import com.company.seektrain.activity.MyJoinCourseActivity;
import com.company.seektrain.activity.MyJoinEventActivity;
import com.company.seektrain.activity.MyMessagesActivity;
import com.company.seektrain.activity.MyPublishCourseActivity;
import com.company.seektrain.activity.MyPublishEventActivity;
import com.company.seektrain.activity.MyWalletActivity;
import com.company.seektrain.activity.SettingActivity;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Member;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MeFragement extends Fragment implements OnClickListener {
	private View view = null;
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Menu rows; each tap on one is routed in onClick to the activity it opens.
	 */
	private RelativeLayout my_publish_course,my_publish_event,my_join_course,my_join_event,my_info,my_favourite,my_comment,my_wallet,my_message,my_economies;
	private TextView roleNameTxv,ageTxv,userNameTxv;
	private ImageView img_banner,my_publish_course_img,my_publish_event_img;
	/**
	 * Constructed before the static getParam calls below; the instance itself is not used again in
	 * this class.
	 */
	SharePreferenceUtil shareUtils = null;
	private String credential;
	/**
	 * Used as a set of role codes; it is filled by initRoles and never cleared here, so a role
	 * seen in an earlier response still counts on later resumes.
	 */
	private Map<String, String> roleMap = new HashMap<String, String>();

	public MeFragement() {
	}

	public MeFragement(Activity mContext) {
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Replaces any Activity passed to the constructor, so the rest of the class always uses
		// the current host.
		mContext = getActivity();
		shareUtils = new SharePreferenceUtil(mContext);

		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		// With no credential, the user is sent to login and the host activity is finished;
		// execution still continues below, so the view is built and returned anyway.
		if (BeanUtils.isEmptyJson(SharePreferenceUtil.getParam("CREDENTIAL", "").toString())) {
			ToastUtil.ToastMsgShort(mContext, "请先登录");
			Intent it = new Intent(mContext, LoginActivity.class);
			startActivity(it);
			mContext.finish();
		}
		view = inflater.inflate(R.layout.me_fagement, null);
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		radioClick();
		return view;
	}

	private void initView() {
		my_publish_course = (RelativeLayout)view.findViewById(R.id.my_publish_course);
		my_publish_event = (RelativeLayout)view.findViewById(R.id.my_publish_event);
		my_join_course = (RelativeLayout)view.findViewById(R.id.my_join_course);
		my_join_event = (RelativeLayout)view.findViewById(R.id.my_join_event);
		my_info = (RelativeLayout)view.findViewById(R.id.my_info);
		my_favourite = (RelativeLayout)view.findViewById(R.id.my_favourite);
		my_comment = (RelativeLayout)view.findViewById(R.id.my_comment);
		my_message = (RelativeLayout)view.findViewById(R.id.my_message);
		my_wallet = (RelativeLayout)view.findViewById(R.id.my_wallet);
		my_economies = (RelativeLayout)view.findViewById(R.id.my_economies);
		roleNameTxv = (TextView)view.findViewById(R.id.roleNameTxv);
		ageTxv = (TextView)view.findViewById(R.id.ageTxv);
		userNameTxv = (TextView)view.findViewById(R.id.userNameTxv);
		img_banner = (ImageView)view.findViewById(R.id.img_banner);
		my_publish_course_img = (ImageView)view.findViewById(R.id.my_publish_course_img);
		my_publish_event_img = (ImageView)view.findViewById(R.id.my_publish_event_img);
		initData();
	}

	private void initData() {
	}

	private void radioClick() { 
		my_publish_course.setOnClickListener(this);
		my_publish_event.setOnClickListener(this);
		my_join_course.setOnClickListener(this);
		my_join_event.setOnClickListener(this);
		my_info.setOnClickListener(this);
		my_favourite.setOnClickListener(this);
		my_comment.setOnClickListener(this);
		my_wallet.setOnClickListener(this);
		my_message.setOnClickListener(this);
		my_economies.setOnClickListener(this);
		img_banner.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The banner image and the info row both open MyInfoActivity.
		case R.id.img_banner: // 个人信息
			startActivity(new Intent(getActivity(),MyInfoActivity.class));
			break;
		case R.id.my_publish_course: //发布课程
			startActivity(new Intent(getActivity(), MyPublishCourseActivity.class));
			break;
		case R.id.my_publish_event: //发布赛事
			startActivity(new Intent(getActivity(), MyPublishEventActivity.class));
			break;
		case R.id.my_join_course: //参与课程
			startActivity(new Intent(getActivity(), MyJoinCourseActivity.class));
			break;
		case R.id.my_join_event: //参与赛事
			startActivity(new Intent(getActivity(), MyJoinEventActivity.class));
			break;
		case R.id.my_info: //个人信息
			startActivity(new Intent(getActivity(),MyInfoActivity.class));
			break;
		case R.id.my_favourite: //关注我的
			startActivity(new Intent(getActivity(),MyCollectTrainerListActivity.class));
			break;
		case R.id.my_comment: //我的评价
			startActivity(new Intent(getActivity(), MyCommentsActivity.class));
			break;
		case R.id.my_message: //我的消息
			startActivity(new Intent(getActivity(), MyMessagesActivity.class));
			break;
		case R.id.my_wallet://我的钱包
			startActivity(new Intent(getActivity(), MyWalletActivity.class));
				break;
		case R.id.my_economies: //我的私教卷
			startActivity(new Intent(getActivity(), MyEconomiesActivity.class));
			break;
		case R.id.imgRight: //设置
			startActivity(new Intent(getActivity(),SettingActivity.class));
			break; 
		}

	}
	
	/**
	 * Asynchronously requests the current member's record using the credential stored at creation;
	 * the response updates the header and role rows through initMemberInfo and initRoles.
	 */
	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Member queryPo = new Member();
			queryPo.setCredential(credential);
			String[] field = { "credential" };
			// field and field2 name the same property, so the string that is signed and the
			// parameters that are sent cover the same data.
			String requestParams = BeanUtils.diyParams(queryPo, field, null);
			// signature: md5 of the app key followed by the request params
			String summaryKey = "YOUR_APP_KEY" + requestParams;
			String summary = DigestUtils.md5Hex(summaryKey);
			String[] field2 = { "credential" };
			BeanUtils.diyRequestParams(params, queryPo, field2);
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/member/getMember", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// Only code "0" counts as success; any other code shows the
								// server's msg text as a toast.
								if (jsonObj != null&&jsonObj.getString("code").equals("0")){
									// An empty data payload leaves the page unchanged without any
									// message.
									if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
										Member member = gson.fromJson(jsonObj.getString("data"), new TypeToken<Member>(){}.getType());
										initMemberInfo(member);
										if(!BeanUtils.isEmptyJson(member.getRoleType())){
											// roleType is a comma-separated list; for example, two
											// codes joined by a comma become a two-element array,
											// each element of which initRoles checks.
											String[] roles = member.getRoleType().split(",");
											initRoles(roles);
										}
									}
								 }else {
									 ToastUtil.ToastMsgShort(getActivity(), jsonObj.getString("msg"));
								 }
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The base handler is called only after the page has been updated, and
							// exceptions thrown while parsing are caught above, so it is still
							// reached.
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable, JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
							// Every failure shows the same no-network message, whatever the cause.
							ToastUtil.ToastMsgShort(getActivity(), "没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initMemberInfo(Member member) {
		userNameTxv.setText(member.getNickName());
		// The "/age" part is added only when age is non-empty; for example, sex M with age 25
		// gives "M/25", and with no age gives just "M".
		ageTxv.setText(member.getSex()+ (!BeanUtils.isEmptyJson(member.getAge())?"/"+member.getAge():""));
		// When the URL is empty the image already in the layout stays in place.
		if(!BeanUtils.isEmptyJson(member.getHeadImageUrl())){
			ImageUntil.loadImage(mContext,member.getHeadImageUrl() ,img_banner);
		}
	}
	/**
	 * Turns role codes into a label and toggles the publishing rows. For example, codes for
	 * ROLE_BZ and ROLE_TRAINER give "当前身份：版主、教练、用户", show the publish-course row and hide the
	 * publish-event row.
	 */
	private void initRoles(String roles[]) {
		String roleName = "";
		for(int i = 0;i<roles.length;i++){
			String role = roles[i];
			// Key and value are the same, so duplicate codes collapse into a single entry.
			roleMap.put(role,role);
		}
		if(roleMap.containsKey(ApiUtils.ROLE_BZ)){
			roleName +="版主、";
		}
		if(roleMap.containsKey(ApiUtils.ROLE_JJR)){
			roleName +="经纪人、";
		}
		if(roleMap.containsKey(ApiUtils.ROLE_TRAINER)){
			my_publish_course.setVisibility(View.VISIBLE);
			my_publish_course_img.setVisibility(View.VISIBLE);
			roleName +="教练、";
		}else {
			my_publish_course.setVisibility(View.GONE);
			my_publish_course_img.setVisibility(View.GONE);
		}
		if(roleMap.containsKey(ApiUtils.ROLE_MENTOR)){
			my_publish_event.setVisibility(View.VISIBLE);
			my_publish_event_img.setVisibility(View.VISIBLE);
			roleName +="陪练、";
		}else {
			my_publish_event.setVisibility(View.GONE);
			my_publish_event_img.setVisibility(View.GONE);
		}
		// The label always ends with 用户, so a member with none of the four roles sees "当前身份：用户".
		roleNameTxv.setText("当前身份："+roleName+"用户");
	}
	
	@Override
	public void onResume() {
		// The request runs on every resume, so profile changes made in the activities opened from
		// this page appear when the user comes back; the results arrive later, in the callback.
		httpRequest();
		super.onResume();
	}
	
}
