/*
 * Lets the member pick a sex from two tappable rows, 男 or 女, painting the chosen label red and the
 * other in the normal text colour. The sex field holds the current choice: loadContentView loads
 * it from the SEX preference, the row clicks overwrite it, and initSex repaints both labels from
 * it. Saving posts credential, sex and timeStamp, with an MD5 summary, to the member-update
 * endpoint. A reply code of "0" stores sex under SEX and finishes the activity.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Member;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑性别
 */

public class EditSexActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this activity and used for the toasts raised in the HTTP callbacks.
	 */
	private Context context;
	private RelativeLayout menLayout;
	private RelativeLayout womenLayout;
	private TextView sexMen;
	private TextView sexWoMen;

	// data
	Map<String, String> roleMap = new HashMap<String, String>();

	/**
	 * The initial "男" is replaced in loadContentView by the SEX preference, so a missing
	 * preference leaves an empty string here.
	 */
	private String sex = "男";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		shareUtils = new SharePreferenceUtil(this);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		// This is an empty string when the member has never saved a sex.
		sex = SharePreferenceUtil.getParam("SEX", "").toString();

		context = this;
		setContentView(R.layout.edit_sex);
		mContext = this;
		// The title bar is built here, right after setContentView, rather than in initView as the
		// other editors do.
		initTitlebar("性别", R.drawable.top_arrow, "", -1, "保存");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 40, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		imgRight.setLayoutParams(params);
	}

	@Override
	protected void initView() {
		menLayout = (RelativeLayout) findViewById(R.id.menLayout);
		womenLayout = (RelativeLayout) findViewById(R.id.womenLayout);

		sexMen = (TextView) findViewById(R.id.sexMen);
		sexWoMen = (TextView) findViewById(R.id.sexWoMen);
	}

	@Override
	protected void initData() {
		// initSex uses sexMen and sexWoMen, so it depends on initView having found those views
		// first.
		initSex();
	}

	@Override
	protected void setListener() {
		menLayout.setOnClickListener(this);
		womenLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menLayout:
			sex = "男";
			initSex();
			break;
		case R.id.womenLayout:
			sex = "女";
			initSex();
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			// Saves whatever sex currently holds, even if no row was tapped; with no stored
			// preference and no tap, that is the empty string.
			startProgressDialog("");
			editMember();
			break;
		default:
			break;
		}
	}

	private void initSex() {
		// Any value other than "男" highlights the women row: sex "" fails this equals test and
		// paints sexWoMen red.
		if ("男".equals(sex)) {
			sexMen.setTextColor(getResources().getColor(R.color.red));
			sexWoMen.setTextColor(getResources().getColor(R.color.textcolor));
		} else {
			sexMen.setTextColor(getResources().getColor(R.color.textcolor));
			sexWoMen.setTextColor(getResources().getColor(R.color.red));
		}
	}

	// 修改会员信息
	private void editMember() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Member memberPo = new Member();
			memberPo.setCredential(credential);
			memberPo.setSex(sex);
			memberPo.setTimeStamp(StringUtils.getTimeStamp());
			// Only credential and timeStamp are signed, and sex travels outside the digest. The
			// summary is the MD5 hex of the literal prefix followed by the BeanUtils.diyParams
			// output.
			String key[] = { "credential", "timeStamp" };
			String param = "YOUR_SIGN_SALT"
					+ BeanUtils.diyParams(memberPo, key, null);
			String summary = DigestUtils.md5Hex(param);

			String[] strings = { "credential", "sex", "timeStamp" };
			// Copies credential, sex and timeStamp from memberPo into the request, then summary is
			// appended.
			BeanUtils.diyRequestParams(params, memberPo, strings);
			params.put("summary", summary);
			HttpUtil.post("http://203.0.113.10/wechapi/member/modifyMember", params,
					new JsonHttpResponseHandler() {
						@SuppressWarnings("deprecation")
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// Code "0" means saved; any other code shows the server's msg, and
								// a JSON error is printed before the dialog is stopped.
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									editSuccess();
								} else {
									ToastUtil.ToastMsgShort(context,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// onFailure and onFinish also stop the dialog, so it closes whatever
							// the outcome.
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onFailure(Throwable arg0, JSONObject arg1) {
							ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(arg0, arg1);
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

	private void editSuccess() {
		// Caches the value just sent so the next visit to this screen starts with it highlighted.
		SharePreferenceUtil.setParam("SEX", sex);
		finish();
	}
}
