/*
 * Loads system notices and shows them in a list. initData starts a progress dialog and calls
 * httpRequest, which signs an empty MessageInfo query and fetches the notices. When code is "0"
 * and data is not empty, the notices are appended to dataList and a new MessageListAdapter is set.
 * The dialog is stopped on every path: success, parse error, failure and finish.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MessageListAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.MessageInfo;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的消息
 * 
 */

public class MyMessagesActivity extends BaseActivity implements View.OnClickListener {
	private ListView list_view;
	private MessageListAdapter listviewadapter;
	/**
	 * Set in loadContentView and used by the toasts and the adapter inside the callbacks.
	 */
	private Context context;
	/**
	 * Notices are appended here, so every successful response adds to the entries already held.
	 */
	private List<BaseEntity> dataList=new ArrayList<BaseEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadContentView() {
		context = this;
		shareUtils=new SharePreferenceUtil(context);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.my_message);
	}

	@Override
	protected void initView() {

		initTitlebar("我的消息", R.drawable.top_arrow, "", -1, "");
	
		list_view=(ListView)findViewById(R.id.list_view);
	}

	@Override
	protected void initData() {
		// The dialog opens before the request, and a success run calls stopProgressDialog in
		// onSuccess and again in onFinish.
		startProgressDialog("");
		httpRequest();
	}

	@Override
	protected void setListener() {
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.imgLeft:
				onClickLeft();
				break;
			default:
				break;
		}
	
	}

	private void httpRequest(){
		Gson gson = new Gson();
		RequestParams params = null;
		try
		{
			params = new RequestParams();
			MessageInfo queryPo=new MessageInfo();
		   	// An empty name array is passed, so the summary covers whatever diyParams yields for a
		   	// fresh MessageInfo.
		   	String summarys = "YOUR_SUMMARY_KEY" + BeanUtils.diyParams(queryPo, new String[]{}, null);
		   	String summary = DigestUtils.md5Hex(summarys);
		   	
		   	BeanUtils.diyRequestParams(params,queryPo,new String[]{});
		
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/member/getSysNotice", params, new JsonHttpResponseHandler(){
				public void onSuccess(int statusCode, JSONObject jsonObj){
					try
					{
						if(jsonObj != null && jsonObj.getString("code").equals("0")){
							// When data is empty, no adapter is set and no toast is shown, so the
							// list stays blank.
							if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
								List<MessageInfo> firstBeans = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<MessageInfo>>(){}.getType());
								dataList.addAll(firstBeans);
								// A new adapter is built over the shared dataList on each success.
								listviewadapter = new MessageListAdapter(context,dataList);
								list_view.setAdapter(listviewadapter);
							}
						}else{		
							ToastUtil.ToastMsgShort(context, jsonObj.getString("msg"));
						}
						stopProgressDialog();
					}catch(Exception e){
						stopProgressDialog();
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}	
				public void onFailure(Throwable throwable,JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
				}		
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
				
}
