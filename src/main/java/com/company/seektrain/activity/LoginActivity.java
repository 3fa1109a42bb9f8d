/*
 * Signs a member in either by phone number plus SMS verify code, or through a WeChat or Sina Weibo
 * authorization done with ShareSDK and then checked by the server. For the third-party path,
 * authorize's listener passes the authorized Platform to the hanlder Handler, which records
 * channelType and openId and calls thirdPartyValidate. Once channelType is set, the login button
 * sends phone, code and those ids through thirdPartyLogin instead of login. Every request carries
 * a summary, the MD5 hex of a fixed prefix plus selected fields. Every successful login ends in
 * loginSuccess, which stores the returned values and opens HomeActivity.
 */
package com.company.seektrain.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.company.seektrain.R;
import com.company.seektrain.bean.Member;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.NetworkConnectivity;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private Button btn_login;
	private IWXAPI mWeixinAPI;
	private LinearLayout lin_sinna_weixbo, lin_weixin;
	private EditText phoneTxt;// 电话号码
	private EditText authCodeTxt;// 验证码
	private Button authCodeBtn;// 获取验证码按钮
	private LinearLayout thirdLoginLayout;
	/**
	 * Static, so it is shared by every instance. It is set when a platform button is clicked, and
	 * hanlder reads it later to choose channelType "1" (WeChat) or "2" (Weibo).
	 */
	private static boolean isWechat = true;// 第三方登录标识，true为微信，false为新浪
	/**
	 * Empty until a third-party authorization reaches hanlder. onClick uses the empty value to
	 * pick the plain phone login. Nothing here resets it, so later login clicks stay on the
	 * third-party path.
	 */
	private String channelType = "";// 第三方类型 1.weixin，2.weibo
	private String openId;// 第三方登录ID
	private String invitateCode = "";// 邀请码
	private String uname = "";
	private String verifyCode = "";
	private TextView protocolTxv;// 注册协议
	/**
	 * Created in initData and started from onClick; onTick and onFinish drive the enabled state
	 * and text of authCodeBtn.
	 */
	private TimeCount time;
	private SpannableString spannable = null;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	protected void loadContentView()
	{
		mContext = this;
		// ShareSDK is initialised here, before any getPlatform call in thirdPartLogin, and is
		// stopped again in onDestroy.
		ShareSDK.initSDK(this);
		this.setContentView(R.layout.login);
		ShareSDK.initSDK(mContext);
	}

	protected void initView()
	{
		shareUtils = new SharePreferenceUtil(this);
		// A non-empty CREDENTIAL, written by an earlier loginSuccess, means a member is already
		// signed in. The screen then forwards to HomeActivity and finishes, while the view lookups
		// below still run.
		if (!BeanUtils.isEmptyJson((String) SharePreferenceUtil.getParam(
				"CREDENTIAL", "")))
		{
			successForWard();
		}
		initTitlebar("登录", -1, "", -1, "");
		btn_login = (Button) findViewById(R.id.btn_login);
		lin_weixin = (LinearLayout) findViewById(R.id.lin_weixin);
		lin_sinna_weixbo = (LinearLayout) findViewById(R.id.lin_sinna_weixbo);
		btn_login = (Button) findViewById(R.id.btn_login);
		phoneTxt = (EditText) findViewById(R.id.phoneTxt);
		authCodeTxt = (EditText) findViewById(R.id.authCodeTxt);
		authCodeBtn = (Button) findViewById(R.id.authCodeBtn);
		thirdLoginLayout = (LinearLayout) findViewById(R.id.thirdLoginLayout);
		protocolTxv = (TextView) findViewById(R.id.protocolTxv);
		protocolTxv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	protected void initData()
	{
		// One 60,000 ms countdown with 1,000 ms ticks. The same TimeCount object is restarted on
		// each accepted code request.
		time = new TimeCount(1000 * 60, 1000);
	}

	protected void onClickRight()
	{
		finish();
	}

	protected void setListener()
	{
		btn_login.setOnClickListener(this);
		lin_weixin.setOnClickListener(this);
		lin_sinna_weixbo.setOnClickListener(this);
		authCodeBtn.setOnClickListener(this);
		protocolTxv.setOnClickListener(this);
	}

	@SuppressWarnings("static-access")
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.authCodeBtn:
			// Only the trimmed length is checked here, so any 11-character entry starts the 60 s
			// button lock and requests a code. The isMobile check runs only at login.
			if (phoneTxt.getText().toString().trim().length() == 11)
			{
				time.start();
				getAuthCode();
			} else
			{
				ToastUtil.ToastMsgShort(this, "请输入正确的手机号码");
			}
			break;
		case R.id.btn_login:
			// An empty channelType means no third-party authorization has completed, so this is a
			// plain phone plus verify-code login. Otherwise, the same inputs are sent together
			// with the stored channelType and openId.
			if ("".equals(channelType))
			{
				// The invitation code is always cleared, so both requests send it empty. The
				// checks run in order (empty phone, invalid phone, empty code), and the first
				// failure shows a toast and returns before any request is made.
				invitateCode = "";
				uname = phoneTxt.getText().toString().trim();
				verifyCode = authCodeTxt.getText().toString().trim();
				if (BeanUtils.isEmptyJson(uname))
				{
					ToastUtil.ToastMsgLong(mContext, "请输入手机号");
					return;
				} else if (!BeanUtils.isMobile(uname))
				{
					ToastUtil.ToastMsgLong(mContext, "请输入正确的手机号");
					return;
				} else if (BeanUtils.isEmptyJson(verifyCode))
				{
					ToastUtil.ToastMsgLong(mContext, "请输入验证码");
					return;
				} else
				{
					startProgressDialog("登录中...");
					login();
				}
			} else
			{
				invitateCode = "";
				uname = phoneTxt.getText().toString().trim();
				verifyCode = authCodeTxt.getText().toString().trim();
				if (BeanUtils.isEmptyJson(uname))
				{
					ToastUtil.ToastMsgLong(mContext, "请输入手机号");
					return;
				} else if (!BeanUtils.isMobile(uname))
				{
					ToastUtil.ToastMsgLong(mContext, "请输入正确的手机号");
					return;
				} else if (BeanUtils.isEmptyJson(verifyCode))
				{
					ToastUtil.ToastMsgLong(mContext, "请输入验证码");
					return;
				} else
				{
					startProgressDialog("登录中...");
					thirdPartyLogin(channelType, openId);
				}
			}
			break;
		case R.id.protocolTxv:
			startActivity(UserProtocolActivity.class, null);
			break;
		case R.id.lin_weixin:
			// isWechat must be in place before authorization starts, because hanlder reads it only
			// when the platform reports back.
			isWechat = true;
			if (NetworkConnectivity.isConnect(this))
			{
				thirdPartLogin(Wechat.NAME);
				// This dialog is closed by the listener's onError or onCancel, or by hanlder once
				// validation has been queued.
				startProgressDialog("");
			} else
			{
				ToastUtil.ToastMsgShort(this, "没有网络,请检查网络设置");
			}
			break;
		case R.id.lin_sinna_weixbo:
			if (NetworkConnectivity.isConnect(this))
			{
				isWechat = false;
				thirdPartLogin(SinaWeibo.NAME);
				startProgressDialog("");
			} else
			{
				ToastUtil.ToastMsgShort(this, "没有网络,请检查网络设置");
			}
			break;
		case R.id.imgRight:
			onClickRight();
			break;
		}
	}

	// 第三方平台登录
	private void thirdPartLogin(String type)
	{

		try
		{
			// Any exception from looking up or authorizing the platform is reduced to a short
			// toast.
			Platform plat = ShareSDK.getPlatform(type);
			authorize(plat);
		} catch (Exception e)
		{
			ToastUtil.ToastMsgShort(mContext, "服务不能用");
		}
	}

	/**
	 * 认证应用
	 * 
	 * @param plat
	 */
	private void authorize(Platform plat)
	{

		if (plat == null)
		{
			return;
		} else
		{
			try
			{
				// A platform that already holds a valid authorization has its account removed
				// first. showUser below then requests a new authorization instead of reusing the
				// old one.
				if (plat.isValid())
				{
					// 已授权则先清除原有授权
					plat.getDb().getUserId();
					plat.removeAccount();
				}
				// 回调信息，可以在这里获取基本的授权返回的信息，但是注意如果做提示和UI操作要传到主线程handler里去执行
				plat.setPlatformActionListener(new PlatformActionListener()
				{

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2)
					{
						hanlder.post(new Runnable()
						{
							@Override
							public void run()
							{
								stopProgressDialog();
								ToastUtil.ToastMsgShort(mContext, "授权失败");
							}
						});
					}

					@Override
					public void onComplete(Platform plat, int action,
							HashMap<String, Object> res)
					{
						// The Platform itself travels as msg.obj. handleMessage reads the user id
						// from its database, so the res map is not used.
						Message msg = Message.obtain();
						msg.obj = plat;
						hanlder.sendMessage(msg);
					}

					@Override
					public void onCancel(Platform arg0, int arg1)
					{
						hanlder.post(new Runnable()
						{
							@Override
							public void run()
							{
								stopProgressDialog();
							}
						});
					}
				});
				// Starts the authorization request; its outcome arrives only through the listener
				// set above.
				plat.SSOSetting(true);
				plat.showUser(null);
			} catch (Exception e)
			{
				ToastUtil.ToastMsgShort(mContext, "服务不能用");
			}
		}
	}

	/**
	 * Main-thread handler that receives the authorized Platform from onComplete. It turns the
	 * Platform into channelType and openId, which thirdPartyValidate uses now and thirdPartyLogin
	 * uses on the next login click.
	 */
	Handler hanlder = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Any exception here, such as a missing value in the platform database, is only
			// printed. In that case validation is skipped and the dialog stays open.
			try
			{

				Platform plat = (Platform) msg.obj;
				plat.getDb().getToken().toString();
				String userId = plat.getDb().getUserId().toString();
				plat.getDb().getUserName().toString();
				if (isWechat)
				{
					channelType = "1";
				} else
				{
					channelType = "2";
				}
				openId = userId;
				thirdPartyValidate(channelType, openId);
				// The dialog is closed right after the request is queued, not when the server
				// answers.
				stopProgressDialog();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	};

	/**
	 * 系统登录
	 */
	public void login()
	{
		// Plain phone login: a GET with uname, timeStamp, verifyCode and summary. summary is the
		// MD5 hex of the fixed prefix followed by uname and timeStamp, so verifyCode is sent but
		// not covered by it.
		final Gson gson = new Gson();
		try
		{
			final String timeStamp;
			final String summary;
			timeStamp = StringUtils.getTimeStamp();
			String md5 = "YOUR_SUMMARY_KEY" + uname + timeStamp;
			summary = DigestUtils.md5Hex(md5);
			RequestParams params = new RequestParams();
			params.put("uname", uname);
			params.put("timeStamp", timeStamp);
			params.put("verifyCode", verifyCode);
			params.put("summary", summary);

			HttpUtil.get("http://203.0.113.10/wechapi/member/login",
					params, new JsonHttpResponseHandler()
					{

						@Override
						public void onSuccess(int statusCode, JSONObject jsonobj)
						{
							stopProgressDialog();
							try
							{
								// Only code "0" with a non-empty data field reaches loginSuccess.
								// Code "0" with empty data just closes the dialog, and any other
								// code shows the server's msg.
								if (jsonobj.get("code").toString().equals("0"))
								{
									if (!BeanUtils.isEmptyJson(jsonobj
											.getString("data")))
									{

										Member member = gson
												.fromJson(
														jsonobj.getString("data"),
														new TypeToken<Member>()
														{
														}.getType());
										loginSuccess(member);
									}
								} else
								{
									Toast.makeText(LoginActivity.this,
											jsonobj.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e)
							{
								Toast.makeText(LoginActivity.this, "数据异常，程序猿正在维护中。。。",
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, jsonobj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj)
						{
							Toast.makeText(LoginActivity.this, "数据异常，程序猿正在维护中。。。",
									Toast.LENGTH_SHORT).show();
							stopProgressDialog();
							super.onFailure(error, jsonObj);
						}

						@Override
						public void onFinish()
						{
							// stopProgressDialog runs in onSuccess or onFailure and again here, so
							// it is called twice per request.
							stopProgressDialog();
							super.onFinish();
						}

					});
		} catch (Exception e)
		{
			Toast.makeText(LoginActivity.this, "数据异常，程序猿正在维护中。。。",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 第三方登录验证
	 */
	public void thirdPartyValidate(String type, String openId)
	{
		final Gson gson = new Gson();
		try
		{
			final RequestParams params = new RequestParams();

			// The filter names the fields that BeanUtils.diyParams joins after the prefix for the
			// summary. The same three fields are then copied into the POST parameters.
			String filter[] =
			{ "type", "openId", "timeStamp" };
			Member queryPo = new Member();// 构造参数对象
			queryPo.setType(type);
			queryPo.setOpenId(openId);
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			String md5 = "YOUR_SUMMARY_KEY"
					+ BeanUtils.diyParams(queryPo, filter, null);// 拼接成MD5加密字符串
			String summary = DigestUtils.md5Hex(md5);
			String params2[] =
			{ "type", "openId", "timeStamp" };
			BeanUtils.diyRequestParams(params, queryPo, params2);// 对参数对象进行包装成RequestParams
			params.put("summary", summary);

			HttpUtil.post("http://203.0.113.10/wechapi/member/thirdPartyLogin",
					params, new JsonHttpResponseHandler()
					{

						@Override
						public void onSuccess(int statusCode, JSONObject jsonobj)
						{
							try
							{
								// Code "0" with data logs in directly. Code "1" hides
								// thirdLoginLayout, so the user finishes with phone and code,
								// which then goes to thirdPartyLogin because channelType is now
								// set. Any other code shows msg.
								if ("0".equals(jsonobj.get("code").toString()))// 响应状态
								{
									Object obj = jsonobj.get("data");
									if (obj != null
											&& !BeanUtils.isEmptyJson(obj
													.toString()))
									{
										Member member = gson
												.fromJson(
														obj.toString(),
														new TypeToken<Member>()
														{
														}.getType());

										// A token that BeanUtils.isEmptyJson rejects is replaced
										// by an empty string before loginSuccess stores it as
										// RONG_TOKEN.
										if (BeanUtils.isEmptyJson(member
												.getToken()))
										{
											member.setToken("");
										}
										loginSuccess(member);
									}

								} else if ("1".equals(jsonobj.get("code")
										.toString()))
								{
									thirdLoginLayout.setVisibility(View.INVISIBLE);
								} else
								{
									Toast.makeText(LoginActivity.this,
											jsonobj.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e)
							{
								Toast.makeText(LoginActivity.this, "数据异常，程序猿正在维护中。。。",
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, jsonobj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj)
						{
							Toast.makeText(LoginActivity.this, "数据异常，程序猿正在维护中。。。",
									Toast.LENGTH_SHORT).show();
							super.onFailure(error, jsonObj);
						}

						@Override
						public void onFinish()
						{
							super.onFinish();
						}

					});
		} catch (Exception e)
		{
			Toast.makeText(LoginActivity.this, "数据异常，程序猿正在维护中。。。",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 第三方登录
	 */
	public void thirdPartyLogin(String channelType, String openId)
	{
		final Gson gson = new Gson();
		try
		{
			final RequestParams params = new RequestParams();

			// The summary covers only uname and timeStamp, while the request also carries
			// verifyCode, invitateCode, type and openId.
			String filter[] =
			{ "uname", "timeStamp" };
			Member queryPo = new Member();// 构造参数对象

			queryPo.setVerifyCode(verifyCode);// 参数赋值
			queryPo.setUname(uname);// 手机号码
			queryPo.setInvitateCode(this.invitateCode);// 邀请码

			queryPo.setType(channelType);
			queryPo.setOpenId(openId);

			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			String md5 = "YOUR_SUMMARY_KEY"
					+ BeanUtils.diyParams(queryPo, filter, null);// 拼接成MD5加密字符串
			String summary = DigestUtils.md5Hex(md5);
			String params2[] =
			{ "verifyCode", "uname", "timeStamp", "invitateCode", "type",
					"openId" };
			BeanUtils.diyRequestParams(params, queryPo, params2);// 对参数对象进行包装成RequestParams
			params.put("summary", summary);

			// Same login path as login(), but sent by POST with the third-party type and openId
			// added.
			HttpUtil.post("http://203.0.113.10/wechapi/member/login", params,
					new JsonHttpResponseHandler()
					{

						@Override
						public void onSuccess(int statusCode, JSONObject jsonobj)
						{
							stopProgressDialog();
							try
							{
								if ("0".equals(jsonobj.get("code").toString()))
								{
									if (!BeanUtils.isEmptyJson(jsonobj.getString("data")))
									{
										Member member = gson
												.fromJson(jsonobj
														.getString("data"),
														new TypeToken<Member>()
														{
														}.getType());
										loginSuccess(member);
									}
								} else
								{
									Toast.makeText(LoginActivity.this,
											jsonobj.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e)
							{
								Toast.makeText(LoginActivity.this,
										"数据异常，程序猿正在维护中。。。",
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, jsonobj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj)
						{
							Toast.makeText(LoginActivity.this,
									"数据异常，程序猿正在维护中。。。",
									Toast.LENGTH_SHORT).show();
							stopProgressDialog();
							super.onFailure(error, jsonObj);
						}

						@Override
						public void onFinish()
						{
							stopProgressDialog();
							super.onFinish();
						}

					});
		} catch (Exception e)
		{
			Toast.makeText(LoginActivity.this, "数据异常，程序猿正在维护中。。。",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取验证码
	 */
	public void getAuthCode()
	{
		try
		{
			final RequestParams params = new RequestParams();

			// summary here is the MD5 hex of the prefix, the trimmed phone and the timestamp, the
			// same scheme login() uses with uname.
			String cellphone = phoneTxt.getText().toString().trim();
			String timeStamp = StringUtils.getTimeStamp();
			String md5 = "YOUR_SUMMARY_KEY" + cellphone + timeStamp;
			String summary = DigestUtils.md5Hex(md5);
			params.put("cellphone", cellphone);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);

			HttpUtil.get("http://203.0.113.10/wechapi/member/getVerifyCode",
					params, new JsonHttpResponseHandler()
					{

						@Override
						public void onSuccess(int statusCode, JSONObject jsonobj)
						{
							try
							{
								// Success only shows a toast. The countdown was already started by
								// onClick before this request, whatever its outcome.
								if (jsonobj.get("code").toString().equals("0"))
								{
									Toast.makeText(
											LoginActivity.this,
											"验证码已发送",
											Toast.LENGTH_LONG).show();
								} else
								{
									Toast.makeText(LoginActivity.this,
											jsonobj.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e)
							{
								Toast.makeText(LoginActivity.this,
										"数据异常，程序猿正在维护中。。。",
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, jsonobj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj)
						{
							Toast.makeText(LoginActivity.this,
									"数据异常，程序猿正在维护中。。。",
									Toast.LENGTH_SHORT).show();
							super.onFailure(error, jsonObj);
						}

						@Override
						public void onFinish()
						{
							super.onFinish();
						}

					});
		} catch (Exception e)
		{
			Toast.makeText(LoginActivity.this, "数据异常，程序猿正在维护中。。。",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 登入成功后处理
	 */
	private void loginSuccess(Member member)
	{
		// CREDENTIAL is the value initView checks on the next launch to skip this screen. All
		// three values come straight from the server's Member.
		SharePreferenceUtil.setParam("RONG_TOKEN", member.getToken());
		SharePreferenceUtil.setParam("CREDENTIAL", member.getCredential());
		SharePreferenceUtil.setParam("MEMBER_ID", member.getMemberId());

		successForWard();
	}

	/** 倒计时间类 */
	class TimeCount extends CountDownTimer
	{
		/**
		 * The button stays disabled from the first tick until onFinish re-enables it with the
		 * black background.
		 */
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/** 倒计时计算完毕时触发 */
		@Override
		public void onFinish()
		{
			authCodeBtn.setText("重新发送");
			authCodeBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_large_black));
			authCodeBtn.setClickable(true);
		}

		/**
		 * 倒计时过程中触发，显示剩余时间millisUntilFinished 剩余时间（以毫秒为单位）
		 */
		@Override
		public void onTick(long millisUntilFinished)
		{
			authCodeBtn.setClickable(false);
			// Integer division of the remaining time: with 42,300 ms left, the button shows
			// 42秒后重发.
			authCodeBtn.setText(millisUntilFinished / 1000 + "秒" + "后重发");
			authCodeBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_large_grey));
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases ShareSDK after the base teardown, pairing with the initSDK calls in
		// loadContentView.
		ShareSDK.stopSDK(this);
	}

	private void successForWard()
	{
		// Finishing removes the login screen, so Back from HomeActivity does not return here.
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

}
