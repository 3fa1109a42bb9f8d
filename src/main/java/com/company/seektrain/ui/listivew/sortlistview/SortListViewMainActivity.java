/*
 * Contacts screen that loads the friend list once, sorts it by nickname using Chinese collation,
 * and shows the names that match the search box. The request built in initData relies on
 * credential set in loadContentView and on the adapter set in initView. friendList holds every
 * friend, while showList and nameList are parallel lists that filter rebuilds together. A tapped
 * row position in the name list therefore indexes the matching Friend in showList.
 */
package com.company.seektrain.ui.listivew.sortlistview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.activity.BaseActivity;
import com.company.seektrain.bean.Friend;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 联系人(好友列表,按名字排序,可筛选)
 */
public class SortListViewMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {
	private ListView country_lvcountry;
	private EditText filter_edit;
	private List<Friend> friendList = new ArrayList<Friend>();// 全部好友
	private List<Friend> showList = new ArrayList<Friend>();// 筛选后的好友
	/**
	 * Names given to the ArrayAdapter, kept index-aligned with showList; the adapter holds this
	 * same list object, so it is cleared and refilled, never replaced.
	 */
	private List<String> nameList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void loadContentView() {
		// An unsaved CREDENTIAL gives an empty string here, and that value is what the signed
		// request later sends.
		mContext = this;
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.activity_listview_sort_main);
	}

	@Override
	protected void initView() {
		initTitlebar("联系人", R.drawable.top_arrow, "", -1, "");
		country_lvcountry = (ListView) findViewById(R.id.country_lvcountry);
		filter_edit = (EditText) findViewById(R.id.filter_edit);
		// The R.id.title TextView inside item_sort_listview shows each name from nameList.
		adapter = new ArrayAdapter<String>(this, R.layout.item_sort_listview, R.id.title, nameList);
		country_lvcountry.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		friendList();
	}

	@Override
	protected void setListener() {
		country_lvcountry.setOnItemClickListener(this);
		filter_edit.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes showList, which filter keeps aligned with the displayed nameList.
		Friend friend = showList.get(position);
		startPrivateChat(friend.getFriendId(), friend.getNickName());
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Refilters after every edit; trimming means leading or trailing spaces never narrow the
		// list.
		filter(s.toString().trim());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// 按名字筛选
	private void filter(String key) {
		// Both lists are cleared and rebuilt together so their indices match, and an empty key
		// matches every name because contains("") is true. Example: friends Alice and Bob with key
		// "li" leave only Alice, at index 0 in both lists.
		showList.clear();
		nameList.clear();
		for (Friend friend : friendList) {
			if (friend.getNickName().contains(key)) {
				showList.add(friend);
				nameList.add(friend.getNickName());
			}
		}
		// The adapter wraps nameList directly, so notifying it is enough to redraw.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 好友列表
	 */
	private void friendList() {
		// The dialog opened here is closed in the handler's onFinish.
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setCredential(credential);

			// summary is the MD5 hex of a fixed prefix followed by the parameter string BeanUtils
			// builds from credential; it must be built from the same field set that
			// diyRequestParams puts into params.
			String summary = DigestUtils.md5Hex("YOUR_API_SALT" + BeanUtils.diyParams(queryPo, new String[] { "credential" }, null));
			BeanUtils.diyRequestParams(params, queryPo, new String[] { "credential" });
			params.put("summary", summary);

			HttpUtil.get("http://203.0.113.10/wechapi/chat/getFriendList", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					try {
						// Only code "0" counts as success; any other code shows the server's msg
						// as a toast.
						if (response != null && response.getString("code").equals("0")) {
							// An empty data payload leaves the previously loaded list unchanged.
							if (!BeanUtils.isEmptyJson(response.getString("data"))) {
								List<Friend> listBean = gson.fromJson(response.getString("data"), new TypeToken<List<Friend>>() {
								}.getType());
								// Collator for Locale.CHINA orders Chinese nicknames by the
								// platform's Chinese collation rules rather than by char code.
								Collections.sort(listBean, new Comparator<Friend>() {
									public int compare(Friend a, Friend b) {
										return Collator.getInstance(Locale.CHINA).compare(a.getNickName(), b.getNickName());
									}
								});
								// The sorted list replaces friendList and is then refiltered with
								// whatever is already typed, so text entered while loading still
								// applies.
								friendList = listBean;
								filter(filter_edit.getText().toString().trim());
							}
						} else {
							ToastUtil.ToastMsgShort(mContext, response.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
				}

				@Override
				public void onFinish() {
					// onFinish runs after either success or failure, so the progress dialog closes
					// in both cases.
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
