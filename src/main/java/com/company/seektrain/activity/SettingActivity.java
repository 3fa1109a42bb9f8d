/*
 * Settings menu: each row in my_setting opens another screen, places a call, checks the app
 * version or logs out. onClick dispatches on the tapped view's id. Logout runs AppExit, which
 * removes the Sina Weibo authorization, clears stored preferences, opens LoginActivity and then
 * exits the app.
 */
package com.company.seektrain.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.UpdateVersion;

/**
 * 设置
 * @Description:设置项
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Row containers from my_setting; setListener wires each one to this activity's onClick.
	 */
	private RelativeLayout feedbackLayout,callcenterLayout,versionLayout,aboutLayout,logoutLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void loadContentView() {
		// 设置Content视图		
		mContext = this;
		setContentView(R.layout.my_setting);
	}

	@Override
	protected void initView() {
		// 初始化界面控件
		initTitlebar("设置", R.drawable.top_arrow, "",0, "");
		
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLayout);
		callcenterLayout =(RelativeLayout) findViewById(R.id.callcenterLayout);
		versionLayout = (RelativeLayout) findViewById(R.id.versionLayout);
		aboutLayout= (RelativeLayout) findViewById(R.id.aboutLayout);
		logoutLayout= (RelativeLayout) findViewById(R.id.logoutLayout);
		
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		// 设置监听器
		feedbackLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		callcenterLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			
			case R.id.feedbackLayout:
				startActivity(LeaveMessageActivity.class);
				break;
			case R.id.callcenterLayout:
				// ACTION_CALL dials at once without showing the dialer. Android allows this only
				// with the CALL_PHONE permission; without it, startActivity throws a
				// SecurityException.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + ApiUtils.CALL_CENTER));
				startActivity(intent);
				break;
			case R.id.versionLayout:
				UpdateVersion.loadVersion(this);
				break;
				//关于
			case R.id.aboutLayout:
				startActivity(AboutActivity.class);
				break;
				//注销
			case R.id.logoutLayout:
				 AppExit();		
				break;
				
			case R.id.imgLeft:
				onClickLeft();
				break;
				
			default:
				break;
		}
		
	}
	//清除App缓存,关闭cookies
		public void AppExit() {
			// ShareSDK is initialized before getPlatform, so the Weibo platform can be looked up
			// and its account removed.
			ShareSDK.initSDK(this);
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			//微博移除授权
			weibo.removeAccount();
			//微博cookie相关设置
			ShareSDK.removeCookieOnAuthorize(true);   			
			ShareSDK.isRemoveCookieOnAuthorize(); 
			
		    MyApplication.getInstance().getSharePreferenceUtil();
		    // Stored login data is cleared before LoginActivity opens, so the user has to sign in
		    // again.
		    SharePreferenceUtil.clearSharedPreferences(mContext);
		    //注销后必须重新登录
			Intent intent=new Intent(mContext,LoginActivity.class);
			startActivity(intent);
			// This call must follow startActivity directly, because Android applies the override
			// to the transition that was just started.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);						
			// It is called last, after LoginActivity has already been started.
			MyApplication.getInstance().exit();
			
		}


}
