/*
 * Shows a paged list of trainers that can be filtered by category, skill, sort order, area and
 * keyword, in either a list view or a grid view that both read one shared dataList. Filter choices
 * live in inherited fields (groupId, childId, areaId, sortSelectId, Longitude, Latitude).
 * httpRequest copies them into a Trainer query, signs part of it with an MD5 summary and sends it.
 * Its response handler either installs a fresh adapter for page 1 or appends and notifies the
 * current one. Pulling down resets to page 1, and pulling up requests the next page. The map
 * button sends a similar unfiltered query and opens a map screen with the results.
 */
package com.company.seektrain.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.company.seektrain.adapter.GridViewAdapter;
import com.company.seektrain.adapter.ListViewTrainAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.OverlayPo;
import com.company.seektrain.bean.Trainer;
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
 * Handles its own button clicks and receives header and footer refresh callbacks from both pull
 * containers, so a gesture on either container drives the same request logic.
 */
public class TrainerListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Shared backing list for both adapters. Entries are Trainer objects parsed by Gson, held as
	 * BaseEntity so the item click listeners can read getId by position.
	 */
	private List<BaseEntity> dataList;
	/**
	 * Stays null until a page-1 response arrives while in list mode, which is why the reset paths
	 * check it before notifying.
	 */
	private ListViewTrainAdapter listviewadapter;
	private GridViewAdapter gvadapter;
	private PullToRefreshView mPullToRefreshView;
	private PullToRefreshView mPullToRefreshView2;
	/**
	 * Chooses which view the response handlers build or notify; only btn_change flips it.
	 */
	private Boolean isListMode = true;
	/**
	 * One-based page index sent with every query. Page 1 makes the handler install a new adapter,
	 * while higher pages only notify the existing one.
	 */
	private int pageNo = 1;
	private GridView traner_gridview;
	private ListView list_view;
	private RadioButton radio_button1, radio_button2, radio_button3;
	Button btn_change;
	private Button btn_toTop,btn_trainersMap;
	private LinearLayout RelSearch,RelTitle;
	private TextView TvCancel;
	private EditText searchText;
	private String categoryId = "";
	private String skillId = "";
	private String sortId = "1";
	/**
	 * Read once when the activity is constructed. httpRequest reads ApiUtils.cityArea afresh on
	 * each call, but nearByUsers sends this stored value.
	 */
	private String cityId = ApiUtils.cityArea.getId();
	private String areaLId = "";
	private String keywords = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void loadContentView() {
		// initCityAreas and initSkills are called with 0 before the location lookup starts, and a
		// progress dialog covers that wait.
		setContentView(R.layout.trainer_list);
		mContext = this;
		initCityAreas(0);
		initSkills(0);
	    startProgressDialog("");
		InitLocation();
	}
	@Override
	protected void initView() {
		// The right-hand search icon leads to onClickRight, which swaps the title bar for the
		// search bar.
		initTitlebar("找教练", R.drawable.top_arrow, "", R.drawable.top_search, "");
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		btn_change = (Button) findViewById(R.id.btn_change);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		traner_gridview = (GridView) findViewById(R.id.traner_gridview);
		list_view = (ListView) findViewById(R.id.list_view);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(TrainerListActivity.this);
		mPullToRefreshView.setOnFooterRefreshListener(TrainerListActivity.this);
		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view2);
		mPullToRefreshView2.setOnHeaderRefreshListener(TrainerListActivity.this);
		mPullToRefreshView2.setOnFooterRefreshListener(TrainerListActivity.this);
		btn_toTop = (Button) findViewById(R.id.btn_toTop);
		btn_trainersMap = (Button) findViewById(R.id.btn_trainersMap);
		RelSearch = (LinearLayout)findViewById(R.id.InSearch);
		RelTitle = (LinearLayout)findViewById(R.id.InTitle);
		TvCancel = (TextView)findViewById(R.id.TvCancel);
		// The search bar starts hidden; onClickRight shows it and TvCancel hides it again.
		RelSearch.setVisibility(View.GONE);
		searchText = (EditText)findViewById(R.id.searchText);
	}
	@Override
	protected void initData() {
		// Only the grid adapter is created up front, so gvadapter is never null and reset paths
		// can notify it unconditionally, unlike listviewadapter.
		dataList = new ArrayList<BaseEntity>();
		gvadapter = new GridViewAdapter(this, dataList);
		traner_gridview.setAdapter(gvadapter);
	}
	@Override
	protected void onClickRight() {
		RelSearch.setVisibility(View.VISIBLE);
		RelTitle.setVisibility(View.GONE);
	}
	@Override
	protected void forHttpRequest() {
		// Resets to page 1 and empties the shared list, notifying both adapters so stale rows
		// vanish before the new response arrives; the superclass hook runs only after the request
		// is sent.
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
		// Requests with the current Longitude and Latitude, which httpRequest stringifies into the
		// query.
		startProgressDialog("");
		httpRequest();
	}
	//http请求
	private void httpRequest(){
		// Each response handler's onFinish stops this dialog, so it closes whether the request
		// succeeds or fails.
		startProgressDialog("");
		final Gson gson = new Gson();
		try{
			// The keyword is re-read from the search box on every call, so clearing the box, as
			// TvCancel does, removes the keyword filter from the next request.
			keywords = searchText.getText().toString().trim();
			// A "-1" selection is turned into an empty string and written back to the inherited
			// field, so later requests also send it empty.
			if(groupId.equals("-1")){
				groupId = "";
			}
			if(childId.equals("-1")){
				childId = "";
			}
			categoryId = groupId;
			skillId = childId;
			areaLId = areaId;
			sortId = sortSelectId;
			RequestParams params = new RequestParams();
			// Trainer is used here only as a carrier for query fields, which BeanUtils then reads
			// by name.
			Trainer queryPo = new Trainer();
			queryPo.setCategoryId(categoryId);
			queryPo.setSkillId(skillId);
			queryPo.setSortId(sortId);
			queryPo.setCityId(ApiUtils.cityArea.getId());
			queryPo.setAreaId(areaLId);
			queryPo.setLongs(""+Longitude);
			queryPo.setLats(""+Latitude);
			queryPo.setPageNo(pageNo);
			queryPo.setKeywords(keywords);
			// The summary is the MD5 hex of a fixed prefix followed by what BeanUtils.diyParams
			// builds from only longs, lats and keywords. nearByUsers builds the same signature, so
			// any change to these keys or the prefix should be made in both places.
			String[] key1 = {"longs","lats","keywords"};  //构造md5
			String diyParams = "API_SALT_PLACEHOLDER"+BeanUtils.diyParams(queryPo ,key1, null);
			String md5ParamsValue = DigestUtils.md5Hex(diyParams);
		    // All nine query fields go into the request parameters, and the summary is added under
		    // its own key.
		    String[] key2 = {"categoryId","skillId","sortId","cityId","areaId","longs","lats","pageNo","keywords"};  
		    BeanUtils.diyRequestParams(params, queryPo, key2);   //对象转为Ajax参数
		    params.put("summary", md5ParamsValue);
		    // A non-empty keyword sends a POST, and an empty keyword sends a GET to the same
		    // endpoint with the same parameters.
		    if(!BeanUtils.isEmptyJson(keywords)){
			    HttpUtil.post("http://203.0.113.10/wechapi/trainer/getTrainers", params, new JsonHttpResponseHandler() {
			    	  @Override      
			          public void onSuccess(int statusCode, JSONObject jsonObj) {
			    		  try{
			    			  // A code of "0" marks success; any other code shows the server's msg
			    			  // text as a toast.
			    			  if(jsonObj != null && jsonObj.getString("code").equals("0")){
			    				  if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
			    					  // The TypeToken keeps the generic element type, so Gson
			    					  // builds Trainer objects rather than generic maps.
			    					  List<Trainer> firstBeans = gson.fromJson(jsonObj.getString("data"),new TypeToken<List<Trainer>>(){}.getType());
			    					  // In this branch the rows are appended before the page
			    					  // check, so a page-1 response is added to whatever dataList
			    					  // already holds.
			    					  dataList.addAll(firstBeans);
			    					  // Page 1 wraps a new list adapter in the slide-in animation
			    					  // adapter bound to list_view, or builds a new grid adapter.
			    					  // Both are built over the same dataList instance.
			    					  if(pageNo == 1){ //如果加载第一页
			    						  if (isListMode) {
			    			    				listviewadapter = new ListViewTrainAdapter(TrainerListActivity.this,dataList);
												SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(listviewadapter);
												swingBottomInAnimationAdapter.setAbsListView(list_view);
			    								list_view.setAdapter(swingBottomInAnimationAdapter);
			    							} else {
			    								gvadapter = new GridViewAdapter(mContext, dataList);
			    								traner_gridview.setAdapter(gvadapter);
			    							}
			    					  } else {
			    						  if (isListMode) {
			    				                listviewadapter.notifyDataSetChanged();
			    						  }else{
			    								gvadapter.notifyDataSetChanged();
			    						   }
			    					  }
			    				  }else{
			    					  // An empty data field adds no rows and only refreshes the
			    					  // visible adapter.
			    					  if (isListMode) {
			    			                 listviewadapter.notifyDataSetChanged();
			    					  }else{
			    							gvadapter.notifyDataSetChanged();
			    					   }
			    				  }
			    			  }else{
			    				  ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
			    			  }
			    			  // The dialog is stopped here and again in onFinish.
			    			  stopProgressDialog();
			    		  }catch(Exception e){
			    			  stopProgressDialog();
			    			  e.printStackTrace();
			    		  }
			          super.onSuccess(statusCode, jsonObj);
			          }
			    	  @Override
			    	  public void onFailure(Throwable error,JSONObject jsonObj) {
			            super.onFailure(error, jsonObj);
			            stopProgressDialog();
						// Any transport failure shows the same no-network toast, whatever the
						// cause was.
						ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
			          }
			    	  @Override
			    	  public void onFinish() { //最后一次判断终止对话框 网络访问关闭
			    		 stopProgressDialog();
			    	  	 super.onFinish();
							}
			      });
		    }else{
		    	 //get请求
			    HttpUtil.get("http://203.0.113.10/wechapi/trainer/getTrainers", params, new JsonHttpResponseHandler() {
			    	  
					@Override      
			          public void onSuccess(int statusCode, JSONObject jsonObj) {
			    		  try{
			    			  if(jsonObj != null && jsonObj.getString("code").equals("0")){
			    				  if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
			    					  List<Trainer> firstBeans = gson.fromJson(jsonObj.getString("data"),new TypeToken<List<Trainer>>(){}.getType());
			    					  // Here page 1 clears the list before adding, so it holds
			    					  // only this response. For example, pageNo 2 with 10 new rows
			    					  // on top of 10 existing rows gives 20.
			    					  if(pageNo == 1){ //如果加载第一页
			    						  dataList.clear();
			    						  dataList.addAll(firstBeans);
			    						  if (isListMode) {
			    			    				listviewadapter = new ListViewTrainAdapter(TrainerListActivity.this,dataList);
												SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(listviewadapter);
												swingBottomInAnimationAdapter.setAbsListView(list_view);
			    								list_view.setAdapter(swingBottomInAnimationAdapter);
			    							} else {
			    								gvadapter = new GridViewAdapter(mContext, dataList);
			    								traner_gridview.setAdapter(gvadapter);
			    							}
			    					  }else {
			    						  dataList.addAll(firstBeans);
			    						  if (isListMode) {
			    				                listviewadapter.notifyDataSetChanged();
			    						  }else{
			    								gvadapter.notifyDataSetChanged();
			    						   }
			    					  }
			    				  }else{
			    					  if (isListMode) {
			    			                 listviewadapter.notifyDataSetChanged();
			    					  }else{
			    							gvadapter.notifyDataSetChanged();
			    					   }
			    				  }
			    			  }else{
			    				  ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
			    			  }
			    		  }catch(Exception e){
			    			  // Unlike the POST handler, this catch does not stop the dialog
			    			  // itself and leaves that to onFinish.
			    			  e.printStackTrace();
			    		  }
			          super.onSuccess(statusCode, jsonObj);
			          }
			    	  @Override
			    	  public void onFailure(Throwable error,JSONObject jsonObj) {
			            super.onFailure(error, jsonObj);
			            stopProgressDialog();
						ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
			          }
			    	  @Override
			    	  public void onFinish() { //最后一次判断终止对话框 网络访问关闭
			    		 stopProgressDialog();
			    	  	 super.onFinish();
							}
			      });
		    }
		}catch(Exception e){
			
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
		// Grid and list clicks both open TrainerDetailsActivity with the row's id under the key
		// "id". The grid passes it as Serializable and the list passes it as a String, and both
		// index dataList directly by position.
		traner_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("id",  dataList.get(position).getId());
				startActivity(TrainerDetailsActivity.class,bundle);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("id",  (dataList.get(position).getId()));
				startActivity(TrainerDetailsActivity.class,bundle);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		//设置软键盘搜索事件
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	            // Reacts to the search or unspecified IME action. Checking for a null event or
	            // ACTION_DOWN keeps a hardware Enter from firing twice, once on key down and once
	            // on key up.
	            if ( (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId  == EditorInfo.IME_ACTION_SEARCH) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {  
	            	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            	// Hides the soft keyboard before the results load.
	            	if(imm.isActive()){
	            		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
	            	}
	                // Repeats the forHttpRequest reset but skips the superclass hook; httpRequest
	                // starts its own progress dialog as well.
	                startProgressDialog("");
	                pageNo = 1;
	                dataList.clear();
	                gvadapter.notifyDataSetChanged();
	                if (listviewadapter != null)
	                    listviewadapter.notifyDataSetChanged();
	    			httpRequest();
	                return true;  
	            }  
	            return false;  
	        }  
	    });  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each filter button opens its popup and turns its own arrow up while turning the other
		// two down, so only one arrow points up at a time.
		case R.id.radio_button1:
            showWindow(radio_button1);   
            radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_up, 0);
            radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_down, 0);
            radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_down, 0);
			break;
		case R.id.radio_button2: //排序
            showSortWindow(radio_button2,ApiUtils.TRAINER_SORT);   
            radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_down, 0);
            radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_up, 0);
            radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_down, 0);
			break;
		case R.id.radio_button3: //区域
			showAreaWindow(radio_button3);   
            radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_down, 0);
            radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_down, 0);
            radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_w_up, 0);
			break;
		// The dialog started here is stopped by the map request's handlers.
		case R.id.btn_trainersMap: //去地图显示
			startProgressDialog("");
			nearByUsers();
			break;
		case R.id.btn_toTop:
			// Does nothing before the first page has loaded in list mode.
			if (listviewadapter == null)
				return;
			// Installs a freshly wrapped adapter on list_view, reusing the existing
			// listviewadapter and its data.
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(listviewadapter);
			swingBottomInAnimationAdapter.setAbsListView(list_view);
			 list_view.setAdapter(swingBottomInAnimationAdapter);
			break;
		case R.id.btn_change:
			// Toggles which pull container is visible and swaps the button's icon. No request is
			// sent, and the other view keeps whatever adapter it already had.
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
			// Restores the title bar and clears the search text before reloading, so the reload
			// runs with an empty keyword and goes out as a GET.
			case R.id.TvCancel:
				RelTitle.setVisibility(View.VISIBLE);
				RelSearch.setVisibility(View.GONE);
				searchText.setText("");
				forHttpRequest();
				break;
		default:
			break;
		}
	}

	// 上滑加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay this advances one page (1 becomes 2) and requests it. The
		// footer is marked complete as soon as the request is sent, not when the response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				httpRequest();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
		// The second container only has its footer spinner cleared. The page advance above runs
		// once, whichever container was pulled.
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView2.onFooterRefreshComplete();
			}
		}, 1000);

	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After one second this performs the same page-1 reset as forHttpRequest, then labels the
		// header with the current time in the date pattern below.
		mPullToRefreshView.postDelayed(new Runnable() {
		
			@Override
			public void run() {
				pageNo = 1;
				dataList.clear();
				gvadapter.notifyDataSetChanged();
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

		// Only completes the second container's header with a timestamp; the data reload is done
		// once in the runnable above.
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
	//创建弹出窗体
	public void getHintDialogFalg(Activity context) {
		// Shows a dialog in the MyDialog style, and a tap anywhere on its dia layout dismisses it.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog);
		dialog.show();
		LinearLayout dia = (LinearLayout) dialog.findViewById(R.id.dia);
		dia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	//发送地图请求
	private void nearByUsers(){
		final Gson gson = new Gson();
		try{
			// The filter values are copied into the fields, but the query built below sends empty
			// category, skill, sort and keyword values with a fixed areaId of "-99".
			categoryId = groupId;
			skillId = childId;
			areaLId = areaId;
			sortId = sortSelectId;
			RequestParams params = new RequestParams();
			Trainer queryPo = new Trainer();
			queryPo.setCategoryId("");
			queryPo.setSkillId("");
			queryPo.setSortId("");
			queryPo.setCityId(cityId);
			queryPo.setAreaId("-99");
			queryPo.setLongs(""+Longitude);
			queryPo.setLats(""+Latitude);
			// Sends the current pageNo, so the map receives whichever page the list last
			// requested.
			queryPo.setPageNo(pageNo);
			queryPo.setKeywords("");
			String[] key1 = {"longs","lats","keywords"};  //构造md5
			String diyParams = "API_SALT_PLACEHOLDER"+BeanUtils.diyParams(queryPo ,key1, null);
			String md5ParamsValue = DigestUtils.md5Hex(diyParams);
		    String[] key2 = {"categoryId","skillId","sortId","cityId","areaId","longs","lats","pageNo","keywords"};  
		    BeanUtils.diyRequestParams(params, queryPo, key2);   //对象转为Ajax参数
		    params.put("summary", md5ParamsValue);
		    //post请求
		    HttpUtil.post("http://203.0.113.10/wechapi/trainer/getTrainers", params, new JsonHttpResponseHandler() {
			    	  @Override      
			          public void onSuccess(int statusCode, JSONObject jsonObj) {
			    		  try{
			    			  if(jsonObj != null && jsonObj.getString("code").equals("0")){
			    				  if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
			    					  // Parsed as OverlayPo rather than Trainer, because these
			    					  // rows are map overlays.
			    					  List<OverlayPo> firstBeans = gson.fromJson(jsonObj.getString("data"),new TypeToken<List<OverlayPo>>(){}.getType());
			    					  Bundle bundle = new Bundle();
			    					  // Gson builds an ArrayList for a List type, so the cast to
			    					  // Serializable holds for this result.
			    					  bundle.putSerializable("dataList", (Serializable) firstBeans);
			    					  // optionType "1" goes to the map screen with the data. An
			    					  // empty data field opens no screen and only stops the
			    					  // dialog.
			    					  bundle.putSerializable("optionType", "1");
			    					  startActivity(BaiduMapActivity.class, bundle);
			    				  }
			    			  }else{
			    				  ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
			    			  }
			    			  stopProgressDialog();
			    		  }catch(Exception e){
			    			  stopProgressDialog();
			    			  e.printStackTrace();
			    		  }
			          super.onSuccess(statusCode, jsonObj);
			          }
			    	  @Override
			    	  public void onFailure(Throwable error,JSONObject jsonObj) {
			            super.onFailure(error, jsonObj);
                       stopProgressDialog();
						ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
			          }
			    	  @Override
			    	  public void onFinish() { //最后一次判断终止对话框 网络访问关闭
			    		 stopProgressDialog();
			    	  	 super.onFinish();
							}
			      });
		}catch(Exception e){
			 
		}
	}
}
