/*
 * Base activity that subclasses extend to get a fixed start-up sequence, a title bar, loading
 * dialogs, and shared filter pickers (category, area, sort and single-list popups or dialogs)
 * backed by Dict lists. initSkills and initCityAreas fetch skill groups and city areas over HTTP
 * into ApiUtils and groupList, and the pickers read from those, so the fetches must finish before
 * a picker opens. Every picker writes the chosen id into a protected field (groupId, childId,
 * areaId, sortSelectId, OneId) and several call the forHttpRequest hook so the subclass can
 * reload. Adapters and list views are shared fields, so the popup and dialog variants overwrite
 * each other's references. RongIM chat setup, JPush lifecycle calls and Baidu location fixes are
 * also wired in here.
 */
package com.company.seektrain.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewPopWindoWsynthesisAdapter;
import com.company.seektrain.adapter.ListViewPopWindowLeftAdapter;
import com.company.seektrain.adapter.ListViewPopWindowRightAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Dict;
import com.company.seektrain.bean.Member;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.loadingbar.CustomProgressDialog;
import com.company.seektrain.utils.AppManager;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	public static String TAG = "Tag";
	protected LayoutInflater inflater;
	protected TextView titleTxv, imgLeft, imgRight, imgOther;
	public Context mContext;
	CustomProgressDialog progressDialog = null;
	protected SharePreferenceUtil shareUtils = null;
	protected String credential = "";
	/**
	 * Shared placeholder entry with an empty id; the pickers treat an empty id as no filter, and
	 * the same instance is inserted at the front of many child lists.
	 */
	Dict defaultDict = new Dict("", null, "不限");
	protected List<Dict> groupList = new ArrayList<Dict>();
	protected List<Dict> childrenList = new ArrayList<Dict>();
	protected List<Dict> OneList = new ArrayList<Dict>();
	protected List<Dict> groupAreaList = new ArrayList<Dict>();
	protected List<Dict> lablesList = new ArrayList<Dict>();
	protected ListViewPopWindowLeftAdapter groupAdapter = null;
	protected ListViewPopWindowLeftAdapter groupAreaAdapter = null;
	protected ListViewPopWindowRightAdapter childAdapter = null;
	protected ListViewPopWindowRightAdapter childAreaAdapter = null;
	protected PopupWindow popupWindow = null;
	protected PopupWindow popupAeraWindow = null;
	protected PopupWindow popupSortWindow = null;
	/**
	 * Position of the last tapped group; the handler reads this field rather than the message
	 * argument to pick which children to show.
	 */
	protected int groupIndex = 0;
	protected ListView groupListView = null;
	protected ListView groupListView_area = null;
	protected ListView childListView_area = null;
	protected ListView childListView = null;
	protected ListView OneListView = null;
	protected String groupName;
	protected String childName;
	protected String OneName;
	protected String groupId = "";
	protected String childId = "";
	protected String areaId = "";
	/**
	 * Filled only by the sort picker; stays empty until the user picks a sort entry.
	 */
	protected String sortSelectId = "";
	protected String OneId = "";
	Dialog dialog;
	LinearLayout lin_diss;
	protected ListView lvGroup;
	protected ListViewPopWindoWsynthesisAdapter sortAdapter;
	Dialog dialog_area;// 地区dialog
	Dialog dialog_One_list; // 单个listview dialog;
	String mId;

	/**
	 * onCreate calls these four hooks in a fixed order: loadContentView, initView, initData,
	 * setListener. Views must therefore exist before initData runs, and listeners are attached
	 * last.
	 */
	protected abstract void loadContentView();

	protected abstract void initData();

	protected abstract void initView();

	protected abstract void setListener();

	UserInfo userinfo;
	/**
	 * Cache of chat user profiles keyed by user id, filled by GetMemberInfoById's response handler
	 * and read back by its return statement.
	 */
	Map<String, UserInfo> userinfos = new HashMap<String, UserInfo>();

	/**
	 * Loading dialog created once and reused; it is separate from progressDialog, which
	 * stopProgressDialog discards after each use.
	 */
	private Dialog loadbar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with AppManager; onDestroy removes it again, so the two calls
		// stay paired.
		AppManager.getAppManager().addActivity(this);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		loadContentView();
		initView();
		initData();
		setListener();

	}

	/**
	 * Binds the shared title bar views. A left resource greater than 0 sets the background and
	 * makes the left view clickable, otherwise the view is hidden. The right view becomes
	 * clickable when its resource is greater than 0 or its text is not empty according to
	 * BeanUtils.isEmptyJson. The layout must contain txvTitle, imgLeft and imgRight, or the
	 * lookups return null.
	 */
	protected void initTitlebar(String title, int bleftRes, String leftStr, int bRightRes, String rightStr) {
		titleTxv = (TextView) findViewById(R.id.txvTitle);
		titleTxv.setText(title);
		imgLeft = (TextView) findViewById(R.id.imgLeft);
		imgLeft.setText(leftStr);
		imgRight = (TextView) findViewById(R.id.imgRight);
		imgRight.setText(rightStr);
		titleTxv.setBackgroundColor(getResources().getColor(R.color.background_color));
		if (bleftRes > 0) {
			imgLeft.setBackgroundResource(bleftRes);
			imgLeft.setOnClickListener(this);
		} else {
			imgLeft.setVisibility(View.INVISIBLE);
		}
		if (bRightRes > 0) {
			imgRight.setBackgroundResource(bRightRes);
			imgRight.setOnClickListener(this);
		} else {
			imgRight.setBackgroundColor(getResources().getColor(R.color.background_color));
		}
		// Text alone is enough to make the right view clickable, even when no background resource
		// was given.
		if (!BeanUtils.isEmptyJson(rightStr)) {
			imgRight.setOnClickListener(this);
		}
	}

	/**
	 * Same as the other overload, but the title background comes from bTitleRes when it is greater
	 * than 0 instead of always using the fixed background colour.
	 */
	protected void initTitlebar(String title, int bTitleRes, int bleftRes, String leftStr, int bRightRes, String rightStr) {
		titleTxv = (TextView) findViewById(R.id.txvTitle);
		titleTxv.setText(title);
		imgLeft = (TextView) findViewById(R.id.imgLeft);
		imgLeft.setText(leftStr);
		imgRight = (TextView) findViewById(R.id.imgRight);
		imgRight.setText(rightStr);
		if (bTitleRes > 0)
			titleTxv.setBackgroundResource(bTitleRes);
		if (bleftRes > 0) {
			imgLeft.setBackgroundResource(bleftRes);
			imgLeft.setOnClickListener(this);
		} else {
			imgLeft.setVisibility(View.INVISIBLE);
		}
		if (bRightRes > 0) {
			imgRight.setBackgroundResource(bRightRes);
			imgRight.setOnClickListener(this);
		} else {
			imgRight.setBackgroundColor(getResources().getColor(R.color.background_color));
		}
		if (!BeanUtils.isEmptyJson(rightStr)) {
			imgRight.setOnClickListener(this);
		}
	}

	/**
	 * Receives clicks on the title bar views registered above; it does nothing here, so subclasses
	 * must override it to react to those clicks.
	 */
	public void onClick(View arg0) {

	}

	protected void onClickLeft() {
		this.finish();
	}

	protected void onClickRight() {
	}

	protected void forHttpRequest() {
	}

	protected void startActivity(Class<?> clazz) {
		startActivity(clazz, null);
	}

	/**
	 * Starts an activity by explicit class; extras are copied only when a bundle is given.
	 */
	protected void startActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void startActivity(String intentAction) {
		startActivity(intentAction, null);
	}

	/**
	 * Starts an activity by implicit action string; the system resolves which activity receives
	 * it.
	 */
	protected void startActivity(String intentAction, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(intentAction);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * String.valueOf turns a missing key into the text "null". With no extras at all, or a null
	 * key, the result is "". For example, extras holding {"id": 5} and key "id" give "5", while
	 * key "x" gives "null".
	 */
	protected String getExtraByBundle(String bundleKey) {
		String resault = "";
		if (bundleKey != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				resault = String.valueOf(bundle.getSerializable(bundleKey));
			}
		}
		return resault;
	}

	protected Object getExtraObjectByBundle(String bundleKey) {
		if (bundleKey != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				return bundle.getSerializable(bundleKey);
			}
		}
		return null;
	}

	/**
	 * Category popup with groups on the left and children on the right. It needs mContext to be
	 * set by the subclass and groupList to be filled, for example by initSkills(0).
	 */
	protected void showWindow(final RadioButton categoryView) {
		// The popup and its views are built only on the first call; later calls reuse them and
		// only refresh the listeners.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(
					R.layout.activity_pic_popwindow_group_item_view, null);
			groupListView = (ListView) view.findViewById(R.id.groupListView);
			childListView = (ListView) view.findViewById(R.id.childListView);
			lin_diss = (LinearLayout) view.findViewById(R.id.lin_diss);
			groupAdapter = new ListViewPopWindowLeftAdapter(
					mContext, groupList);
			groupListView.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			popupWindow.update();
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			view.setFocusableInTouchMode(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			int xPos = wm.getDefaultDisplay().getWidth() / 3
					- popupWindow.getWidth() / 3;
		}
		// Listeners are attached again on every call, so the click handler always writes to the
		// RadioButton passed in most recently.
		groupListView.setOnItemClickListener(new MyItemClick());
		// The child list has no adapter until the first group tap creates childAdapter, so no
		// child row can be tapped before then.
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				childId = childrenList.get(position).getId();
				Dict child = childrenList.get(position);
				// An empty-id child is the default entry, so the button shows the group name
				// instead of the entry's own label.
				if ("".equals(child.getId())) {
					categoryView.setText(groupList.get(groupIndex).getName());

				} else {
					categoryView.setText(child.getName());
				}
				childAdapter.setSelectedPosition(position);
				// The subclass reloads with the new childId before the popup closes.
				forHttpRequest();
				popupWindow.dismiss();
			}
		});
		lin_diss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAsDropDown(categoryView, 0, 0);
	}

	// 第一级地区显示
	protected void showAreaWindow(final RadioButton areaView) {
		// Built once from ApiUtils.cityArea, which initCityAreas must already have filled. The
		// single city becomes the only group, and its areas become the child rows.
		if (popupAeraWindow == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(
					R.layout.activity_pic_popwindow_group_item_view, null);
			groupAreaList.add(ApiUtils.cityArea);
			groupListView_area = (ListView) view.findViewById(R.id.groupListView);
			childListView_area = (ListView) view.findViewById(R.id.childListView);
			lin_diss = (LinearLayout) view.findViewById(R.id.lin_diss);
			groupAreaAdapter = new ListViewPopWindowLeftAdapter(
					mContext, groupAreaList);
			childAreaAdapter = new ListViewPopWindowRightAdapter(
					mContext);
			// OneList now points at the city's own children list, which showOneListDialog also
			// reads.
			OneList = ApiUtils.cityArea.getChildren();
			childAreaAdapter.setChildData(OneList);
			childListView_area.setAdapter(childAreaAdapter);
			groupListView_area.setAdapter(groupAreaAdapter);
			popupAeraWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			popupAeraWindow.update();
			popupAeraWindow.setTouchable(true);
			popupAeraWindow.setFocusable(true);
			popupAeraWindow.setOutsideTouchable(true);
			view.setFocusableInTouchMode(true);
			popupAeraWindow.setBackgroundDrawable(new BitmapDrawable());
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			int xPos = wm.getDefaultDisplay().getWidth() / 3
					- popupAeraWindow.getWidth() / 3;
		}
		childListView_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaId = OneList.get(position).getId();
				childAreaAdapter.setSelectedPosition(position);
				Dict child = OneList.get(position);
				// An empty area id is the default entry and shows the city name on the button.
				if ("".equals(child.getId())) {
					areaView.setText(ApiUtils.cityArea.getName());

				} else {
					areaView.setText(child.getName());
				}
				forHttpRequest();
				popupAeraWindow.dismiss();
			}
		});
		lin_diss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupAeraWindow.dismiss();
			}
		});
		popupAeraWindow.showAsDropDown(areaView, 0, 0);
	}

	// 排序点击
	protected void showSortWindow(final RadioButton sortView, final List<Dict> arrList) {

		// The adapter is bound to the arrList of the first call. Later calls update only the click
		// handler's arrList, so both lists should hold the same entries.
		if (popupSortWindow == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.activity_pic_popwindow_group_sort,
					null);
			lvGroup = (ListView) view.findViewById(R.id.lvGroup);
			lin_diss = (LinearLayout) view.findViewById(R.id.lin_diss);
			sortAdapter = new ListViewPopWindoWsynthesisAdapter(mContext,
					arrList);
			lvGroup.setAdapter(sortAdapter);
			popupSortWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			popupSortWindow.update();
			popupSortWindow.setTouchable(true);
			popupSortWindow.setFocusable(true);
			popupSortWindow.setOutsideTouchable(true);
			view.setFocusableInTouchMode(true);
			popupSortWindow.setBackgroundDrawable(new BitmapDrawable());
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			int xPos = wm.getDefaultDisplay().getWidth() / 3
					- popupSortWindow.getWidth() / 3;
		}
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Concatenating "" turns the id into a string; a null id would become the text
				// "null".
				sortSelectId = arrList.get(position).getId()+""; // 排序
				forHttpRequest();
				sortAdapter.setSelectedPosition(position);
				sortView.setText(arrList.get(position).getName());
				popupSortWindow.dismiss();
			}
		});
		lin_diss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupSortWindow.dismiss();
			}
		});
		popupSortWindow.showAsDropDown(sortView, 0, 0);
	}

	/**
	 * Shared group-tap handler for both the popup and showDictDialog. It records the group,
	 * creates the child adapter lazily, and posts message 20 so the handler swaps in the group's
	 * children.
	 */
	class MyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			groupAdapter.setSelectedPosition(position);
			groupId = groupList.get(position).getId();
			groupName = groupList.get(position).getName();
			if (childAdapter == null) {
				childAdapter = new ListViewPopWindowRightAdapter(mContext);
				childListView.setAdapter(childAdapter);
			}
			// A group id of "-1" clears both the group and child filters.
			if (groupId.equals("-1")) {
				groupId = "";
				childId = "";
			}

			Message msg = new Message();
			msg.what = 20;
			msg.arg1 = position;
			groupIndex = position;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Handles message 20 by loading groupList.get(groupIndex)'s children into childAdapter and
	 * refreshing both lists so the selected group is highlighted.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				childrenList = groupList.get(groupIndex).getChildren();
				childAdapter.setChildData(childrenList);
				childAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// 二级分类弹出
	protected void showDictDialog(final EditText course_type) {
		// Dialog form of the category picker. It reuses the same groupListView, childListView and
		// groupAdapter fields as showWindow, so whichever was built last owns them.
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.MyDialogGrid);
			dialog.setContentView(R.layout.activity_dialog_group_item_view);
			groupListView = (ListView) dialog.findViewById(R.id.groupListView);
			childListView = (ListView) dialog.findViewById(R.id.childListView);
			groupAdapter = new ListViewPopWindowLeftAdapter(mContext,
					groupList);
			groupListView.setAdapter(groupAdapter);
		}
		groupListView.setOnItemClickListener(new MyItemClick());
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				childId = childrenList.get(position).getId();
				childName = childrenList.get(position).getName();// 名字
				// Writes the result as group/child, for example a group named A and a child named
				// B give "A/B".
				course_type.setText(groupName + "/" + childName);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// 显示地区dialog
	protected void showAreaDialog(final EditText course_type) {
		// Dialog form of the area picker. It also appends ApiUtils.cityArea to groupAreaList and
		// binds OneList on its first build, but it does not call forHttpRequest.
		if (dialog_area == null) {
			dialog_area = new Dialog(mContext, R.style.MyDialogGrid);
			dialog_area
					.setContentView(R.layout.activity_dialog_group_item_view);
			groupAreaList.add(ApiUtils.cityArea);
			groupListView_area = (ListView) dialog_area
					.findViewById(R.id.groupListView);
			childListView_area = (ListView) dialog_area
					.findViewById(R.id.childListView);

			groupAreaAdapter = new ListViewPopWindowLeftAdapter(
					mContext, groupAreaList);
			childAreaAdapter = new ListViewPopWindowRightAdapter(
					mContext);
			OneList = ApiUtils.cityArea.getChildren();
			childAreaAdapter.setChildData(OneList);
			childListView_area.setAdapter(childAreaAdapter);
			groupListView_area.setAdapter(groupAreaAdapter);
		}
		childListView_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaId = OneList.get(position).getId();
				course_type.setText(OneList.get(position).getName());
				dialog_area.dismiss();
			}
		});

		dialog_area.show();
	}

	// 点击loadListview
	protected void showOneListDialog(final EditText course_type) {
		// Lists OneList, which the area pickers set, and reassigns the shared groupAdapter field
		// to this list's adapter.
		if (dialog_One_list == null) {
			dialog_One_list = new Dialog(mContext, R.style.MyDialogGrid);
			dialog_One_list
					.setContentView(R.layout.activity_one_list_dialog_group_item_view);
			OneListView = (ListView) dialog_One_list
					.findViewById(R.id.childListView);
			groupAdapter = new ListViewPopWindowLeftAdapter(
					mContext, OneList);
			OneListView.setAdapter(groupAdapter);
		}
		OneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OneId = OneList.get(position).getId();
				OneName = OneList.get(position).getName();
				course_type.setText(OneName);
				dialog_One_list.dismiss();
			}
		});
		dialog_One_list.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about every resume and pause of each subclass through these two overrides.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/**
	 * Chat list click handler. It returns true only for system conversations, after opening
	 * RongAddFriendActivity with the sender id. Other conversation types return false.
	 */
	public class MyConversationListBehaviorListener implements
			RongIM.ConversationListBehaviorListener {

		@Override
		public boolean onConversationClick(Context mContext, View arg1,
				UIConversation uiConversation) {
			boolean isSystem = false;
			String memberId = uiConversation.getConversationSenderId();// rong
																		// cloud
																		// 用户id
			try {
				// Starts a profile lookup for the sender so the user cache can be filled; any
				// exception is logged and the click continues.
				GetMemberInfoById(memberId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String msgType = uiConversation.getConversationType().toString();
			if (msgType.equalsIgnoreCase("SYSTEM")) {
				isSystem = true;
				Bundle bundle = new Bundle();
				bundle.putString("id", memberId); // 用户id,
				startActivity(RongAddFriendActivity.class, bundle);

			}
			return isSystem;
		}

		@Override
		public boolean onConversationLongClick(Context arg0, View arg1,
				UIConversation arg2) {
			return false;
		}

	}

	/**
	 * Reads the saved RONG_TOKEN into ApiUtils.RONG_CLOUD_TOKEN, registers the user-info provider
	 * and the list click handler, and then connects. The toasts report the connection result.
	 */
	protected void initRongCloud(final Context context){
		//获取融云token,开启融云连接
		ApiUtils.RONG_CLOUD_TOKEN=(String) SharePreferenceUtil.getParam("RONG_TOKEN", "");
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String userId) {// userId 该id为应用内的用户
				mId=userId;
				return GetMemberInfoById(userId);
			} // 根据 userId 去你的用户系统里查询对应的用户信息返回给融云 SDK。
		 
		}, true);
		RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
			RongIM.connect(ApiUtils.RONG_CLOUD_TOKEN, new RongIMClient.ConnectCallback() {
 
				@Override
				public void onError(RongIMClient.ErrorCode arg0) {
					Toast.makeText(context, "connect onError", Toast.LENGTH_SHORT).show();
 
				}
 
				@Override
				public void onSuccess(String userId) {
					Toast.makeText(context, "connect onSuccess", Toast.LENGTH_SHORT).show();
					RongIM.getInstance().setMessageAttachedUserInfo(true);//设置消息为可传递 UserInfo
					RongIM.getInstance();
					// After connecting, each incoming message's attached user info is pushed into
					// the SDK cache; returning false leaves the message for normal handling.
					RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
  
					    @Override
					    public boolean onReceived(io.rong.imlib.model.Message message, int arg1) {
					        message.getContent();
					        UserInfo uinfo = message.getContent().getUserInfo();
					        RongIM.getInstance().refreshUserInfoCache(uinfo);
					        return false;
					    }
					});
				}
 
				@Override
				public void onTokenIncorrect() {
					Toast.makeText(context, "token Incorrect", Toast.LENGTH_SHORT).show();
 
				}
 
 
			});
	}
	
	/**
	 * An empty saved CREDENTIAL sends the user to LoginActivity and finishes this screen.
	 */
	protected void isLogin(){
		if(BeanUtils.isEmptyJson(SharePreferenceUtil.getParam("CREDENTIAL", "").toString())){
			ToastUtil.ToastMsgShort(this, "请先登录");
			Intent it= new Intent(this,LoginActivity.class);
			startActivity(it);
			this.finish();
		}
	}
	
	
	/**
	 * Creates the non-cancelable loading dialog on the first call and shows the same instance on
	 * later calls.
	 */
	public void initProgressDialog() {
        if (loadbar == null) {   		   		 
            loadbar = new Dialog(this, R.style.load_dialog);
            View v = this.getLayoutInflater().inflate(R.layout.anim_load, null);
            TextView view = (TextView) v.findViewById(R.id.tv_info);
            loadbar.setContentView(v);
            loadbar.setCancelable(false);
            loadbar.show();
           
        } else {        	
            loadbar.show();            
        } 
	}
	
	public void destoryProgressDialog() {
        if (loadbar != null && loadbar.isShowing()) { 
            loadbar.dismiss();
        }
    }
	public void startPrivateChat(String targetUserId, String title){
		
		RongIM.getInstance().startPrivateChat(mContext, targetUserId, title);
	}
	
	public void addChatFriends(){
		
		
		
	}

	/**
	 * The message is applied only when the dialog is created. Two start calls without a stop in
	 * between keep the first message.
	 */
	protected void startProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(message);
		}

		progressDialog.show();

	}
	
	/**
	 * Nulling the field after dismiss makes the next start create a fresh dialog with its new
	 * message.
	 */
	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Requests a member profile and returns userinfos.get(id). That map gains an entry only when a
	 * successful response for this id has been handled, so the return value is whatever the cache
	 * held at the time of the return.
	 */
	public UserInfo GetMemberInfoById(final String id){
		final Gson gson = new Gson();
		try {
			StringUtils.getTimeStamp();
			// The request is signed with the MD5 hex of a fixed key followed by the id.
			String summaryKey = "SUMMARY_KEY_PLACEHOLDER" + id;
			String summary = DigestUtils.md5Hex(summaryKey);
			RequestParams params = new RequestParams();
			params.put("id", id); // 用户ID
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/chat/getMemberById", params, new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, JSONObject obj) {
							try {
								// Only code "0" with non-empty data builds a UserInfo from the
								// member's nickname and head image URL.
								if(obj.get("code").toString().equals("0")&&!BeanUtils.isEmptyJson(obj.getString("data"))){
									Member member = gson.fromJson(obj.getString("data"),
														new TypeToken<Member>() {}.getType());
									userinfo = new UserInfo(id,member.getNickName(),Uri.parse(member.getHeadImageUrl()));
									RongIM.getInstance().refreshUserInfoCache(userinfo);
									userinfos.put(id, userinfo);
									// The provider is registered again so that later lookups also
									// go through this method.
									RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
										
										@Override
										public UserInfo getUserInfo(String arg0) {
											return GetMemberInfoById(arg0);
										}
									}, true);
								}
							} catch (JSONException e) {
							}
							super.onSuccess(statusCode, obj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject arg1) {
						}

						@Override
						public void onFinish() {
						}
					});
		} catch (Exception e1) {
		}
		return userinfos.get(id);
	}
	
	/**
	 * 获取标签
	 */
	protected void initSkills(final int tag){
		// Fetches skill groups into ApiUtils.skillList and flattens all their children into
		// ApiUtils.labelList. It then rebuilds groupList for the category pickers. Tag 0 adds
		// default entries to the lists, and any other tag removes them. Failures are only logged,
		// or shown as a toast.
		final Gson gson = new Gson();
		try {
			RequestParams parsams = new RequestParams();
			String summaryKey = "SUMMARY_KEY_PLACEHOLDER";
			String summary = DigestUtils.md5Hex(summaryKey);
			parsams.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/skill/getSkillList", parsams, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						List<Dict> firstBeans = gson.fromJson(jsonObj.getString("data"),new TypeToken<List<Dict>>() {}.getType());
						ApiUtils.skillList = firstBeans;
						List<Dict> labelList = new ArrayList<Dict>();
						
						// Flattening happens before the default entries are added, so labelList
						// never contains defaultDict from this call.
						for(Dict dict:firstBeans){
							labelList.addAll(dict.getChildren());
						}
						ApiUtils.labelList = labelList;
						// Example: skills A[x,y] and B[z] give groupList [catch-all{default},
						// A{default,x,y}, B{default,z}]. A child list is prepended only when its
						// first entry has a non-empty id, so repeated calls do not stack defaults.
						if(tag==0){
							groupList = new ArrayList<Dict>();
							new Dict();
							Dict first = new Dict("", null, "所有类别");
							first.getChildren().add(BaseActivity.this.defaultDict);
							groupList.add(first);
							groupList.addAll(ApiUtils.skillList);
							// groupList holds the same Dict objects as ApiUtils.skillList, so
							// these insertions and removals also change the shared skill groups.
							for(Dict group:groupList){
								List<Dict> childs = group.getChildren();
								if(!BeanUtils.isEmptyList(childs)){
									Dict dict = childs.get(0);
									if(!BeanUtils.isEmptyJson(dict.getId())){
										group.getChildren().add(0, BaseActivity.this.defaultDict);
									}
								}
							}
						}else{
							//删除第一个不限类别
							groupList = new ArrayList<Dict>();
							groupList.addAll(ApiUtils.skillList);
							for(Dict group:groupList){
								List<Dict> childs = group.getChildren();
								if(!BeanUtils.isEmptyList(childs)){
									Dict dict = childs.get(0);
									// Removes a leading empty-id entry that an earlier tag-0 call
									// inserted, giving lists without a no-filter choice.
									if(BeanUtils.isEmptyJson(dict.getId())){
										group.getChildren().remove(0);
									}
								}
							}
							lablesList = ApiUtils.labelList;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable arg0, JSONObject arg1) {
					super.onFailure(arg0, arg1);
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e1) {
		}
	}
	
	
	/**
	 * 获取城市
	 * 
	 */
	protected void initCityAreas(final int tag) {
		// Fetches a single city with its areas into ApiUtils.cityArea, which the area pickers
		// read. Tag 0 also puts defaultDict at the front of the area list.
		final Gson gson = new Gson();
		try {
			RequestParams parsams = new RequestParams();
			String summaryKey = "SUMMARY_KEY_PLACEHOLDER";
			String summary = DigestUtils.md5Hex(summaryKey);
			parsams.put("summary", summary);
			HttpUtil.get(
					"http://203.0.113.10/wechapi/position/getCityAreaJson",
					parsams,
					new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if(tag==0){
									// Renames the server's keys by text replacement so Gson can
									// map them onto Dict. For example,
									// {"cityId":1,"areaList":[{"areaId":2,"areaName":"n"}]}
									// becomes {"id":1,"children":[{"id":2,"name":"n"}]}.
									String cityList = jsonObj.getString("data")
											.replaceAll("cityId", "id")
											.replaceAll("cityName", "name")
											.replaceAll("areaId", "id")
											.replaceAll("areaName", "name")
											.replaceAll("areaList", "children");
									Dict areaInfo = gson.fromJson(cityList, new TypeToken<Dict>() {}.getType());
									areaInfo.getChildren().add(0, defaultDict);
									ApiUtils.cityArea = areaInfo;
								}else{
									String cityList = jsonObj.getString("data")
											.replaceAll("cityId", "id")
											.replaceAll("cityName", "name")
											.replaceAll("areaId", "id")
											.replaceAll("areaName", "name")
											.replaceAll("areaList", "children");
									Dict areaInfo = gson.fromJson(cityList, new TypeToken<Dict>() {}.getType());
									ApiUtils.cityArea = areaInfo;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}
	
						@Override
						public void onFailure(Throwable arg0, JSONObject arg1) {
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							super.onFailure(arg0, arg1);
						}
	
						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e1) {
		}
	}
	
	private LocationClient mLocationClient;
	private MyLocationLister mLocationLister;
	/**
	 * These values stay in place until the first location callback overwrites them.
	 */
	double Latitude=31.178613,Longitude=121.502492;
	
	//初始化定位,并且在定位结束要有一个回调
	protected  void InitLocation(){
		// Requests bd09ll coordinates with address and GPS enabled, scanning every 10000 ms. The
		// listener stops the client after the first fix, so each call yields one update.
		try {
			mLocationClient = new LocationClient(this);
			//设置监听
			mLocationLister = new MyLocationLister();
			mLocationClient.registerLocationListener(mLocationLister);
			//设置获取经纬的格式
			LocationClientOption op = new LocationClientOption();
			op.setCoorType("bd09ll");
			op.setIsNeedAddress(true);
			op.setOpenGps(true);
			op.setScanSpan(10000);
			mLocationClient.setLocOption(op);
			if(!mLocationClient.isStarted()){
				mLocationClient.start();
			}
		} catch (Exception e) {
		}
	}
	
	//位置更新回调
	protected void ForGetLocation(){
		
	}
	private class MyLocationLister implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {			
			// Stores the fix, then calls the ForGetLocation hook so a subclass can read Latitude
			// and Longitude.
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			ForGetLocation();
			// Stopping here ends the periodic scan; InitLocation must be called again to get
			// another fix.
			if(mLocationClient.isStarted()) mLocationClient.stop();
		}
	}
}
