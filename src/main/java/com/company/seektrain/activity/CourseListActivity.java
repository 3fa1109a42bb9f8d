/*
 * Shows a paged, filterable list of courses fetched from a remote course-search endpoint, and can
 * open a map of nearby results. loadContentView, initView, initData and setListener fill in the
 * screen set up by BaseActivity. httpRequest copies the filter state inherited from BaseActivity
 * (groupId, childId, areaId, sortSelectId, Longitude, Latitude) into a Course query, signs it with
 * an MD5 summary and sends it. The response handler either rebuilds the adapter (page 1) or
 * appends to the shared dataList (later pages). Refresh, search and cancel all reset pageNo to 1
 * and clear dataList before requesting, so the handler's pageNo check builds a fresh adapter.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewCourseAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Course;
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
 * 课程列表
 * 
 */

public class CourseListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	private Button btn_toTop,btn_trainersMap;
	private PullToRefreshView mPullToRefreshView,mPullToRefreshView2;
	private ListView list_view;
	/**
	 * Backing list shared with the adapter; the handlers append to it and item clicks index into
	 * it by position.
	 */
	private List<BaseEntity>dataList;
	private ListViewCourseAdapter listviewadapter;
	/**
	 * Assigned here and not read anywhere in this class.
	 */
	private Boolean isListMode=true;
	/**
	 * One-based page sent to the server; pull-up increments it and every reset path sets it back
	 * to 1.
	 */
	private int pageNo = 1;
	private RadioButton radio_button1,radio_button2,radio_button3,radio_button4;
	
	/**
	 * These defaults are overwritten from the inherited filter fields at the start of every
	 * httpRequest, so they are only what the fields hold before the first request.
	 */
	String categoryId = "13";
	String skillId = "16";
	String sortId = "1";
	/**
	 * Captured once when the activity is constructed; nearByUsers sends this value, while
	 * httpRequest reads ApiUtils.cityArea afresh on each call.
	 */
	String cityId = ApiUtils.cityArea.getId();
	String areaLId="";
	String keywords="";
	private EditText searchText;
	private LinearLayout RelSearch;
	private LinearLayout RelTitle;
	private TextView TvCancel;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	protected void loadContentView() {
		// The layout must be set before the base class looks up views, and mContext is set before
		// any toast or adapter uses it; location lookup starts last, behind a progress dialog.
		setContentView(R.layout.course_list);
		mContext = this;
		initSkills(0); //初始化 子类
		initCityAreas(0);//初始化 市和县
		startProgressDialog("");
		InitLocation();//初始定位
	}

	@Override
	protected void initView() {
		initTitlebar("找课程", R.drawable.top_arrow,"", R.drawable.top_search,"");
		
		radio_button1 = (RadioButton)findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton)findViewById(R.id.radio_button2);
		radio_button3 = (RadioButton)findViewById(R.id.radio_button3);
		list_view = (ListView)findViewById(R.id.list_view);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this); //设置下拉刷新监听
		mPullToRefreshView.setOnFooterRefreshListener(this);//设置上拉加载更多监听
		mPullToRefreshView2 = (PullToRefreshView)findViewById(R.id.pull_to_refresh_view2);
		mPullToRefreshView2.setOnHeaderRefreshListener(this); //设置下拉刷新监听
		mPullToRefreshView2.setOnFooterRefreshListener(this);//设置上拉加载更多监听
		btn_toTop=(Button)findViewById(R.id.btn_toTop);
		btn_trainersMap=(Button)findViewById(R.id.btn_trainersMap);
		RelSearch = (LinearLayout) findViewById(R.id.InSearch);
		RelTitle = (LinearLayout) findViewById(R.id.InTitle);
		TvCancel = (TextView) findViewById(R.id.TvCancel);
		// Search bar stays hidden until the right title icon is tapped (onClickRight).
		RelSearch.setVisibility(View.GONE);
		searchText = (EditText) findViewById(R.id.searchText);
		searchText.setHint("搜索课程");
	}

	@Override
	protected void initData() {
		dataList = new ArrayList<BaseEntity>();
	}
	
	/**
	 * Swaps the title bar for the search bar; TvCancel in onClick swaps them back.
	 */
	@Override
	protected void onClickRight() {
		RelSearch.setVisibility(View.VISIBLE);
		RelTitle.setVisibility(View.GONE);
	}

	@Override
	protected void forHttpRequest() {
		// Resets to page 1 and empties the list before requesting, so the response handler takes
		// the pageNo == 1 branch and builds a new adapter instead of appending duplicates.
		pageNo=1;
		dataList.clear();
		if (listviewadapter != null)
			listviewadapter.notifyDataSetChanged();
		httpRequest();
		super.forHttpRequest();
	}
	
    /**
     * Issues a request with whatever page and filters are current, without clearing dataList
     * first.
     */
    @Override
    protected void ForGetLocation() {
    	httpRequest();
    }
	
	private void httpRequest() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			// Keywords are read from the search box on every request, so clearing the box
			// (TvCancel) switches later requests to the GET branch below.
			keywords=searchText.getText().toString().trim();
			// A "-1" selection is turned into an empty string on the inherited field itself, so it
			// stays empty for later calls too; for example groupId "-1" becomes "" and categoryId
			// is sent as "".
			if(groupId.equals("-1")){
				groupId="";
			}
			if(childId.equals("-1")){
				childId="";
			}
			categoryId = groupId ;
			skillId = childId;
			areaLId=areaId;
			sortId = sortSelectId;
			RequestParams params = new RequestParams();
			Course queryPo  = new Course();
			queryPo.setCategoryId(categoryId);
			queryPo.setSkillId(skillId);
			queryPo.setSortId(sortId);
			queryPo.setCityId(ApiUtils.cityArea.getId());
			queryPo.setAreaId(areaLId);
			// Coordinates are sent as their string form of the inherited Longitude and Latitude
			// values.
			queryPo.setLongs(Longitude+"");
			queryPo.setLats(Latitude+"");
			queryPo.setPageNo(pageNo);
			queryPo.setKeywords(keywords);
    		// Only these three fields go into the summary string, even though all nine fields
    		// below are sent as request parameters.
    		String[] diyParam2 = {"categoryId" ,"sortId" ,"pageNo"} ;
    		String encryptStr = "YOUR_SUMMARY_KEY" + BeanUtils.diyParams(queryPo,diyParam2,null);
    		// The MD5 hex of the prefix plus the selected fields is sent as "summary" alongside
    		// the parameters.
    		String summary = DigestUtils.md5Hex(encryptStr);
			String[] diyParam = {"categoryId" ,"sortId" ,"skillId" ,"cityId" ,"areaId" ,"longs" ,"lats" ,"pageNo" ,"keywords" } ;
    		BeanUtils.diyRequestParams(params, queryPo,diyParam);
    		params.put("summary", summary);
    		// A non-empty keyword sends the query by POST; with no keyword the same parameters go
    		// by GET. Both branches handle the response in the same way.
    		if(!BeanUtils.isEmptyJson(keywords)){
        		HttpUtil.post("http://203.0.113.10/wechapi/course/searchCourseList", params, new JsonHttpResponseHandler() {
        			
        			@Override
        			public void onSuccess(int statusCode, JSONObject jsonObj) {
        				try {
	                    	// A code of "0" means success; any other code shows the server's msg
	                    	// as a toast.
	                    	if ( jsonObj != null && jsonObj.getString("code").equals("0")  ) {
	            				if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
	            					List<Course> firstBeans = gson.fromJson(
	            							jsonObj.getString("data"),
	            							new TypeToken<List<Course>>() {
	            							}.getType());
	            					// New rows are appended to dataList. On page 1 a new adapter
	            					// wraps the list; on later pages the existing adapter is
	            					// notified. For example, after page 1 returns 10 courses and a
	            					// pull-up fetches page 2 with 10 more, dataList holds 20 and
	            					// the same adapter redraws.
	            					dataList.addAll(firstBeans);
	            					if (pageNo == 1) {
	            						listviewadapter = new ListViewCourseAdapter(mContext,dataList);
	            						list_view.setAdapter(listviewadapter);
	            					} else {
	            						listviewadapter.notifyDataSetChanged();
	            					}
	            				} else {
	            					listviewadapter.notifyDataSetChanged();
	            				}
	               			} else {
	    						ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
	    					} 
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        				super.onSuccess(statusCode, jsonObj);
        			}
        			
        			@Override
        			public void onFailure(Throwable throwable, JSONObject jsonObj) {
        				super.onFailure(throwable, jsonObj);
        				stopProgressDialog();
        				ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
        			}
        			
        			@Override
        			public void onFinish() {
        				stopProgressDialog();
        				super.onFinish();
        			}
        		});
    		}else{
        		// Keyword-free query, such as the first load, a refresh or after cancelling a
        		// search.
        		HttpUtil.get("http://203.0.113.10/wechapi/course/searchCourseList", params, new JsonHttpResponseHandler() {
        			
        			@Override
        			public void onSuccess(int statusCode, JSONObject jsonObj) {
        				try {
	                    	if ( jsonObj != null && jsonObj.getString("code").equals("0")  ) {
	            				if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
	            					List<Course> firstBeans = gson.fromJson(
	            							jsonObj.getString("data"),
	            							new TypeToken<List<Course>>() {
	            							}.getType());
	            					dataList.addAll(firstBeans);
	            					if (pageNo == 1) {
	            						listviewadapter = new ListViewCourseAdapter(mContext,dataList);
	            						list_view.setAdapter(listviewadapter);
	            					} else {
	            						listviewadapter.notifyDataSetChanged();
	            					}
	            				} else {
	            					listviewadapter.notifyDataSetChanged();
	            				}
	               			} else {
	    						ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
	    					} 
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        				super.onSuccess(statusCode, jsonObj);
        			}
        			
        			@Override
        			public void onFailure(Throwable throwable, JSONObject jsonObj) {
        				super.onFailure(throwable, jsonObj);
        				stopProgressDialog();
        				ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
        			}
        			
        			@Override
        			public void onFinish() {
        				stopProgressDialog();
        				super.onFinish();
        			}
        		});
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	protected void setListener() {
		TvCancel.setOnClickListener(this);
		btn_trainersMap.setOnClickListener(this);
		btn_toTop.setOnClickListener(this);
		radio_button1.setOnClickListener(this);
		radio_button2.setOnClickListener(this);
		radio_button3.setOnClickListener(this);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle = new Bundle();
				// The position indexes dataList directly, which holds the same entries the adapter
				// was built from, so the clicked row's id is passed to the details screen.
				bundle.putString("id",dataList.get(position).getId());
				startActivity(CourseDetailsActivity.class, bundle);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
			
		});
		
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				boolean	isShowRequest = false;
				// Reacts to the keyboard's search action or an unspecified action, and only on key
				// down when a key event is present, so one key press does not fire two requests.
				if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					InputMethodManager imm = ((InputMethodManager) (view.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE)));
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								   view.getApplicationWindowToken(), 0);
					}
					   // Returning true tells the editor the action was consumed; other actions
					   // return false and get default handling.
					   isShowRequest =true;	
					   startProgressDialog("");
					   // Same reset as forHttpRequest, so the search results replace the current
					   // list instead of being appended.
					   pageNo=1;
					   dataList.clear();
					   if (listviewadapter != null)
					       listviewadapter.notifyDataSetChanged();
					   httpRequest();
				}
				return isShowRequest ;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each filter button opens its pop-up and shows an up arrow on itself and down arrows on
		// the other two, so only the active filter looks open.
		case R.id.radio_button1:
			showWindow(radio_button1);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.black_arrow_w_up,0);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.black_arrow_w_down,0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.black_arrow_w_down,0);
			break;			
		case R.id.radio_button2:
			showSortWindow(radio_button2,ApiUtils.COURSE_SORT);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.black_arrow_w_down,0);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.black_arrow_w_up,0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.black_arrow_w_down,0);
			break;
		case R.id.radio_button3:
			showAreaWindow(radio_button3);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.black_arrow_w_down,0);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.black_arrow_w_down,0);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.black_arrow_w_up,0);
			break;	
		case R.id.btn_trainersMap:	
			startProgressDialog("");
			nearByUsers();
			break;
		case R.id.btn_toTop:
			// Nothing is loaded yet, so there is no list to scroll.
			if (listviewadapter == null)
				return;
			// Wrapping the current adapter and setting it again makes the ListView redraw from its
			// first row with the swing-in animation; dataList is unchanged.
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(listviewadapter);
			swingBottomInAnimationAdapter.setAbsListView(list_view);
			list_view.setAdapter(swingBottomInAnimationAdapter);
			break;	
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			onClickRight();
			break;
		case R.id.TvCancel:
			// Closes the search bar and empties the search text, then reloads page 1 so the list
			// no longer reflects the old keyword.
			RelTitle.setVisibility(View.VISIBLE);
			RelSearch.setVisibility(View.GONE);
			searchText.setText("");
			pageNo=1;
			dataList.clear();
			if (listviewadapter != null)
				listviewadapter.notifyDataSetChanged();
			httpRequest();
			break;
		}
	}
	
	//上拉加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay the next page is requested; pageNo is above 1, so the handler
		// appends to dataList. The footer is marked complete right after sending, before the
		// response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				httpRequest();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
		
		// Both pull views are completed whichever one triggered the event, so neither is left
		// showing its loading footer.
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView2.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	//下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resets to page 1 before requesting so the response rebuilds the adapter, then
				// stamps the header with the current time in the layout's date format.
				pageNo=1;
				dataList.clear();
				if (listviewadapter != null)
					listviewadapter.notifyDataSetChanged();
				httpRequest();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
			}
		}, 1000);
		
		// Second pull view only gets its header completed with the timestamp; the request is
		// issued once, by the first runnable.
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				mPullToRefreshView2.onHeaderRefreshComplete(str);
			}
		}, 1000);
	}
	
	/**
	 * Requests the current city with areaId "-99" and all other filters and keywords empty, then
	 * hands the results to the map screen. It does not touch dataList or the adapter.
	 */
	private void nearByUsers() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Course queryPo  = new Course();
			queryPo.setCategoryId("");
			queryPo.setSkillId("");
			queryPo.setSortId("");
			queryPo.setCityId(cityId);
			queryPo.setAreaId("-99");
			queryPo.setLongs(Longitude+"");
			queryPo.setLats(Latitude+"");
			queryPo.setPageNo(pageNo);
			queryPo.setKeywords("");
    		String[] diyParam2 = {"categoryId" ,"sortId" ,"pageNo"} ;
    		String encryptStr = "YOUR_SUMMARY_KEY" + BeanUtils.diyParams(queryPo,diyParam2,null);
    		String summary = DigestUtils.md5Hex(encryptStr);
			String[] diyParam = {"categoryId" ,"sortId" ,"skillId" ,"cityId" ,"areaId" ,"longs" ,"lats" ,"pageNo" ,"keywords" } ;
    		BeanUtils.diyRequestParams(params, queryPo,diyParam);
    		params.put("summary", summary);
    		
        		HttpUtil.get("http://203.0.113.10/wechapi/course/searchCourseList", params, new JsonHttpResponseHandler() {
        			
        			@Override
        			public void onSuccess(int statusCode, JSONObject jsonObj) {
        				try {
	                    	if ( jsonObj != null && jsonObj.getString("code").equals("0")  ) {
	            				if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
	            					List<OverlayPo> firstBeans = gson.fromJson(jsonObj.getString("data"),
	            							new TypeToken<List<OverlayPo>>() {}.getType());
	            					Bundle bundle = new Bundle();
	            					bundle.putSerializable("dataList", (Serializable)firstBeans);
	            					// optionType "3" is passed as-is to BaiduMapActivity; the
	            					// result list is cast to Serializable to fit in the Bundle.
	            					bundle.putSerializable("optionType", "3");
	            					startActivity(BaiduMapActivity.class, bundle);
	            				}
	               			} else {
	               				ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
	    					} 
	            			// The dialog is closed on both the success and the error-code paths,
	            			// and again in onFinish.
	            			stopProgressDialog();
        				} catch (Exception e) {
        					stopProgressDialog();
        					e.printStackTrace();
        				}
        				super.onSuccess(statusCode, jsonObj);
        			}
        			
        			@Override
        			public void onFailure(Throwable throwable, JSONObject jsonObj) {
        				super.onFailure(throwable, jsonObj);
        				stopProgressDialog();
        				ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
        			}
        			
        			@Override
        			public void onFinish() {
        				stopProgressDialog();
        				super.onFinish();
        			}
        		});
		} catch (Exception e) {
			e.printStackTrace();
		}}
}
