/*
 * Shows a comment-details screen: a pull-to-refresh container whose list rows come from
 * ListViewCommentDetailsAdapter, fed with seven JSON objects that each hold only an empty "w"
 * entry. setListener uses imgLeft from initView and list_view from initData, so it must run after
 * both of them. Tapping any row opens TrainerDetailsActivity with a slide transition. The back
 * image opens BaiduMapActivity and closes this screen. Header and footer refreshes load nothing:
 * they only end the refresh animation after one second, and the header also stamps the current
 * time.
 */
package com.company.seektrain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.company.seektrain.R;
import com.company.seektrain.adapter.GridViewAdapter;
import com.company.seektrain.adapter.ListViewCommentDetailsAdapter;
import com.company.seektrain.utils.PopupWindowUntil;
import com.company.seektrain.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentDetailsActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	
	private RadioButton radio_button1,radio_button2,radio_button3;
	private ImageView imgLeft;
	private GridViewAdapter gvadapter;
	private ListViewCommentDetailsAdapter listviewadapter;
	private PullToRefreshView mPullToRefreshView,mPullToRefreshView2;
	private GridView traner_gridview;
	private ListView list_view;
	private List<JSONObject> dataList;
	private JSONObject json;
	/**
	 * Tells which of the two refresh containers the btn_change case shows: true means
	 * mPullToRefreshView is visible and mPullToRefreshView2 is gone; each press flips it.
	 */
	private Boolean falg=true;
	Button btn_change;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
	}
	
	@Override
	protected void loadContentView() {
		setContentView(R.layout.user_comment);
		// mContext is not declared here, so it is inherited from BaseActivity; it is set to this
		// activity right after the layout is inflated.
		mContext=this;
		
		
	}

	@Override
	protected void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		imgLeft=(ImageView)findViewById(R.id.imgLeft);
				
	}

	@Override
	protected void initData() {
		

		//ListView
		dataList = new ArrayList<JSONObject>();
		// Builds a fresh JSONObject on every pass so the seven rows are separate objects; the json
		// field is left holding the last one.
		for (int i=0;i<7;i++) {
			json=new JSONObject();
			try {
				json.put("w", "");
				dataList.add(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		list_view=(ListView)findViewById(R.id.list_view);
		listviewadapter=new ListViewCommentDetailsAdapter(this, dataList);
		list_view.setAdapter(listviewadapter);
	}

	@Override
	protected void setListener() {
		imgLeft.setOnClickListener(this);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row opens the same screen: neither position nor id is put into the Intent.
				startActivity(new Intent(UserCommentDetailsActivity.this,
						TrainerDetailsActivity.class));
				// overridePendingTransition must follow startActivity directly, or the
				// slide-in/slide-out animation is not applied to this transition.
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.radio_button1:
			showWindow(radio_button1);
			break;
		case R.id.radio_button2:
			PopupWindowUntil.showWindow_Sort(UserCommentDetailsActivity.this, radio_button2);
			break;
		case R.id.radio_button3:
			showWindow(radio_button3);
			break;
		case R.id.btn_change:
			if (falg) {
				falg=false;
				mPullToRefreshView.setVisibility(View.GONE);
				mPullToRefreshView2.setVisibility(View.VISIBLE);
				
			}else {
				falg=true;
				mPullToRefreshView.setVisibility(View.VISIBLE);
				mPullToRefreshView2.setVisibility(View.GONE);
			}
			break;
		case R.id.imgLeft:
			// finish() drops this activity, so pressing back on the map screen does not return
			// here.
			startActivity(new Intent(this, BaiduMapActivity.class));
			finish();
			break;
		}
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Nothing is fetched; the footer spinner just closes after 1000 ms, posted on the view so
		// it runs on the UI thread.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The pattern gives year, month and day each followed by its Chinese unit
				// character, a gap, then 24-hour time with seconds; that text is handed to
				// onHeaderRefreshComplete as the last-refresh label.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
				
			}
		}, 1000);
		
	}
	
}
