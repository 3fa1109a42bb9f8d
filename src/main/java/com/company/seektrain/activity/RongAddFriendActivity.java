/*
 * Shows another user's profile for a friend request and lets the current user add them. initData
 * takes the target user's id from the launching bundle and calls httpRequest. Its success handler
 * fills in the avatar and nickname and then calls friendList, which decides whether the add button
 * appears. Tapping okTxv runs addAsFriend and goes back once the server accepts. All three
 * requests share the id field and the stored credential, and sign their parameters the same way: a
 * fixed prefix plus the BeanUtils.diyParams output for the listed fields, hashed with MD5 and sent
 * as summary.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Friend;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 好友申请
 */
public class RongAddFriendActivity extends BaseActivity implements View.OnClickListener{
	private ImageView img_banner;
	private TextView nameTxv,applyTxv,okTxv;
	/**
	 * Target user's id from the intent extras. It is set in initData and read by every request, so
	 * it must be set before httpRequest runs.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void loadContentView() {
		// 设置Content视图	
		mContext = this;
		setContentView(R.layout.rong_addfriend);
		shareUtils= new SharePreferenceUtil(mContext);
		// The saved credential identifies the current user to the friend-list and add-friend
		// requests; it is an empty string when none was saved.
		credential=SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		
	}

	@Override
	protected void initView() {
		// 初始化界面控件
		initTitlebar("好友申请", R.drawable.top_arrow, "", -1, "");
		img_banner=(ImageView) this.findViewById(R.id.img_banner);
		nameTxv=(TextView) this.findViewById(R.id.nameTxv);
		applyTxv=(TextView) this.findViewById(R.id.applyTxv);
		okTxv=(TextView) this.findViewById(R.id.okTxv);
	}

	@Override
	protected void initData() {
		id=getExtraByBundle("id");
		// This dialog is closed by the request callbacks (success, failure or finish), not here.
		startProgressDialog("");
		httpRequest();
	}

	@Override
	protected void setListener() {
		// 设置监听器
		okTxv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
				
		switch (view.getId()) {
		
			case R.id.okTxv:
				startProgressDialog("");
				// The dialog stays up until the callbacks of addAsFriend close it.
				addAsFriend();
				break;
				
			case R.id.imgLeft:
				onClickLeft();
				break;
			default:
				break;
			
		}
		
	}
	/**
	 * 好友列表
	 */
	private void friendList() {
		startProgressDialog("");		
		final Gson gson=new Gson();
		try {
			
		    RequestParams params=new RequestParams();
			Trainer queryPo=new Trainer();
			queryPo.setCredential(credential);
			
			// The field names given here must match the ones given to diyRequestParams below, so
			// the summary covers exactly the parameters that are sent.
			String summaryKey="YOUR_API_SALT"+ BeanUtils.diyParams(queryPo, new String[]{"credential"}, null);
			String summary=DigestUtils.md5Hex(summaryKey);
			
			BeanUtils.diyRequestParams(params,queryPo, new String[]{"credential"});
			params.put("summary", summary);
			
			HttpUtil.get("http://203.0.113.10/wechapi/chat/getFriendList", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					try {
						// Only code "0" counts as success; any other code shows the server's msg.
						// A response without a code key throws a JSONException, which is caught
						// below, so the dialog is still stopped.
						if(response!=null && response.getString("code").equals("0")){
							if(!BeanUtils.isEmptyJson(response.getString("data"))){
								
							   List<Friend> listBean=gson.fromJson(response.getString("data"), new TypeToken<List<Friend>>() {
		                        }.getType());
							   // Linear scan of the current user's friends for the target id.
							   // Example: friend ids 12 and 34 with id 34 sets isfriend and shows
							   // the already-friends text; a list with no match leaves it false
							   // and shows the button.
							   boolean isfriend=false;
							   for (Friend friend : listBean) {
								   // id is the receiver, so an entry with a null friendId simply
								   // does not match; a null id would throw, and the catch below
								   // would then leave the view unchanged.
								   if(id.equals(friend.getFriendId())){
									   isfriend=true;
									   break;
								   }
							   }
							   if(!isfriend){
								   // okTxv is made visible only here, so the add action is offered
								   // only after the list has loaded and shown no match.
								   okTxv.setVisibility(View.VISIBLE);
							   }else{
								   applyTxv.setText("已经是好友");
							   }
							}
						}else {
							ToastUtil.ToastMsgShort(mContext,response.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();										
					}
					stopProgressDialog();
					super.onSuccess(statusCode, response);
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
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
	 * 获取用户信息
	 */
	private void httpRequest(){
		final Gson gson=new Gson();
		try {
			
		    RequestParams params=new RequestParams();
			Member queryPo=new Member();
			queryPo.setId(id);
			// The profile lookup is signed over id alone and carries no credential.
			String summaryKey="YOUR_API_SALT"+ BeanUtils.diyParams(queryPo, new String[]{"id"}, null);
			String summary=DigestUtils.md5Hex(summaryKey);
			
			BeanUtils.diyRequestParams(params,queryPo, new String[]{"id"});
			params.put("summary", summary);
			
			HttpUtil.get("http://203.0.113.10/wechapi/chat/getMemberById", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					try {
						if(response!=null && response.getString("code").equals("0")){
							if(!BeanUtils.isEmptyJson(response.getString("data"))){
								// The data is parsed as a single Member object, unlike the list in
								// friendList.
								Member bean=gson.fromJson(response.getString("data"), new TypeToken<Member>() {
		                        }.getType());
								//赋值页面控件
								if(!BeanUtils.isEmptyJson(bean.getHeadImageUrl()))ImageUntil.loadImage(mContext, bean.getHeadImageUrl(), img_banner);
								nameTxv.setText(bean.getNickName());
								
								// The friendship check starts only after the profile loads, so a
								// failed or empty profile response leaves okTxv untouched.
								friendList();
							}
						}else {
							ToastUtil.ToastMsgShort(mContext,response.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();										
					}
					stopProgressDialog();
					super.onSuccess(statusCode, response);
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
					super.onFailure(e, errorResponse);
				}
				
				@Override
				public void onFinish() {
					stopProgressDialog();
				    super.onFinish();
				}
			});	
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
	}
	/**
	 * 添加好友
	 */
	private void addAsFriend() {
		try {
			
		    RequestParams params=new RequestParams();
			Friend confirmPo=new Friend();
			confirmPo.setCredential(credential);
			confirmPo.setFriendId(id);
			// The timestamp is one of the signed fields, so each add request yields a different
			// summary.
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			String summaryKey="YOUR_API_SALT"+ BeanUtils.diyParams(confirmPo, new String[]{"credential","friendId","timeStamp"}, null);
			String summary=DigestUtils.md5Hex(summaryKey);
			
			BeanUtils.diyRequestParams(params,confirmPo, new String[]{"credential","friendId","timeStamp"});
			params.put("summary", summary);
			
			HttpUtil.get("http://203.0.113.10/wechapi/chat/addFriend", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					try {
						// On success the screen closes through onClickLeft; on a non-zero code it
						// stays open and shows the server message.
						if(response!=null && response.getString("code").equals("0")){
							//跳回上一页
							onClickLeft();
						}else {
							ToastUtil.ToastMsgShort(mContext,response.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();										
					}
					stopProgressDialog();
					super.onSuccess(statusCode, response);
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(e, errorResponse);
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

}
