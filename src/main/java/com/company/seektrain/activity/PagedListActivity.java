/*
 * Shared base for paged lists. Subclasses pass a layout, title, endpoint and row type, and supply
 * an adapter. On start it requests page 1. A pull from the top resets to page 1, and a pull from
 * the bottom asks for the next page. The replies are decoded with Gson into dataList, the same
 * list the adapter holds, so the adapter only needs to be notified. The query is built from a
 * Course object. Only the names in fields are sent, along with an MD5 summary over courseId and
 * credential.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Course;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.PullToRefreshView;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 分页列表(参与/发布的课程和活动、评论)的共用部分: 下拉刷新, 上拉加载下一页
 */
public abstract class PagedListActivity<T> extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	protected int layout;
	protected String title, url, rightStr = "";
	/**
	 * The parameter names copied from the query object into the request. Subclasses may widen
	 * this, as the comments list does.
	 */
	protected String[] fields = { "credential", "pageNo" };
	protected String courseId, courseType;
	protected List<T> dataList = new ArrayList<T>();
	private ListView list_view;
	private PullToRefreshView mPullToRefreshView;
	private BaseAdapter listviewadapter;
	/**
	 * Starts at 1 and is reset to 1 by a header refresh. A page-1 reply replaces the list, and any
	 * later page is appended.
	 */
	private int pageNo = 1;
	private Type rowsType;

	protected PagedListActivity(int layout, String title, String url, Type rowsType) {
		this.layout = layout;
		this.title = title;
		this.url = url;
		this.rowsType = rowsType;
	}

	protected abstract BaseAdapter newAdapter();

	protected void onItemClick(T item) {
	}

	@Override
	protected void loadContentView() {
		mContext = this;
		// An empty courseId means the list is the user's own. The stored credential is loaded and
		// isLogin is called before the layout is set.
		if (BeanUtils.isEmptyJson(courseId)) { // 本人的列表, 需要登录
			courseId = null;
			credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
			isLogin();
		}
		setContentView(layout);
	}

	@Override
	protected void initView() {
		initTitlebar(title, R.drawable.top_arrow, "", -1, rightStr);
		list_view = (ListView) findViewById(R.id.list_view);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listviewadapter = newAdapter();
		list_view.setAdapter(listviewadapter);
	}

	@Override
	protected void initData() {
		startProgressDialog("");
		httpRequest();
	}

	@Override
	protected void setListener() {
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PagedListActivity.this.onItemClick(dataList.get(position));
			}
		});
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
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Every pull sends a new request, and both refresh indicators are cleared in onFinish
		// whatever the outcome.
		pageNo = 1;
		httpRequest();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number is raised before the request and is not rolled back if the reply is
		// empty or fails.
		pageNo++;
		httpRequest();
	}

	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Course queryPo = new Course();
			queryPo.setCourseId(courseId);
			queryPo.setCourseType(courseType);
			queryPo.setCredential(credential);
			queryPo.setPageNo(pageNo);
			// The summary is the MD5 hex of the prefix followed by the courseId and credential
			// values formatted by diyParams. Other fields, such as pageNo, are sent but are not
			// part of the signature.
			String summary = DigestUtils.md5Hex("YOUR_SIGN_KEY"
					+ BeanUtils.diyParams(queryPo, new String[] { "courseId", "credential" }, null));
			BeanUtils.diyRequestParams(params, queryPo, fields);
			params.put("summary", summary);
			HttpUtil.get(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							// A page-1 reply clears the old rows only once it has succeeded, so a
							// failed refresh keeps the current list.
							if (pageNo == 1) {
								dataList.clear();
							}
							// An empty data field leaves the list as it is, and the adapter is
							// still notified.
							if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
								List<T> rows = gson.fromJson(jsonObj.getString("data"), rowsType);
								dataList.addAll(rows);
							}
							listviewadapter.notifyDataSetChanged();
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
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
					mPullToRefreshView.onHeaderRefreshComplete(
							new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss").format(new Date()));
					mPullToRefreshView.onFooterRefreshComplete();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
