/*
 * Shows the logged-in member's wallet: the cash balance and a list of account entries.
 * loadContentView sets up preferences, reads the credential and calls isLogin. initData then sends
 * one signed request for the current pageNo. The response sets the balance text and appends
 * accList entries to dataList. On page 1 it creates the adapter; on later pages it only notifies
 * it. Nothing here advances pageNo.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MyWalletAdapter;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Wallet;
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

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	/**
	 * This list is handed to MyWalletAdapter itself and only ever appended to, so the adapter
	 * shows all loaded pages.
	 */
	private List<BaseEntity> dataList = new ArrayList<BaseEntity>();

	/**
	 * Page number, starting at 1; it decides whether the response creates the adapter or refreshes
	 * it.
	 */
	private int pageNo = 1;
	private ListView list_view;
	private TextView txvFactcash;

	private MyWalletAdapter listviewadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		context = this;

		shareUtils = new SharePreferenceUtil(context);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		setContentView(R.layout.my_wallet);
	}

	@Override
	protected void initView() {
		initTitlebar("我的钱包", R.drawable.top_arrow, "", -1, "");
		list_view = (ListView) findViewById(R.id.list_view);
		txvFactcash = (TextView) findViewById(R.id.txvFactcash);
	}

	@Override
	protected void initData() {
		httpRequest();
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		}
	}

	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Wallet queryPo = new Wallet();
			queryPo.setCredential(credential);
			queryPo.setPageNo(pageNo);

			// The summary covers only the credential, though the request also sends pageNo.
			String summaryKey = "YOUR_SIGN_KEY"
					+ BeanUtils.diyParams(queryPo,
							new String[] { "credential" }, null);
			String summary = DigestUtils.md5Hex(summaryKey);
			BeanUtils.diyRequestParams(params, queryPo, new String[] {
					"credential", "pageNo" });
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/finance/getMemberAcct", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals(
												"0")) {
									JSONObject jsonData = jsonObj.getJSONObject("data");

									// A missing or non-numeric factCash throws here, and the catch
									// below then skips the list update.
									String factcash = "￥" + BeanUtils.decimalFormat(jsonData.getDouble("factCash"));
									txvFactcash.setText(factcash);
									
									if (!BeanUtils.isEmptyJson(jsonData
											.getString("accList"))) {
										List<Wallet> firstBeans = gson.fromJson(
												jsonData.getString("accList"),
												new TypeToken<List<Wallet>>() {
												}.getType());
										dataList.addAll(firstBeans);
										
										// Page 1 binds a new adapter to dataList; later pages
										// reuse it, because addAll has already changed the list it
										// wraps.
										if (pageNo == 1) {
											listviewadapter = new MyWalletAdapter(
													context, dataList);
											list_view.setAdapter(listviewadapter);
										} else {
											listviewadapter.notifyDataSetChanged();
										}
									}
								} else {
									// A non-zero code shows the server's "msg" text.
									ToastUtil.ToastMsgShort(context,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
							ToastUtil.ToastMsgShort(context,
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
