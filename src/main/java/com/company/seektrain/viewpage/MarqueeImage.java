/*
 * Pages horizontally through the views given to setData, one page per view, in list order.
 */
package com.company.seektrain.viewpage;

import java.util.ArrayList;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 图片轮播：左右滑动翻看 setData 给出的图片。
 */
public class MarqueeImage extends ViewPager {

	public MarqueeImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(final ArrayList<View> views) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Each page's key is the view itself, so isViewFromObject can compare by identity.
			// destroyItem detaches the view so it can be added again when the user pages back.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
