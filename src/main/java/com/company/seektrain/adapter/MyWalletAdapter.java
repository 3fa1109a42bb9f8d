/*
 * Binds a list of entities, each cast to Wallet, into wallet history rows: a shortened remark, a
 * cash type label, a signed amount and the order time. The constructor fills two lookup maps from
 * parallel arrays, turning the type and cash type codes from each entry into display text. Rows
 * reuse their child views through a ViewHolder kept in the view tag.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Wallet;
import com.company.seektrain.utils.BeanUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWalletAdapter extends BaseAdapter {

	private Context mContext;
	private List<BaseEntity> dataList;

	/**
	 * Maps the entry type "0" to the "+ " prefix and "1" to "-", used as the sign in front of the
	 * amount.
	 */
	private Map<String, String> typeMap = new HashMap<String, String>();
	private String[] typeIds = { "0", "1" };
	private String[] typeNames = { "+ ", "-" };
	/**
	 * Maps cash type codes "0" to "9" to their display labels.
	 */
	private Map<String, String> cashTypeMap = new HashMap<String, String>();
	private String[] cashTypeIds = { "0", "1", "2", "3", "4", "5", "6", "7","8", "9" };
	private String[] cashTypeNames = { "充值 ", "提现", "付款", "收益 ","推荐人分拥", "陪练分佣", "教练分佣", "经纪人分佣", "版主分佣", "平台分佣" };

	public MyWalletAdapter(Context context, List<BaseEntity> dataList) {
		mContext = context;
		this.dataList = dataList;

		// Pairs the arrays by index, so the ids and names must stay the same length and in the
		// same order.
		for (int i = 0; i < cashTypeIds.length; i++) {
			cashTypeMap.put(cashTypeIds[i], cashTypeNames[i]);
		}

		for (int i = 0; i < typeIds.length; i++) {
			typeMap.put(typeIds[i], typeNames[i]);
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public BaseEntity getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_my_wallet_item, null);
			holder.txvTradeRemark = (TextView) convertView
					.findViewById(R.id.txvTradeRemark);
			holder.txvCashType = (TextView) convertView
					.findViewById(R.id.txvCashType);
			holder.txvFactCash = (TextView) convertView
					.findViewById(R.id.txvFactCash);
			holder.txvOrderTime = (TextView) convertView
					.findViewById(R.id.txvOrderTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Wallet tBean = (Wallet) dataList.get(position);
		// Remarks longer than five characters keep the first five plus "...", e.g. "abcdefg" shows
		// as "abcde..."; exactly five are shown whole. A null remark throws.
		holder.txvTradeRemark
				.setText(tBean.getTradeRemark().length() > 5 ? tBean
						.getTradeRemark().substring(0, 5) + "..." : tBean
						.getTradeRemark());
		// A code missing from the map gives null.
		holder.txvCashType.setText(cashTypeMap.get(tBean.getCashType()));
		// E.g. type "1" with factCash "12.5" gives "-" followed by the formatted 12.5; a type
		// missing from typeMap adds the text "null" in front by string concatenation.
		holder.txvFactCash.setText(typeMap.get(tBean.getType())
				+ BeanUtils.decimalFormat(Double.parseDouble(tBean.getFactCash())));
		holder.txvOrderTime.setText(tBean.getOrderTime());
		return convertView;
	}

	final class ViewHolder {
		TextView txvTradeRemark;
		TextView txvType;
		TextView txvCashType;
		TextView txvFactCash;
		TextView txvOrderTime;
	}
}
