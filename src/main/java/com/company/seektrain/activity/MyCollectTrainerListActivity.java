/*
 * Shows the member's saved trainers and mentors on two swipeable tabs, each a pull-to-refresh list
 * loaded page by page from the server. The view pager, tab headers and click listeners are built
 * from the layout, and each page change re-targets the refresh view and lazily loads that tab's
 * first page. httpRequest serves both tabs: currIndex selects the collect type and page counter,
 * and the response is appended to that tab's list. Header refresh resets a tab to page 1, footer
 * refresh advances its page, and the edit button toggles selection mode on the current tab's
 * adapter.
 */
package com.company.seektrain.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewCollectMentorAdapter;
import com.company.seektrain.adapter.ListViewCollectTrainAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Mentor;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述:我的收藏列表界面
 */
public class MyCollectTrainerListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Points at the refresh view of the page currently shown; onPageSelected reassigns it, so the
	 * complete calls in the refresh callbacks act on the visible page.
	 */
	private PullToRefreshView mPullToRefreshView; 
    private View view1,view2,view3,view4;  
    private ViewPager viewPager;  //对应的viewPager
    private List<View> views;//view数组
    private TextView trainerTab,mentorTab;
    private View trainerTabLine=null,mentorTabLine=null;
	private int offset = 0;//动画图片偏移量
	private int bmpW;// 动画图片宽度
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Rows for tab 0 (trainers, tmType "3"); the trainer adapter is built over this same list, so
	 * mutating it and notifying is enough to redraw.
	 */
	private List<BaseEntity> dataList = new ArrayList<BaseEntity>();
	/**
	 * Rows for tab 1 (mentors, tmType "2"), shared with the mentor adapter the same way.
	 */
	private List<BaseEntity> dataList2 = new ArrayList<BaseEntity>();
	private ListView list_view;
	private ListView list_view2;
	private ListViewCollectTrainAdapter listviewadapter;
	private ListViewCollectMentorAdapter listviewadapter2;
	/**
	 * Page sent by the pending request, copied from pageNo1 or pageNo2; the response callback
	 * reads it to choose between building a new adapter and notifying the existing one.
	 */
	private int pageNo=1;
	private int pageNo1=1;
	private int pageNo2=1;
	private String tmType="3";
	String memberId = "41";
	private int TYPE = 0;
	/**
	 * One edit-mode flag for both tabs, toggled by onClickRight.
	 */
	private boolean editFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Must run before initView, because initView looks up the refresh view inside view1, which
	 * InitViewPager creates here.
	 */
	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(this);
		memberId = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		// The layout has to be set first so InitViewPager can find the pager by id.
		setContentView(R.layout.my_collecttrainers);
		InitViewPager();
	}
	
	@Override
	protected void initView() {
		initTitlebar("我的收藏", R.drawable.top_arrow, "", R.drawable.top_edit, "");
		
		// Starts on page 0's refresh view; page 1's is bound only when the pager selects it.
		mPullToRefreshView = (PullToRefreshView) view1.findViewById(R.id.re_chance);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		trainerTabLine=findViewById(R.id.v);
        mentorTabLine=findViewById(R.id.v1);
		trainerTab=(TextView)findViewById(R.id.text1);
		mentorTab=(TextView)findViewById(R.id.text2);
	}

	@Override
	protected void initData() {
		httpRequest();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setListener() {
		// Initial colours mark tab 0 as active, the same scheme onPageSelected applies on each
		// switch.
		trainerTab.setTextColor(getResources().getColor(R.color.white));
		mentorTab.setTextColor(getResources().getColor(R.color.grey));
		trainerTab.setOnClickListener(new MyOnClickListener(0));
		mentorTab.setOnClickListener(new MyOnClickListener(1));
		// The clicked position indexes dataList directly, so it stays valid only while the adapter
		// shows that list unfiltered.
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				Bundle bundle = new Bundle();
				bundle.putString("id", dataList.get(position).getId());
				startActivity(TrainerDetailsActivity.class, bundle);
	            overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});
		list_view2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				Bundle bundle = new Bundle();
				// The id is the same string as on the trainer tab, but it is stored through
				// putSerializable here.
				bundle.putSerializable("id", dataList2.get(position).getId());
				startActivity(MentorDetailsActivity.class, bundle);
	            overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});
	}
	
	/**
	 * Both pages inflate the same layout, so each holds its own ListView and refresh view under
	 * identical ids, reached through view1 or view2.
	 */
	private void InitViewPager() {  
		viewPager = (ViewPager) findViewById(R.id.vPager);  
        views = new ArrayList<View>();  
        LayoutInflater inflater = getLayoutInflater();  
        view1=inflater.inflate(R.layout.list_me_viewpage, null);  
        view2=inflater.inflate(R.layout.list_me_viewpage, null);  
        views.add(view1);  
        views.add(view2);  
        // The adapter is set and page 0 selected before the change listener is attached, so the
        // initial selection does not trigger a load from the listener.
        viewPager.setAdapter(new MyViewPagerAdapter(views));  
        viewPager.setCurrentItem(0);  
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());  
        list_view = (ListView)view1
        .findViewById(R.id.list);
        list_view2 = (ListView)view2
        .findViewById(R.id.list);
    } 
	
	@Override
	protected void onClickRight() {
		// Returns when the current tab has no adapter yet, meaning its first page has not arrived,
		// because the toggle calls below would dereference null.
		if((currIndex==0 ? listviewadapter : listviewadapter2)==null) return;
		// Flips selection mode on the current tab's adapter only; the other tab's adapter keeps
		// whatever mode it had.
		if(!editFlag){
			if(currIndex==0){
				listviewadapter.SetSelected(true);
				listviewadapter.notifyDataSetChanged();
			}else{
				listviewadapter2.SetSelected(true);
				listviewadapter2.notifyDataSetChanged();
			}
			editFlag = true;
		}else{
			if(currIndex==0){
				listviewadapter.SetSelected(false);
				listviewadapter.notifyDataSetChanged();
			}else{
				listviewadapter2.SetSelected(false);
				listviewadapter2.notifyDataSetChanged();
			}
			editFlag = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgRight:
			onClickRight();
			break;
		}
	}
	
	@Override  
	public void onFooterRefresh(PullToRefreshView view) {  
	    // Work runs after a one-second delay on the view's message queue; the page counter is
	    // raised only for the tab that is showing.
	    mPullToRefreshView.postDelayed(new Runnable() {  
	       @Override
	       public void run() {  
	           // 刷新完  
	           switch (currIndex) {  
	           case 0:  
	        	   pageNo1++;
	        	   break;  
	           case 1:  
	        	   pageNo2++;
	        	   break;  
	           }  
	   		   // A counter moving from 1 to 2 makes httpRequest send pageNo 2, and the callback
	   		   // then appends the rows and notifies the existing adapter instead of replacing it.
	   		   httpRequest();  
	           // Completion is signalled right after the request is queued, not when the response
	           // arrives.
	           mPullToRefreshView.onFooterRefreshComplete();  
	       }  
	    }, 1000);
	}  
	
	@Override  
	public void onHeaderRefresh(PullToRefreshView view) {  
	    mPullToRefreshView.postDelayed(new Runnable() {  
	       @Override
	       public void run() {  
	           // 刷新完  
	    	   switch (currIndex) {  
	           case 0:
	        	   // Resetting to page 1 makes the response build a fresh adapter; the list is
	        	   // cleared and notified first so old rows disappear before new ones are
	        	   // appended.
	        	   pageNo1=1;
	        	   dataList.clear();
	        	   if (listviewadapter != null) listviewadapter.notifyDataSetChanged();
		           break;  
	           case 1:
	        	   pageNo2=1;
	        	   dataList2.clear();
	        	   if (listviewadapter2 != null) listviewadapter2.notifyDataSetChanged();
	        	   break; 
	           }  
	    	   httpRequest();  
	           // The formatted current time is handed to the refresh view as the completion text.
	           SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
	           Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
	           String   str   =   formatter.format(curDate);  
	           mPullToRefreshView.onHeaderRefreshComplete(str);
	       }  
	    }, 1000);
	}

	public class MyViewPagerAdapter extends PagerAdapter {  
		private List<View> mListViews;  
		  
		public MyViewPagerAdapter(List<View> mListViews) {  
		    this.mListViews = mListViews; 
		}  
	
		@Override  
		public void destroyItem(ViewGroup container, int position, Object object) {     //销毁Item  
		    container.removeView(mListViews.get(position));  
		}  
	
		@Override  
		public Object instantiateItem(ViewGroup container, int position) {           //实例化Item  
		    // Each page is added at child index 0 and the View itself is returned as the key
		    // object, which is what isViewFromObject compares against.
		    container.addView(mListViews.get(position), 0);    
		    return mListViews.get(position);  
		}  
	
		@Override  
		public int getCount() {  
		    return  mListViews.size();  
		}  
	
		@Override  
		public boolean isViewFromObject(View arg0, Object arg1) {  
		    // Identity check is enough because the key object returned by instantiateItem is the
		    // page view itself.
		    return arg0==arg1;  
		}
}  
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	
		/**
		 * Computed once when the listener is created, from offset and bmpW as they are at that
		 * moment.
		 */
		int one = offset * 2 + bmpW;// 页卡2:S1
		int two = one * 2;// 页卡3:S2 
	
		@Override 
		public void onPageSelected(int position) {
			// currIndex must be set before httpRequest, which uses it to pick the tab, type and
			// page.
			currIndex = position;  
			if(position==0){
				// Loads lazily: a tab's first request is sent only when its list is empty on
				// selection.
				if(BeanUtils.isEmptyList(dataList)){
					httpRequest();
				}
				// Rebinds the shared refresh field and its listeners to this page's own refresh
				// view.
				mPullToRefreshView = (PullToRefreshView) view1
	            .findViewById(R.id.re_chance);  
				mPullToRefreshView.setOnHeaderRefreshListener(MyCollectTrainerListActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(MyCollectTrainerListActivity.this);
				trainerTabLine.setVisibility(View.VISIBLE);
				mentorTabLine.setVisibility(View.INVISIBLE);
				trainerTab.setTextColor(getResources().getColor(R.color.white));
				mentorTab.setTextColor(getResources().getColor(R.color.grey));
			}  
	        if(position==1){
	            if(BeanUtils.isEmptyList(dataList2)){
					httpRequest();
	            }
			    mPullToRefreshView = (PullToRefreshView) view2
			    .findViewById(R.id.re_chance);  
				mPullToRefreshView.setOnHeaderRefreshListener(MyCollectTrainerListActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(MyCollectTrainerListActivity.this);
			    trainerTabLine.setVisibility(View.INVISIBLE);
			    mentorTabLine.setVisibility(View.VISIBLE);
			    trainerTab.setTextColor(getResources().getColor(R.color.grey));
			    mentorTab.setTextColor(getResources().getColor(R.color.white));
			}
		}
	
		@Override 
		public void onPageScrolled(int arg0, float arg1, int arg2) {
	
		}
	
		@Override 
		public void onPageScrollStateChanged(int arg0) {
	
		}
	
	}
	
	/**
	 * Tapping a tab header just moves the pager; the tab state change then happens in
	 * onPageSelected.
	 */
	private class MyOnClickListener implements View.OnClickListener {  
	    private int index = 0;  
	    public MyOnClickListener(int i) {  
		   index = i;  
		}  
		@Override  
		public void onClick(View v) {  
		   viewPager.setCurrentItem(index);  
		}  
	}
	
	/**
	 * The request is tied to whichever tab is showing when it is called.
	 */
	private void httpRequest() {
		startProgressDialog("");
		final Gson gson = new Gson();
		// Tab 0 sends type "3" with pageNo1, tab 1 sends type "2" with pageNo2; any other index
		// keeps the previous type and page.
		switch (currIndex) {
		case 0:
			tmType="3";
			pageNo = pageNo1;
			break;
		case 1:
			tmType="2";
			pageNo = pageNo2;
			break;
		}
		// Captured so the response lands in the tab that asked for it even if the user swipes away
		// before it returns.
		final int index = currIndex;
		try {
            RequestParams params = new RequestParams();

            Trainer queryPo = new Trainer();
            queryPo.setCredential(credential);
            queryPo.setTmType(tmType);
            queryPo.setPageNo(pageNo);
            // The signature covers only credential and tmType, while the request also carries
            // pageNo; the summary is the MD5 hex of the key prefix followed by those fields as
            // formatted by diyParams.
            String [] fields = { "credential","tmType" };
            String key = "YOUR_SIGNING_KEY" + BeanUtils.diyParams(queryPo,fields,null);

            String summary = DigestUtils.md5Hex(key);

            String [] fields1={"credential","pageNo","tmType"};
            BeanUtils.diyRequestParams(params,queryPo,fields1);
            params.put("summary", summary);
            HttpUtil.get("http://203.0.113.10/wechapi/trainer/getCollects", params,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
                        // A null body or a code other than "0" does nothing here; the dialog is
                        // still closed in onFinish.
                        if(jsonObj != null && jsonObj.getString("code").equals("0")){
                            if(!BeanUtils.isEmptyJson(jsonObj.getString("data"))){
                                switch (index) {
                                    case 0:
                                        List<Trainer> firstBeans = gson.fromJson(jsonObj.getString("data"),
                                                new TypeToken<List<Trainer>>() {
                                                }.getType());
                                        dataList.addAll(firstBeans);
                                        // On page 1 a new adapter is built over dataList and set
                                        // on the list; on later pages the rows are already
                                        // appended, so notifying the existing adapter is enough.
                                        if (pageNo == 1)
                                            listviewadapter = new ListViewCollectTrainAdapter(MyCollectTrainerListActivity.this, dataList);
                                        if (pageNo == 1)
                                            list_view.setAdapter(listviewadapter);
                                        else
                                            listviewadapter.notifyDataSetChanged();

                                        break;
                                    case 1:
                                        List<Mentor> firstMentorBeans = gson.fromJson(jsonObj.getString("data"),
                                                new TypeToken<List<Mentor>>() {
                                                }.getType());
                                        dataList2.addAll(firstMentorBeans);
                                        if (pageNo == 1)
                                            listviewadapter2 = new ListViewCollectMentorAdapter(MyCollectTrainerListActivity.this, dataList2);
                                        if (pageNo == 1)
                                            list_view2.setAdapter(listviewadapter2);
                                        else
                                            listviewadapter2.notifyDataSetChanged();

                                        break;

                                }
                            }else{
                                // This message is shown when the code is "0" but the data field is
                                // empty, as happens when a later page has no more rows.
                                ToastUtil.ToastMsgShort(MyCollectTrainerListActivity.this, jsonObj.getString("msg"));
				            }
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					super.onFailure(error, jsonObj);
					// Closed here as well as in onFinish.
					stopProgressDialog();
					ToastUtil.ToastMsgShort(MyCollectTrainerListActivity.this, "没有网络,请检查网络设置");
				}
				@Override
				public void onFinish() {
					// Runs after success or failure, so the dialog opened at the start of
					// httpRequest is always dismissed.
					stopProgressDialog();
					super.onFinish();
				}
			});
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * 删除确认对话框
	 * type:需要删除的对象
	 */
	private void showNoticeDialog(final int type,final int location) {
		// type selects the list (0 trainers, otherwise mentors) and location is the row index;
		// both are used only after confirmation.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("确定要删除吗？");
		// The neutral button does nothing, so choosing it only closes the dialog.
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {     
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {    

            }     
        }); 
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {     
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {     
                        //删除操作 
                if (type == 0) {
					// Removes the row from the local list alone and redraws through the adapter
					// that shares the list; no server call is made here.
					dataList.remove(location); 
					listviewadapter.notifyDataSetChanged();
				} else {
					dataList2.remove(location); 
					listviewadapter2.notifyDataSetChanged();
				}
            }     
        });  
		builder.show();
	}
	
	/**
	 * 取消收藏
	 */
	private void cancelMentor(String id){
		// Cancels one saved mentor: the id goes into memberId and the type is fixed at "2", the
		// mentor type.
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			
			Trainer queryPo = new Trainer();
			queryPo.setMemberId(id);
			queryPo.setCredential(credential);
			queryPo.setTmType("2");
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
            // This signature includes a fresh timestamp and memberId along with credential and
            // type, so it differs from the one built in httpRequest.
            String [] fields = { "credential","timeStamp","memberId","tmType" };
            String key = "YOUR_SIGNING_KEY" + BeanUtils.diyParams(queryPo, fields, null);
            
            String summary = DigestUtils.md5Hex(key);
            
            // The request sends the same four fields in a different order, plus the summary.
            String [] fields1={"memberId","credential","tmType","timeStamp"};
    		BeanUtils.diyRequestParams(params,queryPo,fields1);
    		params.put("summary", summary);
            HttpUtil.get("http://203.0.113.10/wechapi/trainer/deleteCollect", params ,new JsonHttpResponseHandler() {
            	@Override
    			public void onSuccess(int statusCode, JSONObject jsonObj) {
            		try {
                    	if(jsonObj != null && jsonObj.getString("code").equals("0")){
                    		ToastUtil.ToastMsgShort(mContext, "取消收藏成功");
                    		// Reloads the current tab at its current page counter without clearing
                    		// its list first.
                    		httpRequest();
                        }else{
                    		ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            		// The dialog is closed here, in onFailure and in onFinish; any exception
            		// thrown while building the request is caught and dropped without notice.
            		stopProgressDialog();
                    super.onSuccess(statusCode, jsonObj);
                }
            	@Override
            	public void onFailure(Throwable error, JSONObject jsonObj) {
            		ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
            		stopProgressDialog();
            		super.onFailure(error, jsonObj);
            	}
            	@Override
            	public void onFinish() {
            		stopProgressDialog();
            		super.onFinish();
            	}
            });
		}catch (Exception e){
		}
	}
	
}
