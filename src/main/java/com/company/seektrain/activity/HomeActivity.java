/*
 * Hosts the app's main screen: a bottom tab bar whose buttons swap fragments into
 * R.id.viewFragment, a title bar rebuilt for each tab, and the RongIM chat connection. At creation
 * it connects to RongIM with the token kept in SharePreferenceUtil and installs message and
 * user-info listeners. When launched from a push that carries PUSH_TOKEN and PUSH_INTENT extras,
 * it connects again and can open a conversation fragment. initData registers the unread-count
 * listener and a broadcast receiver, and prepares the conversation list fragment that the chat tab
 * reuses. The receiver is unregistered in onDestroy, and two back presses within two seconds end
 * the process.
 */
package com.company.seektrain.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.company.seektrain.DemoContext;
import com.company.seektrain.R;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.fragement.CommunicationFragement;
import com.company.seektrain.fragement.MeFragement;
import com.company.seektrain.fragement.SeekTrainFragement;
import com.company.seektrain.ui.LoadingDialog;
import com.company.seektrain.ui.listivew.sortlistview.SortListViewMainActivity;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.SharePreferenceUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.util.Locale;

public class HomeActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {
	private View view = null;
	private FragmentManager mFragmentManager;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always shows the toast.
	 */
	private long exitTime = 0;
	private RadioButton radio_button1, radio_button2, radio_button3,
			radio_button4;
	/**
	 * Shared by every tab switch and by the reconnect callback; each use begins a fresh
	 * transaction before replace and commit, because a committed transaction cannot be reused.
	 */
	private FragmentTransaction transaction;
	private TextView mUnreadNumView;

	public static final String ACTION_DMEO_AGREE_REQUEST = "action_demo_agree_request";
	public static final String ACTION_DMEO_GROUP_MESSAGE = "action_demo_group_message";
	/**
	 * Broadcast action the receiver listens for; its boolean extra has_message is copied into
	 * hasNewFriends.
	 */
	public static final String ACTION_DMEO_RECEIVE_MESSAGE = "action_demo_receive_message";

	private ReceiveMessageBroadcastReciver mBroadcastReciver;

