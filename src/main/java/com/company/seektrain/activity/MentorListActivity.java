/*
 * Shows a paged list of mentors that can be filtered by category, skill, sort order, area and a
 * typed keyword, and shown either as a list or as a grid. Every load goes through httpRequest. It
 * copies the current filter selections into a Mentor query, signs three of its fields with an MD5
 * summary, and appends the returned page to the single shared dataList. Search, cancel, pull-down
 * and forHttpRequest reset pageNo to 1 and clear dataList before requesting, while pull-up
 * increments pageNo and requests the next page. The map button runs a separate query with blank
 * filters and passes its results to BaiduMapActivity.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.GridViewMentorAdapter;
import com.company.seektrain.adapter.ListViewMentorAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Mentor;
import com.company.seektrain.bean.OverlayPo;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.SwingBottomInAnimationAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * @title 找陪练列表界面
 * */
public class MentorListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Filter tabs that open the category/skill, sort and area popups; onClick gives the tapped tab
	 * an up arrow and the other two down arrows.
	 */
	private RadioButton radio_button1, radio_button2, radio_button3;

	/**
	 * Both adapters are built over the same dataList, so clearing or appending to it changes what
	 * either one shows after a notify.
	 */
	private GridViewMentorAdapter gvadapter;
	private ListViewMentorAdapter listviewadapter;
	private GridView traner_gridview;
	private ListView list_view;

	/**
	 * Shown in list mode; btn_change hides it and shows mPullToRefreshView2 in grid mode.
	 */
	private PullToRefreshView mPullToRefreshView;

	private PullToRefreshView mPullToRefreshView2;

	/**
	 * 回到顶部按钮
	 * */
	private Button btn_toTop;
	/**
	 * 教练地图按钮
	 * */
	private Button btn_trainersMap;

	Button btn_change;
	/** 当前页码 */
	private int pageNo = 1;
	/**
	 * categoryId, skillId, areaLId and sortId are overwritten from groupId, childId, areaId and
	 * sortSelectId at the start of every request, so these initial values are only placeholders.
	 */
	String categoryId = "";

	String skillId = "";
	String sortId = "1";
	/**
	 * Read once when the activity is constructed. nearByUsers sends this stored value, while
	 * httpRequest reads ApiUtils.cityArea again on each call.
	 */
	String cityId = ApiUtils.cityArea.getId();
	String areaLId = "";

	/** 搜索的控件 */
	private LinearLayout RelTitle;
	private LinearLayout RelSearch;
	private TextView TvCancel;

	/** 搜索输入的关键字 */
	String keywords = "";
	/**
	 * Its trimmed text becomes the keywords of every list request, so clearing it returns the list
	 * to unfiltered results.
	 */
	private EditText searchText;

	/** 默认为true，true：列表，false：网格 */
	private Boolean isListMode = true;

	/**
	 * Created in initData and afterwards only cleared or appended to, never reassigned, so the
	 * adapters keep seeing the same list object.
	 */
	private List<BaseEntity> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		setContentView(R.layout.mentor_list);
		mContext = this;
		// Both filter sources are loaded with 0, and the progress dialog is started before the
		// location lookup begins.
		initSkills(0);
		initCityAreas(0);
		startProgressDialog("");
		InitLocation();

	}

	@Override
	protected void initView() {
		initTitlebar("找陪练", R.drawable.top_arrow, "", R.drawable.top_search,
				"");
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);

		btn_change = (Button) findViewById(R.id.btn_change);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		traner_gridview = (GridView) findViewById(R.id.traner_gridview);
		list_view = (ListView) findViewById(R.id.list_view);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view2);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		btn_toTop = (Button) findViewById(R.id.btn_toTop);
		btn_trainersMap = (Button) findViewById(R.id.btn_trainersMap);

		RelSearch = (LinearLayout) findViewById(R.id.InSearch);
		RelTitle = (LinearLayout) findViewById(R.id.InTitle);

		TvCancel = (TextView) findViewById(R.id.TvCancel);
		// The search bar starts hidden; onClickRight swaps it in for the title bar, and TvCancel
		// swaps it back.
		RelSearch.setVisibility(View.GONE);

		searchText = (EditText) findViewById(R.id.searchText);
		searchText.setHint("搜索陪练");

	}

	@Override
	protected void initData() {

		// Only the grid adapter exists at first. The list adapter stays null until a page-1
		// response arrives in list mode, which is why every reset checks listviewadapter for null.
		dataList = new ArrayList<BaseEntity>();
		gvadapter = new GridViewMentorAdapter(this, dataList);
		traner_gridview.setAdapter(gvadapter);

	}

	@Override
	protected void forHttpRequest() {
		// A full reload: return to page 1 and empty the shared list before requesting, so the
		// response replaces the old results instead of adding to them.
		pageNo = 1;
		dataList.clear();
		gvadapter.notifyDataSetChanged();
		if (listviewadapter != null)
			listviewadapter.notifyDataSetChanged();
		httpRequest();
		super.forHttpRequest();
	}

	@Override
	protected void ForGetLocation() {
		// Unlike forHttpRequest, this neither resets pageNo nor clears dataList, so the response
		// is appended to whatever is already shown.
		httpRequest();
	}

	/**
	 * 搜索陪练
	 */
	private void httpRequest() {

		startProgressDialog("");
		final Gson gson = new Gson();
		try {

			keywords = searchText.getText().toString().trim();
			// A "-1" selection is written back into groupId and childId as an empty string, so
			// later requests and nearByUsers also see it as empty.
			if (groupId.equals("-1")) {
				groupId = "";
			}
			if (childId.equals("-1")) {
				childId = "";
			}
			categoryId = groupId;
			skillId = childId;
			areaLId = areaId;
			sortId = sortSelectId;

			RequestParams params = new RequestParams();

			Mentor queryPo = new Mentor();
			queryPo.setCategoryId(categoryId);
			queryPo.setSkillId(skillId);
			queryPo.setSortId(sortId);
			queryPo.setCityId(ApiUtils.cityArea.getId());
			queryPo.setAreaId(areaLId);
			// Coordinates are sent as their string form; a double such as 113.5 becomes "113.5".
			queryPo.setLongs(Longitude + "");
			queryPo.setLats(Latitude + "");
			queryPo.setPageNo(pageNo);
			queryPo.setKeywords(keywords);
			// Only longs, lats and keywords go into the signed string, so the summary does not
			// change when category, skill, sort, area or page changes.
			String[] fields3 = { "longs", "lats", "keywords" };
			String diyParams = BeanUtils.diyParams(queryPo, fields3, null);
			// The summary is the MD5 hex of the fixed prefix followed by the diyParams output. It
			// is sent alongside the nine plain fields listed below.
			String preSummary = "YOUR_SUMMARY_SALT" + diyParams;
			String summary = DigestUtils.md5Hex(preSummary);

			String[] fields = { "categoryId", "skillId", "sortId", "cityId",
					"areaId", "longs", "lats", "pageNo", "keywords" };
			BeanUtils.diyRequestParams(params, queryPo, fields);
			params.put("summary", summary);
			// A non-empty keyword sends the query as a POST, and an empty one sends it as a GET.
			// Both handlers treat the response the same way.
			if (!BeanUtils.isEmptyJson(keywords)) {
				HttpUtil.post("http://203.0.113.10/wechapi/mentor/getMentors", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									final JSONObject response) {
								// Only code "0" counts as success. Any other code shows the
								// server's msg text, and a JSON read error is printed and
								// otherwise ignored.
								try {
									if (null != response
											&& response.getString("code")
													.equals("0")) {

										if (!BeanUtils.isEmptyJson(response
												.getString("data"))) {

											List<Mentor> firstBeans = gson
													.fromJson(
															response.getString("data"),
															new TypeToken<List<Mentor>>() {
															}.getType());

											// The new page is appended before the adapter is
											// chosen, so on page 1 the fresh adapter already sees
											// the rows.
											dataList.addAll(firstBeans);

											// On page 1 a new adapter for the current mode
											// replaces the old one. On later pages the existing
											// adapter is only notified. For example, after a
											// reset, page 1 in list mode creates listviewadapter,
											// and a pull-up to page 2 calls notifyDataSetChanged
											// on it.
											if (pageNo == 1) {
												if (isListMode) {
													listviewadapter = new ListViewMentorAdapter(
															MentorListActivity.this,
															dataList);
													list_view
															.setAdapter(listviewadapter);
												} else {
													gvadapter = new GridViewMentorAdapter(
															MentorListActivity.this,
															dataList);
													traner_gridview
															.setAdapter(gvadapter);
												}
											} else {
												if (isListMode) {
													listviewadapter
															.notifyDataSetChanged();
												} else {
													gvadapter
															.notifyDataSetChanged();
												}

											}
										} else {
											// An empty data field adds nothing but still notifies
											// the current mode's adapter, so a list emptied by a
											// reset is redrawn.
											if (isListMode) {
												listviewadapter
														.notifyDataSetChanged();
											} else {
												gvadapter.notifyDataSetChanged();
											}
										}
									} else {
										ToastUtil.ToastMsgShort(
												MentorListActivity.this,
												response.getString("msg"));
									}

								} catch (Exception e) {

									e.printStackTrace();
								}
								// The superclass is called after the rows are handled, whether or
								// not parsing succeeded.
								super.onSuccess(statusCode, response);
							}

							@Override
							public void onFailure(Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(throwable, errorResponse);
								// The dialog is stopped here and again in onFinish, so a failure
								// closes it even before onFinish runs.
								stopProgressDialog();
								ToastUtil.ToastMsgShort(MentorListActivity.this,
										"没有网络,请检查网络设置");
							}

							@Override
							public void onFinish() {
								// This is the common path that closes the progress dialog opened
								// by every request.
								stopProgressDialog();
								super.onFinish();
							}
						});
			} else {
				// Same result handling as the POST branch above. Changes to one branch must be
				// copied into the other.
				HttpUtil.get("http://203.0.113.10/wechapi/mentor/getMentors", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									final JSONObject response) {
								try {
									if (null != response
											&& response.getString("code")
													.equals("0")) {

										if (!BeanUtils.isEmptyJson(response
												.getString("data"))) {

											List<Mentor> firstBeans = gson
													.fromJson(
															response.getString("data"),
															new TypeToken<List<Mentor>>() {
															}.getType());

											dataList.addAll(firstBeans);

											if (pageNo == 1) {
												if (isListMode) {
													listviewadapter = new ListViewMentorAdapter(
															MentorListActivity.this,
															dataList);
													list_view
															.setAdapter(listviewadapter);
												} else {
													gvadapter = new GridViewMentorAdapter(
															MentorListActivity.this,
															dataList);
													traner_gridview
															.setAdapter(gvadapter);
												}
											} else {
												if (isListMode) {
													listviewadapter
															.notifyDataSetChanged();
												} else {
													gvadapter
															.notifyDataSetChanged();
												}

											}
										} else {
											if (isListMode) {
												listviewadapter
														.notifyDataSetChanged();
											} else {
												gvadapter.notifyDataSetChanged();
											}
										}
									} else {
										ToastUtil.ToastMsgShort(
												MentorListActivity.this,
												response.getString("msg"));
									}

								} catch (Exception e) {

									e.printStackTrace();
								}
								super.onSuccess(statusCode, response);
							}

							@Override
							public void onFailure(Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(throwable, errorResponse);
								stopProgressDialog();
								ToastUtil.ToastMsgShort(MentorListActivity.this,
										"没有网络,请检查网络设置");
							}

							@Override
							public void onFinish() {
								stopProgressDialog();
								super.onFinish();
							}
						});
			}

		} catch (Exception e) {

		}
	}

	@Override
	protected void setListener() {
		TvCancel.setOnClickListener(this);
		btn_trainersMap.setOnClickListener(this);
		btn_toTop.setOnClickListener(this);
		btn_change.setOnClickListener(this);
		radio_button1.setOnClickListener(this);
		radio_button2.setOnClickListener(this);
		radio_button3.setOnClickListener(this);
		traner_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The position indexes dataList directly, and the mentor's id travels to
				// MentorDetailsActivity under the key "id".
				bundle.putSerializable("id", dataList.get(position).getId());
				startActivity(MentorDetailsActivity.class, bundle);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("id", dataList.get(position).getId());
				startActivity(MentorDetailsActivity.class, bundle);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search runs on the keyboard's search action or an unspecified action, such
				// as Enter.
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {

					// A null event comes from a soft-keyboard action. With a hardware key, only
					// ACTION_DOWN is handled, so one key press does not search twice.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {

						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						}

						// The reset matches forHttpRequest, so a new keyword replaces the results
						// instead of adding to them.
						startProgressDialog("");
						pageNo = 1;
						dataList.clear();
						gvadapter.notifyDataSetChanged();
						if (listviewadapter != null)
							listviewadapter.notifyDataSetChanged();
						httpRequest();
						// Returning true consumes the action; any other action falls through to
						// false, leaving it to default handling.
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_button1:

			// Only the popup and arrow icons change here; the list reloads later through
			// forHttpRequest, not in this case.
			showWindow(radio_button1);

			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_up, 0);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);

			break;
		case R.id.radio_button2:

			showSortWindow(radio_button2, ApiUtils.MENTOR_SORT);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_up, 0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);

			break;
		case R.id.radio_button3:

			showAreaWindow(radio_button3);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_down, 0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow_w_up, 0);
			break;
		case R.id.btn_trainersMap:
			startProgressDialog("");
			// The dialog started here is closed by the handlers in nearByUsers.
			nearByUsers();

			break;
		case R.id.btn_toTop:

			// The list adapter is re-set wrapped in SwingBottomInAnimationAdapter; nothing happens
			// before a list-mode page 1 has created it.
			if (listviewadapter == null)
				return;
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
					listviewadapter);
			swingBottomInAnimationAdapter.setAbsListView(list_view);
			list_view.setAdapter(swingBottomInAnimationAdapter);

			break;
		case R.id.btn_change:
			// Switching mode only swaps which pull view is visible. Nothing is reloaded, and the
			// mode is checked again at the next response to choose an adapter.
			if (isListMode) {
				isListMode = false;
				btn_change.setBackgroundResource(R.drawable.black_view2);
				mPullToRefreshView.setVisibility(View.GONE);
				mPullToRefreshView2.setVisibility(View.VISIBLE);

			} else {
				isListMode = true;
				btn_change.setBackgroundResource(R.drawable.black_view1);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				mPullToRefreshView2.setVisibility(View.GONE);
			}

			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			onClickRight();
			break;
		case R.id.TvCancel:
			RelTitle.setVisibility(View.VISIBLE);
			RelSearch.setVisibility(View.GONE);
			// The text is cleared before httpRequest reads it, so the reload runs with empty
			// keywords and takes the GET branch.
			searchText.setText("");
			pageNo = 1;
			dataList.clear();
			gvadapter.notifyDataSetChanged();
			if (listviewadapter != null)
				listviewadapter.notifyDataSetChanged();
			httpRequest();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onClickLeft() {
		this.finish();
	}

	@Override
	protected void onClickRight() {
		RelSearch.setVisibility(View.VISIBLE);
		RelTitle.setVisibility(View.GONE);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Both pull views post a completion after a one-second delay, but only this runnable
		// advances the page. Each pull-up therefore sends one request, whichever view is dragged.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {

				pageNo++;

				httpRequest();

				// The footer is marked complete right after the request is sent, not when the
				// response arrives.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
		// This runnable only ends the second view's footer animation and requests nothing.
		mPullToRefreshView2.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView2.onFooterRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// As with the footer, only this runnable resets and reloads, and the second view's
		// runnable just stamps its header.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {

				/** 重置内容 */
				pageNo = 1;
				dataList.clear();
				gvadapter.notifyDataSetChanged();
				if (listviewadapter != null)
					listviewadapter.notifyDataSetChanged();
				httpRequest();

				// 设置更新时间
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				// The header shows the refresh time in the pattern above, formatted from the
				// current system clock.
				Date curDate = new Date(System.currentTimeMillis());
				String dateString = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(dateString);

			}
		}, 1000);

		mPullToRefreshView2.postDelayed(new Runnable() {

			@Override
			public void run() {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String dateString = formatter.format(curDate);
				mPullToRefreshView2.onHeaderRefreshComplete(dateString);
			}
		}, 1000);
	}

	/* 查询附近的人 */
	private void nearByUsers() {

		// The map query ignores the chosen filters and keyword. It sends the current pageNo, the
		// stored cityId and the coordinates, and turns the response into OverlayPo items instead
		// of list rows.
		final Gson gson = new Gson();
		try {

			keywords = searchText.getText().toString().trim();
			// The filter fields are still normalised and copied here, with "-1" becoming empty,
			// but the query below sets its own values.
			if (groupId.equals("-1")) {
				groupId = "";
			}
			if (childId.equals("-1")) {
				childId = "";
			}
			categoryId = groupId;
			skillId = childId;
			areaLId = areaId;
			sortId = sortSelectId;

			RequestParams params = new RequestParams();

			Mentor queryPo = new Mentor();
			// Category, skill, sort and keywords go out empty and the area goes out as "-99", so
			// the signed keywords value is always empty here.
			queryPo.setCategoryId("");
			queryPo.setSkillId("");
			queryPo.setSortId("");
			queryPo.setCityId(cityId);
			queryPo.setAreaId("-99");
			queryPo.setLongs(Longitude + "");
			queryPo.setLats(Latitude + "");
			queryPo.setPageNo(pageNo);
			queryPo.setKeywords("");
			String[] fields3 = { "longs", "lats", "keywords" };
			String diyParams = BeanUtils.diyParams(queryPo, fields3, null);
			String preSummary = "YOUR_SUMMARY_SALT" + diyParams;
			String summary = DigestUtils.md5Hex(preSummary);

			String[] fields = { "categoryId", "skillId", "sortId", "cityId",
					"areaId", "longs", "lats", "pageNo", "keywords" };
			BeanUtils.diyRequestParams(params, queryPo, fields);
			params.put("summary", summary);

			// This query is always sent as a GET, whatever is typed in the search box.
			HttpUtil.get("http://203.0.113.10/wechapi/mentor/getMentors", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								final JSONObject response) {
							try {
								if (null != response
										&& response.getString("code").equals(
												"0")) {

									if (!BeanUtils.isEmptyJson(response
											.getString("data"))) {

										List<OverlayPo> firstBeans = gson
												.fromJson(
														response.getString("data"),
														new TypeToken<List<OverlayPo>>() {
														}.getType());

										// The parsed list is passed as a Serializable under
										// "dataList", with optionType "2", to BaiduMapActivity. An
										// empty data field opens nothing.
										Bundle bundle = new Bundle();
										bundle.putSerializable("dataList",
												(Serializable) firstBeans);
										bundle.putSerializable("optionType", "2");
										startActivity(BaiduMapActivity.class,
												bundle);
									}
								} else {
									ToastUtil.ToastMsgShort(
											MentorListActivity.this,
											response.getString("msg"));
								}
								// The dialog is also stopped on the error path and again in
								// onFinish.
								stopProgressDialog();
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(throwable, errorResponse);
							stopProgressDialog();
							ToastUtil.ToastMsgShort(MentorListActivity.this,
									"没有网络,请检查网络设置");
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
