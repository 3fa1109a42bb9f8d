/*
 * Same grid binding as for trainers, but each entry is cast to Mentor. Cells are inflated from
 * gridview_item_trainer and their views are cached in a ViewHolder tag for reuse. Each cell shows
 * the banner, name, collect count, a formatted distance and an indicator hidden when yks is "0".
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
import com.company.seektrain.bean.Mentor;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

public class GridViewMentorAdapter extends BaseAdapter {

	//初始化列表数据
	private List<BaseEntity> dataList;
	private Context mContext;

	public GridViewMentorAdapter(Context c, List<BaseEntity> dataList) {
		super();
		this.mContext = c;
		this.dataList = dataList;
	}

	/**
	 * 该方法主要是为listView获取总行数
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public BaseEntity getItem(int position) {
		return  dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across inserts or removals.
		return position;
	}

	/**
	 * 该方法主要应用于列表数据的填充
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 缓存convertView
		ViewHolder holder;
		// 初始化必要的组件
		if (convertView == null) {
			holder = new ViewHolder();

			// 通过R.java找到我们定义的列表风格布局
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_trainer, null);
			holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			holder.trueNameTxv = (TextView) convertView.findViewById(R.id.trueNameTxv);
			holder.juliTxv = (TextView) convertView.findViewById(R.id.juliTxv);
			holder.img_exist = (ImageView) convertView.findViewById(R.id.img_exist);
			holder.collectTxv = (TextView) convertView.findViewById(R.id.collectTxv);
			// 将布局控件装配到convertView中去
			convertView.setTag(holder);
		} else {
			// 当需要装配数据的格式与缓存的中ViewHolder数据格式相同时，复用convertView
			holder = (ViewHolder) convertView.getTag();
		}

		// Any entry that is not a Mentor throws ClassCastException here.
		Mentor tBean = (Mentor) dataList.get(position);
		ImageUntil.loadImage(mContext, tBean.getBannerUrl(), holder.img_banner);
		// Visibility is reset on every bind so a recycled cell does not keep the previous mentor's
		// indicator state.
		if ("0".equals(tBean.getYks())) {
			holder.img_exist.setVisibility(View.INVISIBLE);
		}else {
			holder.img_exist.setVisibility(View.VISIBLE);
		}
		holder.trueNameTxv.setText(tBean.getTrueName());
		//距离格式化
		String juli = BeanUtils.isEmptyJson(tBean.getJuli())?"0":tBean.getJuli();
		 int distance = Integer.parseInt(juli);
			if (distance < 1000) {
				juli = distance + "m";
			} else {
				double dist = Math.round(distance / 100.0) / 10.0;
				juli = dist + "km";
			}
		holder.juliTxv.setText(juli);
		holder.collectTxv.setText(tBean.getCollectCount());
		
		return convertView;
	}

	/**
	 * 内部类，对应每个convertView中的控件,便于我们把控件缓存起来，用于view的复用
	 */
	final class ViewHolder {
		private ImageView img_banner,img_exist;
		private TextView trueNameTxv,juliTxv,collectTxv;

	}
}
