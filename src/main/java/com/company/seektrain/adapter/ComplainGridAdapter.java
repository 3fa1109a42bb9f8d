/*
 * Shows picked bitmaps in a grid. While fewer than maxCount are picked, a trailing cell shows an
 * add icon. Positions past the list map to that add cell.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.company.seektrain.R;

import java.util.List;

/**
 * 已选图片的网格，未满 maxCount 张时最后一格为"添加图片"
 */
public class ComplainGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<Bitmap> dataList;
	private int maxCount;

	public ComplainGridAdapter(Context context, List<Bitmap> dataList, int maxCount) {
		mContext = context;
		this.dataList = dataList;
		this.maxCount = maxCount;
	}

	@Override
	public int getCount() {
		// One extra cell for adding, capped at maxCount. With 2 images and a max of 4, it gives 3
		// cells; with 4 images, it gives 4 cells and no add cell.
		return Math.min(dataList.size() + 1, maxCount);
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item and returns null.
		return position < dataList.size() ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish_img, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		if (position < dataList.size()) {
			img.setImageBitmap(dataList.get(position));
		} else {
			// Recycled cells are reset to the add icon, so a stale bitmap never shows in the add
			// slot.
			img.setImageResource(android.R.drawable.ic_input_add);
		}
		return convertView;
	}
}
