/*
 * Lets the member edit a personal signature, which the server receives as the slogan field.
 * initView pre-fills an EditText from the MEMBER_SIGN preference and schedules showSoftInput to
 * focus it and raise the keyboard after 500 ms. Tapping the right title-bar view trims the input
 * and rejects it when empty. Otherwise editMember posts credential, slogan and timeStamp, with an
 * MD5 summary, to the member-update endpoint. A reply code of "0" caches the field under
 * MEMBER_SIGN and finishes the activity.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
 * 编辑个性签名
 */

public class EditSignActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private EditText edit_text;
	/**
	 * Trimmed input saved in onClick and read by editMember as the slogan, so onClick must set it
	 * before the request is built.
	 */
	private String text;
	
	// data
	Map<String, String> roleMap = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		shareUtils = new SharePreferenceUtil(this);
		// Read from the CREDENTIAL preference, or an empty string when absent; editMember signs
		// and sends it.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.edit_sign);
		context = this;
	}

	@Override
	protected void initView() {
		initTitlebar("个性签名", R.drawable.top_arrow, "", -1, "保存");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 40, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		imgRight.setLayoutParams(params);
		edit_text = (EditText) findViewById(R.id.edit_text);
		// Shows the last cached signature, or an empty field when none is stored.
		edit_text.setText(SharePreferenceUtil.getParam("MEMBER_SIGN", "").toString());		
		
		//强制自动弹出键盘    
		edit_text.setFocusable(true);
		edit_text.setFocusableInTouchMode(true);
		edit_text.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		Handler mHandler = new Handler();
		
		// The runnable fires half a second later on the thread that ran initView.
		mHandler.postDelayed(showSoftInput, 500);
	}
	/**
	 * Refocuses the field and toggles the soft keyboard once the window has had time to settle.
	 */
	private Runnable showSoftInput = new Runnable(){
		public void run() {   
			edit_text.setFocusable(true);   
			edit_text.setFocusableInTouchMode(true);   
			edit_text.requestFocus();   
			 //调用系统输入法   
			InputMethodManager inputManager = (InputMethodManager) edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
			inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);   
		}   
	};	

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			text = edit_text.getText().toString().trim();
			// Input made only of spaces is judged after trimming; when it reports empty, the toast
			// is shown and no request is made.
			if(BeanUtils.isEmptyJson(text)){
				ToastUtil.ToastMsgShort(context, "请输入个性签名");
			}else{
				startProgressDialog("");
				editMember();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	//修改会员信息
		private void editMember() {
			Gson gson = new Gson();
			try {
				RequestParams params = new RequestParams();
				Member memberPo = new Member();
				memberPo.setCredential(credential);
				// The signature is carried in Member's slogan property, so slogan is also the
				// request key.
				memberPo.setSlogan(text);
				memberPo.setTimeStamp(StringUtils.getTimeStamp());
				String key[] = { "credential", "timeStamp" };
				// The digest covers credential and timeStamp only; summary is the MD5 hex of the
				// literal prefix plus the BeanUtils.diyParams output for those two fields.
				String param = "YOUR_SIGN_SALT" + BeanUtils.diyParams(memberPo, key,null);
				String summary = DigestUtils.md5Hex(param);

				String[] strings = {"credential","slogan","timeStamp"};
				// Sends credential, slogan and timeStamp from memberPo, then summary as an extra
				// parameter.
				BeanUtils.diyRequestParams(params, memberPo, strings);
				params.put("summary", summary);
				HttpUtil.post("http://203.0.113.10/wechapi/member/modifyMember", params,
						new JsonHttpResponseHandler() {
							@SuppressWarnings("deprecation")
							@Override
							public void onSuccess(int statusCode, JSONObject jsonObj) {
								try {
									// Success needs a non-null body with code "0"; other codes
									// show the server msg, and JSON errors are printed.
									if (jsonObj != null&& jsonObj.getString("code").equals("0")) {
										editSuccess();
									} else {
										ToastUtil.ToastMsgShort(context,jsonObj.getString("msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// stopProgressDialog also runs in onFailure and onFinish, so the
								// dialog closes on every path.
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
			// Caches the untrimmed field text, whereas the server received the trimmed copy in
			// text.
			SharePreferenceUtil.setParam("MEMBER_SIGN", edit_text.getText().toString());
			finish();
		}
}
