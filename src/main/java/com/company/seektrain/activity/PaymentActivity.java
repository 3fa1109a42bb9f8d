/*
 * Shows the product name and price handed over in the bundle and lets the user pick Alipay or
 * WeChat Pay. On confirm, it asks the server for payment parameters for the order. The JSON reply
 * goes to PaySdk. If PaySdk accepts it, the order number and type are saved to preferences and the
 * result screen opens in place of this one. payType holds the chosen method and is shared by the
 * highlight, the request and the SDK call.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import payment.PaySdk;

/**
 * 支付: 选择支付宝或微信, 取得订单的支付参数后交给支付 SDK
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout alipayLayout, wxpayLayout;
	private TextView txvAlipay, txvWxpay, product_subject, product_price;
	private Button pay;

	private PayMent payMent;
	/**
	 * Alipay is selected until the user taps another option.
	 */
	private String payType = ApiUtils.ALIPAY;

	@Override
	protected void loadContentView() {
		mContext = this;
		credential = SharePreferenceUtil.getParam(ApiUtils.CREDENTIAL, "").toString();
		// The PayMent extra supplies the name, price, order number and order type used by every
		// later step.
		payMent = (PayMent) getExtraObjectByBundle(ApiUtils.PAYMENT);
		setContentView(R.layout.payment);
	}

	@Override
	protected void initView() {
		initTitlebar("支付", R.drawable.top_arrow, "", -1, "");
		alipayLayout = (RelativeLayout) findViewById(R.id.alipayLayout);
		wxpayLayout = (RelativeLayout) findViewById(R.id.wxpayLayout);
		txvAlipay = (TextView) findViewById(R.id.txvAlipay);
		txvWxpay = (TextView) findViewById(R.id.txvWxpay);
		product_subject = (TextView) findViewById(R.id.product_subject);
		product_price = (TextView) findViewById(R.id.product_price);
		pay = (Button) findViewById(R.id.pay);
	}

	@Override
	protected void initData() {
		product_subject.setText(payMent.getName());
		// The price string is parsed as a double and formatted. For example, "12.5" is shown with
		// the yen sign after passing through decimalFormat.
		product_price.setText("￥" + BeanUtils.decimalFormat(Double.parseDouble(payMent.getPrice())));
		initPayType();
	}

	@Override
	protected void setListener() {
		alipayLayout.setOnClickListener(this);
		wxpayLayout.setOnClickListener(this);
		pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipayLayout:
			payType = ApiUtils.ALIPAY;
			initPayType();
			break;
		case R.id.wxpayLayout:
			payType = ApiUtils.WXPAY;
			initPayType();
			break;
		case R.id.pay:
			startProgressDialog("");
			payParameter();
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void initPayType() {
		// The chosen option's label turns red and the other goes back to the normal text colour.
		boolean alipay = ApiUtils.ALIPAY.equals(payType);
		txvAlipay.setTextColor(getResources().getColor(alipay ? R.color.red : R.color.textcolor));
		txvWxpay.setTextColor(getResources().getColor(alipay ? R.color.textcolor : R.color.red));
	}

	// 取支付参数
	private void payParameter() {
		try {
			RequestParams params = new RequestParams();
			// The summary is the MD5 hex of the prefix, the credential and the guidNumber value as
			// diyParams formats it. payType and orderType are sent but not signed.
			String summary = DigestUtils.md5Hex("YOUR_SIGN_KEY" + credential
					+ BeanUtils.diyParams(payMent, new String[] { "guidNumber" }, null));
			// Only guidNumber and orderType are copied from PayMent. The credential, payType and
			// summary are added by hand.
			BeanUtils.diyRequestParams(params, payMent, new String[] { "guidNumber", "orderType" });
			params.put("credential", credential);
			params.put("payType", payType);
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/account/payParameter", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							// Only the "data" object of a reply with code "0" is passed on to the
							// SDK.
							pay(jsonObj.getJSONObject("data"));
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
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void pay(JSONObject payParameters) {
		// The order number and type are stored only when PaySdk.pay returns true, and this screen
		// finishes so back does not return to it.
		if (PaySdk.pay(this, payType, payParameters)) {
			SharePreferenceUtil.setParam(ApiUtils.ORDER_NUM, payMent.getGuidNumber());
			SharePreferenceUtil.setParam(ApiUtils.ORDER_TYPE, payMent.getOrderType());
			startActivity(OrderResultActivity.class);
			finish();
		} else {
			ToastUtil.ToastMsgShort(mContext, "支付失败");
		}
	}
}