	private LoadingDialog mDialog;
	private Handler mHandler;
	/**
	 * Conversation list fragment, built once in initData (or lazily on the chat tab) and then
	 * reused, so switching back to chat does not rebuild it.
	 */
	private Fragment mConversationFragment = null;
	private boolean hasNewFriends = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		

	}

	@Override
	protected void loadContentView() {
		mContext = this;

		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.home_page);

		shareUtils = new SharePreferenceUtil(this);

		getIntent();

		// Connects to RongIM with the stored token before any view is set up; with nothing stored,
		// the default "" is passed as the token, and failures only reach the log through the
		// connect callbacks.
		httpGetTokenSuccess(SharePreferenceUtil.getParam("RONG_TOKEN", "").toString());

		/** 判断是否保存登录信息 */
		if (!BeanUtils.isEmptyJson(SharePreferenceUtil.getParam("MEMBER_ID", "").toString())) {
			// Fetches member details only when a member id is stored, that is, when a login was
			// saved earlier.
			GetMemberInfoById(SharePreferenceUtil.getParam("MEMBER_ID", "").toString());
		}

	}

	@Override
	protected void initView() {

		initTitlebar("", R.drawable.top_logo, -1, "", -1, "");

		mFragmentManager = getSupportFragmentManager();

		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		radio_button4 = (RadioButton) findViewById(R.id.radio_button4);

		// The first tab is shown on launch, and its text is highlighted to match.
		transaction = mFragmentManager.beginTransaction();
		Fragment seekTrainFrgment = new SeekTrainFragement(this);
		transaction.replace(R.id.viewFragment, seekTrainFrgment);
		transaction.commit();

		radio_button1.setTextColor(getResources().getColor(R.color.textcolor));
		
		
		// mHandler routes messages to handleMessage below, which returns false, so Handler's own
		// handleMessage still runs afterwards.
		mHandler = new Handler(this);

		mDialog = new LoadingDialog(this);
		mUnreadNumView = (TextView) findViewById(R.id.de_num);

		// Push launch path. Example: a URI whose path is conversation/private with targetId=42
		// gives coversation "conversation", covType "PRIVATE" and targetid "42", which reconnect
		// turns into a CommunicationFragement. Any other first segment leaves only the last
		// segment in coversation, and reconnect then connects without changing the fragment.
		if (getIntent() != null && getIntent().hasExtra("PUSH_TOKEN") && getIntent().hasExtra("PUSH_INTENT")) {
			Uri data = getIntent().getParcelableExtra("PUSH_INTENT");
			String token = getIntent().getStringExtra("PUSH_TOKEN").toString();
			String TARGET = null;
			String coversation = null;
			String covType = null;
			String targetid = null;

			if (data.getPathSegments().get(0).equals("conversation")) {
				coversation = data.getPathSegments().get(0);
				covType = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.getDefault())).toString();
				targetid = data.getQueryParameter("targetId").toString();
			} else {
				TARGET = data.getLastPathSegment();
				coversation = TARGET;
			}

			reconnect(token, coversation, covType, targetid);
			DemoContext.getInstance();
		}

	}

	@Override
	protected void initData() {

		// Conversation types whose unread totals are summed into mCountListener.
		final Conversation.ConversationType[] mConversationsTypes = {
				Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION,
				Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM,
				Conversation.ConversationType.APP_PUBLIC_SERVICE, Conversation.ConversationType.PUBLIC_SERVICE };
		Handler han = new Handler();
		// Listener registration is posted 500 ms later on the main looper, so the badge receives
		// no count before then.
		han.postDelayed(new Runnable() {

			@Override
			public void run() {
				RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, mConversationsTypes);
			}
		}, 500);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new ReceiveMessageBroadcastReciver();
		}
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mBroadcastReciver, intentFilter);

		if (mConversationFragment == null) {
			ConversationListFragment listFragment = ConversationListFragment.getInstance();

			// The query flags tell the list which types to aggregate: only GROUP is true, so group
			// chats collapse into one entry while private, discussion, service and system chats
			// are listed one by one.
			Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
					.appendPath("conversationlist")
					.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话是否聚合显示
					.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")// 群组
					.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")// 讨论组
					.appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")// 公众服务号
					.appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")// 订阅号
					.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")// 系统
					.build();
			listFragment.setUri(uri);
			mConversationFragment = listFragment;
		}

	}

	@Override
	protected void setListener() {

		// Every button is handled by onClick below; initView must already have found the buttons,
		// or these calls hit null.
		radio_button1.setOnClickListener(this);
		radio_button2.setOnClickListener(this);
		radio_button3.setOnClickListener(this);
		radio_button4.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {

		// Every case rebuilds the title bar, replaces the fragment in R.id.viewFragment,
		// highlights the chosen button's text and greys the rest, and sets the top drawables so
		// only the chosen tab uses its _b icon.
		switch (view.getId()) {
		case R.id.radio_button1:
			initTitlebar("", R.drawable.top_logo, -1, "", -1, "");

			transaction = mFragmentManager.beginTransaction();
			// A new SeekTrainFragement is created on each tap, so this tab's fragment state is not
			// kept across switches.
			Fragment seekTrainFrgment = new SeekTrainFragement(this);
			transaction.replace(R.id.viewFragment, seekTrainFrgment);
			transaction.commit();

			radio_button1.setTextColor(getResources().getColor(R.color.textcolor));
			radio_button2.setTextColor(getResources().getColor(R.color.grey));
			radio_button3.setTextColor(getResources().getColor(R.color.grey));
			radio_button4.setTextColor(getResources().getColor(R.color.grey));
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon1_b, 0, 0);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon2_g, 0, 0);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon3_g, 0, 0);

			break;

		case R.id.radio_button2:
			isLogin();

			initTitlebar("聊天列表", R.drawable.top_arrow, "", R.drawable.top_friends, "");
			// Rebinds the title's right icon so that it opens SortListViewMainActivity while this
			// tab is active.
			setChatClick();

			// Fallback for when initData has not built the list yet; it uses the same URI as
			// initData.
			if (mConversationFragment == null) {
				ConversationListFragment listFragment = ConversationListFragment.getInstance();

				Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
						.appendPath("conversationlist")
						.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话是否聚合显示
						.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")// 群组
						.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")// 讨论组
						.appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")// 公众服务号
						.appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")// 订阅号
						.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")// 系统
						.build();

				listFragment.setUri(uri);
				mConversationFragment = listFragment;
			}

			transaction = mFragmentManager.beginTransaction();
			transaction.replace(R.id.viewFragment, mConversationFragment);
			transaction.commit();
			radio_button1.setTextColor(getResources().getColor(R.color.grey));
			radio_button2.setTextColor(getResources().getColor(R.color.textcolor));
			radio_button3.setTextColor(getResources().getColor(R.color.grey));
			radio_button4.setTextColor(getResources().getColor(R.color.grey));
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon1_g, 0, 0);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon2_b, 0, 0);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon3_g, 0, 0);

			break;
		case R.id.radio_button4:

			initTitlebar("我的", R.drawable.top_arrow, "", R.drawable.top_setting, "");
			// Rebinds the right icon so it opens SettingActivity while this tab is active.
			setMeClick();

			transaction = mFragmentManager.beginTransaction();
			Fragment meFrgment = new MeFragement(this);
			transaction.replace(R.id.viewFragment, meFrgment);
			transaction.commit();
			radio_button1.setTextColor(getResources().getColor(R.color.grey));
			radio_button2.setTextColor(getResources().getColor(R.color.grey));
			radio_button3.setTextColor(getResources().getColor(R.color.grey));
			radio_button4.setTextColor(getResources().getColor(R.color.textcolor));
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon1_g, 0, 0);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon2_g, 0, 0);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon3_b, 0, 0);

			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Example: the first back press at t=10000 ms with exitTime 0 differs by more than 2000,
		// so the toast shows and exitTime becomes 10000. A second press at 11500 differs by 1500,
		// so the activity finishes and System.exit ends the whole process. Returning true consumes
		// the key, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出找练", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
		@Override
		public void onMessageIncreased(int count) {
			// Badge rules: 0 hides it, 1 to 99 shows the number, and any other value, such as 150,
			// shows the no_read_message string instead.
			if (count == 0) {
				mUnreadNumView.setVisibility(View.GONE);
			} else if (count > 0 && count < 100) {
				mUnreadNumView.setVisibility(View.VISIBLE);
				mUnreadNumView.setText(String.valueOf(count));
			} else {
				mUnreadNumView.setVisibility(View.VISIBLE);
				mUnreadNumView.setText(R.string.no_read_message);
			}
		}
	};

	@Override
	protected void onResume() {
		/** 判断是否保存登录信息 */
		if (!BeanUtils.isEmptyJson(SharePreferenceUtil.getParam("MEMBER_ID", "").toString())) {
			RongIM.getInstance().refreshUserInfoCache(new UserInfo(SharePreferenceUtil.getParam("MEMBER_ID", "").toString(), SharePreferenceUtil.getParam("NICK_NAME", "").toString(), Uri.parse(SharePreferenceUtil.getParam("MEMBER_HEAD", "").toString())));
		}
		super.onResume();
	}

	/**
	 * Records only whether the latest ACTION_DMEO_RECEIVE_MESSAGE broadcast carried
	 * has_message=true; a missing extra counts as false.
	 */
	private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE)) {
				hasNewFriends = intent.getBooleanExtra("has_message", false);
			}
		}
	}

	/**
	 * Opens another RongIM connection for a push launch. Only a successful connect with
	 * conversation equal to "conversation" replaces the current fragment, passing the three values
	 * under the DEMO_ keys. Token errors and connect errors are only logged.
	 */
	private void reconnect(String token, final String conversation, final String conversationType,
						   final String targetId) {

		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {

					Log.e(TAG, "--onTokenIncorrect---");
				}

				@Override
				public void onSuccess(String userid) {
					Log.e(TAG, "---onSuccess--userId:" + userid);

					if (conversation.equals("conversation")) {
						transaction = mFragmentManager.beginTransaction();
						Fragment communicationtopicFrgment = new CommunicationFragement(HomeActivity.this);
						Bundle bundle = new Bundle();
						bundle.putString("DEMO_COVERSATION", conversation);
						bundle.putString("DEMO_COVERSATIONTYPE", conversationType);
						bundle.putString("DEMO_TARGETID", targetId);
						communicationtopicFrgment.setArguments(bundle);
						transaction.replace(R.id.viewFragment, communicationtopicFrgment);
						transaction.commit();
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					Log.e(TAG, "onError--e:" + e);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message message) {

		return false;
	}

	@Override
	protected void onDestroy() {
		// The null check skips unregistering when initData never created the receiver;
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		if (mBroadcastReciver != null) {
			unregisterReceiver(mBroadcastReciver);
		}
		super.onDestroy();
	}

	/**
	 * Installs the push, conversation-list and receive listeners on RongIM, then connects with the
	 * given token. Any exception thrown by connect itself is printed and swallowed.
	 */
	private void httpGetTokenSuccess(String token) {

		RongIM.setOnReceivePushMessageListener(new RongIMClient.OnReceivePushMessageListener() {
			@Override
			public boolean onReceivePushMessage(PushNotificationMessage notification) {
				return false;
			}
		});

		RongIM.setConversationListBehaviorListener(
				new BaseActivity.MyConversationListBehaviorListener());

		try {

			Log.e("LoginActivity", "---------onSuccess gettoken----------");

			/**
			 * IMKit SDK调用第二步 建立与服务器的连接
			 */
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					Log.e("LoginActivity", "---------onTokenIncorrect userId----------:");
				}

				/**
				 * 连接融云成功
				 */
				@Override
				public void onSuccess(String userId) {
					Log.e("LoginActivity", "---------onSuccess userId----------:" + userId);

					DemoContext.getInstance().getSharedPreferences().edit();
					// Once connected, outgoing messages carry the sender's user info, which the
					// receive listener below reads to refresh the cache.
					RongIM.getInstance().setMessageAttachedUserInfo(true);
					RongIM.getInstance();

					RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
						@Override
						public boolean onReceived(io.rong.imlib.model.Message message, int left) {
							message.getContent();
							// User info is read straight from the message content, and the
							// sender's member record is then also fetched by id.
							UserInfo uinfo = message.getContent().getUserInfo();
							RongIM.getInstance().refreshUserInfoCache(uinfo);
							GetMemberInfoById(message.getSenderUserId());
							return false;
						}
					});

					RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
						@Override
						public UserInfo getUserInfo(String userId) {
							Uri uriInfo = Uri
									.parse("http://cdn.example/20150728114109-d8eaf69795bf455d999e34f6e0f5b58b-87.jpg");

							// Stores the requested id in mId and starts GetMemberInfoById, but
							// immediately returns a UserInfo with that id and a fixed name and
							// portrait.
							HomeActivity.this.mId = userId;
							GetMemberInfoById(userId);

							return new UserInfo(userId, "张三", uriInfo);
						}
					}, false);
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {

					Log.e("LoginActivity", "---------onError ----------:" + errorCode);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		DemoContext.getInstance();


	}

	/**
	 * While the chat tab is active, the right title icon opens the contact list screen.
	 */
	private void setChatClick() {
		// 私聊、加群页面
		imgRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(SortListViewMainActivity.class);
			}

		});

	}

	private void setMeClick() {
		imgRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(SettingActivity.class);
			}
		});

	}

}
