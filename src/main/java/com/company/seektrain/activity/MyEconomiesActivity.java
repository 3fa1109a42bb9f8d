/*
 * Shows the user's earnings: a total amount in txvFactcash and a paged list of Economies records
 * under one of three tabs (person, trainer, mentor). The credential from shared preferences is
 * read in loadContentView, and every request depends on it. initData and the person tab call
 * getTotal and httpMBRequest, while the trainer and mentor tabs set tmType and call httpTMRequest.
 * Each request signs its parameters with an MD5 "summary" and sends an asynchronous GET.
 * Successful responses append parsed records to dataList, which the adapter shares by reference,
 * so clearing that list and notifying the adapter empties the visible list before each tab reload.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MyEconomiesAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Economies;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyEconomiesActivity extends BaseActivity implements View.OnClickListener {
	private ListView list_view;
	private MyEconomiesAdapter listviewadapter;
	private LinearLayout lin_person, lin_trainer, lin_mentor;
	private View view_person, view_trainer, view_mentor;
	private TextView txvFactcash;
	/**
	 * Backing list handed by reference to MyEconomiesAdapter; every tab appends to this same
	 * instance, so it must be cleared before loading another tab or the records of several tabs
	 * would mix.
	 */
	private List<BaseEntity> dataList = new ArrayList<BaseEntity>();
	/**
	 * Page requested by every call; the response handlers treat 1 as a fresh load that builds a
	 * new adapter, and any other value as an append to the existing adapter.
	 */
	private int pageNo = 1;
	private int selectTab = 0;
	private String credential = "";
	/**
	 * Set only by the trainer ("3") and mentor ("2") tab clicks and sent by httpTMRequest; it is
	 * null until one of those tabs is clicked.
	 */
	private String tmType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		shareUtils = new SharePreferenceUtil(this);
		// Runs before initData, so the requests fired there already carry the stored credential;
		// if nothing is stored, the default "" is sent instead.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "")
				.toString();
		setContentView(R.layout.my_economic);

	}

	@Override
	protected void initView() {

		initTitlebar("我的经济圈", R.drawable.top_arrow, "", -1, "");
		list_view = (ListView) findViewById(R.id.list_view);
		lin_person = (LinearLayout) findViewById(R.id.lin_person);
		lin_trainer = (LinearLayout) findViewById(R.id.lin_trainer);
		lin_mentor = (LinearLayout) findViewById(R.id.lin_mentor);
		view_person = findViewById(R.id.view_person);
		view_trainer = findViewById(R.id.view_trainer);
		view_mentor = findViewById(R.id.view_mentor);
		txvFactcash = (TextView) findViewById(R.id.txvFactcash);
	}

	@Override
	protected void initData() {

		getTotal();
		httpMBRequest();

	}

	@Override
	protected void setListener() {

		lin_person.setOnClickListener(this);
		lin_trainer.setOnClickListener(this);
		lin_mentor.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Each tab shows only its own indicator view, resets paging and empties the shared list
		// before requesting, so stale rows disappear at once, not only when the reply arrives.
		switch (v.getId()) {
		case R.id.lin_person:
			view_person.setVisibility(View.VISIBLE);
			view_trainer.setVisibility(View.INVISIBLE);
			view_mentor.setVisibility(View.INVISIBLE);
			selectTab = 0;
			pageNo = 1;
			dataList.clear();
			// The adapter is null until the first successful page-1 response creates it, so a tab
			// click before then only clears the list.
			if (listviewadapter != null) listviewadapter.notifyDataSetChanged();
			// Only the person tab refreshes the combined total; the trainer and mentor replies
			// overwrite txvFactcash with their own "cashs" value instead.
			getTotal();
			httpMBRequest();

			break;
		case R.id.lin_trainer:
			view_person.setVisibility(View.INVISIBLE);
			view_trainer.setVisibility(View.VISIBLE);
			view_mentor.setVisibility(View.INVISIBLE);
			selectTab = 1;
			pageNo = 1;
			dataList.clear();
			if (listviewadapter != null) listviewadapter.notifyDataSetChanged();
			tmType = "3";
			httpTMRequest();

			break;
		case R.id.lin_mentor:
			view_person.setVisibility(View.INVISIBLE);
			view_trainer.setVisibility(View.INVISIBLE);
			view_mentor.setVisibility(View.VISIBLE);
			selectTab = 2;
			pageNo = 1;
			dataList.clear();
			if (listviewadapter != null) listviewadapter.notifyDataSetChanged();
			tmType = "2";
			httpTMRequest();
			break;
		// Delegates back navigation to onClickLeft.
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取总收益
	 */
	private void getTotal() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Economies queryPo = new Economies();
			queryPo.setCredential(credential);
			queryPo.setPageNo(pageNo);
			// The signature string is the salt followed by the output of BeanUtils.diyParams for
			// the "credential" field only, and md5Hex turns it into the hex digest sent as
			// "summary".
			String key = "credential";
			String summaryTemp = "YOUR_SUMMARY_SALT"
					+ BeanUtils.diyParams(queryPo, new String[] { key }, null);
			String summary = DigestUtils.md5Hex(summaryTemp);
			// Only credential is copied into the query parameters here, although pageNo is set on
			// queryPo.
			BeanUtils.diyRequestParams(params, queryPo,
					new String[] { "credential", });
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/"
					+ "finance/getReferMemberOrderList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// The server marks success with code "0"; any other code shows the
								// server's "msg" text as a toast.
								if (jsonObj != null
										&& jsonObj.getString("code").equals(
												"0")) {

									// Sums six numeric fields of the reply, e.g. recBonus 10 plus
									// 5 for each of the other five gives 35, shown as "￥" followed
									// by BeanUtils.decimalFormat(35). If a field is missing,
									// getDouble throws JSONException, which the catch below
									// swallows, leaving the previous text on screen.
									double total = jsonObj
											.getDouble("recBonus")
											+ jsonObj.getDouble("mentorCount")
											+ jsonObj
													.getDouble("trainerCount")
											+ jsonObj.getDouble("memberCount")
											+ jsonObj
													.getDouble("mentorIncome")
											+ jsonObj
													.getDouble("trainerBonus");
									txvFactcash
											.setText("￥"
													+ BeanUtils
															.decimalFormat(total));

								} else {
									ToastUtil.ToastMsgShort(
											MyEconomiesActivity.this,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The base handler is called only after the reply has been handled and
							// any exception caught.
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error,
								JSONObject jsonObj) {
							super.onFailure(error, jsonObj);
							// Every transport failure shows the same no-network toast, whatever
							// the actual cause.
							ToastUtil.ToastMsgShort(MyEconomiesActivity.this,
									"没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 点理、教练的列表
	 */
	private void httpTMRequest() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Economies queryPo = new Economies();
			queryPo.setCredential(credential);
			queryPo.setTmType(tmType);
			queryPo.setPageNo(pageNo);
			String key = "credential";
			// The signature covers only credential, even though pageNo and tmType are also sent as
			// parameters below.
			String summaryTemp = "YOUR_SUMMARY_SALT"
					+ BeanUtils.diyParams(queryPo, new String[] { key }, null);
			String summary = DigestUtils.md5Hex(summaryTemp);
			BeanUtils.diyRequestParams(params, queryPo, new String[] {
					"credential", "pageNo", "tmType" });
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/" + "finance/getMemberOrders",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals(
												"0")) {
									// 收益
									txvFactcash
											.setText(BeanUtils.decimalFormat(jsonObj
													.getDouble("cashs")));
									// An empty "data" payload adds nothing and leaves the adapter
									// untouched, so a tab with no records stays empty after the
									// click cleared it.
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										List<Economies> firstBeans = gson
												.fromJson(
														jsonObj.getString("data"),
														new TypeToken<List<Economies>>() {
														}.getType());
										dataList.addAll(firstBeans);
										// On page 1 a new adapter is bound to dataList. Later
										// pages only notify the existing adapter, which assumes a
										// page-1 reply has already created it.
										if (pageNo == 1) {
											listviewadapter = new MyEconomiesAdapter(
													MyEconomiesActivity.this,
													dataList);
											list_view
													.setAdapter(listviewadapter);
										} else {
											listviewadapter
													.notifyDataSetChanged();
										}
									}
								} else {
									ToastUtil.ToastMsgShort(
											MyEconomiesActivity.this,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error,
								JSONObject jsonObj) {
							super.onFailure(error, jsonObj);
							ToastUtil.ToastMsgShort(MyEconomiesActivity.this,
									"没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 会员的列表
	 */
	private void httpMBRequest() {
		// Same request and response flow as httpTMRequest, but it sends no tmType and leaves
		// txvFactcash alone, because the person tab's total comes from getTotal.
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Economies queryPo = new Economies();
			queryPo.setCredential(credential);
			queryPo.setPageNo(pageNo);
			String key = "credential";
			String summaryTemp = "YOUR_SUMMARY_SALT"
					+ BeanUtils.diyParams(queryPo, new String[] { key }, null);
			String summary = DigestUtils.md5Hex(summaryTemp);
			// Both credential and pageNo are sent as parameters, while the summary is computed
			// over credential alone.
			BeanUtils.diyRequestParams(params, queryPo, new String[] {
					"credential", "pageNo", });
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/"
					+ "finance/getMemberCashAndOrder", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals(
												"0")) {

									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										List<Economies> firstBeans = gson
												.fromJson(
														jsonObj.getString("data"),
														new TypeToken<List<Economies>>() {
														}.getType());
										dataList.addAll(firstBeans);
										if (pageNo == 1) {
											listviewadapter = new MyEconomiesAdapter(
													MyEconomiesActivity.this,
													dataList);
											list_view
													.setAdapter(listviewadapter);
										} else {
											listviewadapter
													.notifyDataSetChanged();
										}
									}
								} else {
									ToastUtil.ToastMsgShort(
											MyEconomiesActivity.this,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error,
								JSONObject jsonObj) {
							super.onFailure(error, jsonObj);
							ToastUtil.ToastMsgShort(MyEconomiesActivity.this,
									"没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
