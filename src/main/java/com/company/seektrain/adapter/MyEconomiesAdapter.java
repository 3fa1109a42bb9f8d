/*
 * Binds a list of entities, each cast to Economies, into rows showing a head image, name,
 * formatted cash amount and slogan. Rows reuse their child views through a ViewHolder kept in the
 * view tag, so lookups happen only when a row is first inflated.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Economies;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

public class MyEconomiesAdapter extends BaseAdapter {

	private Context mContext;
	private List<BaseEntity> dataList;

	public MyEconomiesAdapter(Context context, List<BaseEntity> dataList) {
		mContext = context;
		this.dataList = dataList;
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
					R.layout.listview_my_economies_item, null);
			holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			holder.txvTrueName = (TextView) convertView
					.findViewById(R.id.txvTrueName);
			holder.txvCashs = (TextView) convertView
					.findViewById(R.id.txvCashs);
			holder.txvSlogan = (TextView) convertView
					.findViewById(R.id.txvSlogan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every entry must be an Economies; nothing here catches the ClassCastException otherwise.
		Economies tBean = (Economies) dataList.get(position);
		// Called on every bind with no empty-URL check.
		ImageUntil.loadImage(mContext, tBean.getHeadImageUrl(), holder.img_banner);
		holder.txvTrueName.setText(tBean.getTrueName());
		// Cashs is parsed as a double before formatting; null text throws NullPointerException and
		// non-numeric text throws NumberFormatException, neither caught here.
		holder.txvCashs.setText(BeanUtils.decimalFormat(Double.parseDouble(tBean.getCashs())));
		holder.txvSlogan.setText(tBean.getSlogan());
		return convertView;
	}

	final class ViewHolder {
		ImageView img_banner;
		TextView praiseTxv;
		TextView priceTxv;
		TextView txvTrueName;
		TextView txvCashs;
		TextView txvSlogan;
	}
}
