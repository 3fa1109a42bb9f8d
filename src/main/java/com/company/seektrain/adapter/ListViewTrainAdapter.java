/*
 * Binds a list of entities, each cast to Coach, into rows of the trainer list layout. Each row
 * reuses its inflated views through a ViewHolder kept in the row's tag, so the layout lookups run
 * only once per row view. Binding gives a random background, an optional head image, a course
 * marker, the name, a distance shown in m or km, the collect count, and a slide-in animation. Any
 * exception thrown while binding ends the remaining steps for that row, and the view is still
 * returned.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Coach;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;
import java.util.Random;

/**
 * listVIew 培训师
 * 
 */
public class ListViewTrainAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied; every entry must be a Coach or the cast in getView throws and
	 * the row keeps whatever a reused view last showed.
	 */
	private List<BaseEntity> dataList;

	public ListViewTrainAdapter(Context context, List<BaseEntity> dataList) {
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
		// The id is only the position, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row can be recycled, so the layout is inflated and its child
		// views are cached; otherwise the holder set here earlier is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_item_trainer, null);
			holder.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);
			holder.img_banner = (ImageView) convertView
					.findViewById(R.id.img_banner);
			holder.trueNameTxv = (TextView) convertView
					.findViewById(R.id.trueNameTxv);
			holder.juliTxv = (TextView) convertView.findViewById(R.id.juliTxv);
			holder.img_exist = (ImageView) convertView
					.findViewById(R.id.img_exist);
			holder.collectTxv = (TextView) convertView
					.findViewById(R.id.collectTxv);
			holder.lin_anim = (LinearLayout) convertView
					.findViewById(R.id.lin_anim);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			Coach tBean = (Coach) dataList.get(position);
			// A background is picked again on every bind, so a row scrolled away and back can show
			// a different one; nextInt(52) gives an index from 0 to 51.
			holder.img_bg.setImageResource(bgImgs[random.nextInt(bgImgs.length)]);
			// Cleared first so a recycled row never keeps the previous coach's head image while
			// the new one loads or when the URL is empty.
			holder.img_banner.setImageDrawable(null);
			if(!BeanUtils.isEmptyJson(tBean.getHeadImageUrl()))
				ImageUntil.loadImage(mContext, tBean.getHeadImageUrl(), holder.img_banner);

			// 是否有课程
			if ("0".equals(tBean.getYks()))
				holder.img_exist.setVisibility(View.INVISIBLE);
			else
				holder.img_exist.setVisibility(View.VISIBLE);
			holder.trueNameTxv.setText(tBean.getTrueName());

			// An empty distance counts as 0; non-numeric text throws NumberFormatException, which
			// skips the rest of the binding for this row.
			int distance = Integer.parseInt(BeanUtils.isEmptyJson(tBean
					.getJuli()) ? "0" : tBean.getJuli());
			String juli;
			if (distance < 1000)
				juli = distance + "m";
			else {
				// Rounds to one decimal in km, e.g. 1234 gives 1234/100.0 = 12.34, rounded to 12,
				// divided by 10.0 to give "1.2km"; 1000 gives "1.0km".
				double dist = Math.round(distance / 100.0) / 10.0;
				juli = dist + "km";
			}
			holder.juliTxv.setText(juli);
			holder.collectTxv.setText(tBean.getCollectCount());
			
			float scale = mContext.getResources().getDisplayMetrics().density;  
			// Converts 140 dp to pixels with rounding, e.g. density 2.0 gives 280.5, cast to 280.
			int width =(int) (140 * scale + 0.5f);
			// Moves lin_anim from width pixels to the right back to its own place over one second;
			// fill-after keeps it at the end position, and it restarts on every bind, including
			// scrolling.
			TranslateAnimation slideInAnimation = new TranslateAnimation(  
					width, 0, 0, 0);  
			slideInAnimation.setDuration(1000);  
			slideInAnimation.setRepeatMode(Animation.REVERSE);  
			slideInAnimation.setFillAfter(true);  
			holder.lin_anim.startAnimation(slideInAnimation);
		} catch (Exception e) {
		}

		return convertView;
	}

	final class ViewHolder {
		private ImageView img_bg;
		private ImageView img_banner;
		private TextView trueNameTxv;
		private TextView juliTxv;
		private TextView collectTxv;
		private ImageView img_exist;
		private LinearLayout lin_anim;
	}

	/**
	 * The background pool of 52 drawables that random indexes into.
	 */
	private int[] bgImgs = new int[] { R.drawable.j1, R.drawable.j2,
			R.drawable.j3, R.drawable.j4, R.drawable.j5, R.drawable.j6,
			R.drawable.j7, R.drawable.j8, R.drawable.j9, R.drawable.j10,
			R.drawable.j11, R.drawable.j12, R.drawable.j13, R.drawable.j14,
			R.drawable.j15, R.drawable.j16,R.drawable.j17, R.drawable.j18,
			R.drawable.j19, R.drawable.j20, R.drawable.j21, R.drawable.j22,
			R.drawable.j23, R.drawable.j24, R.drawable.j25, R.drawable.j26,
			R.drawable.j27, R.drawable.j28, R.drawable.j29, R.drawable.j30,
			R.drawable.j31, R.drawable.j32, R.drawable.j33, R.drawable.j34,
			R.drawable.j35, R.drawable.j36, R.drawable.j37, R.drawable.j38,
			R.drawable.j39, R.drawable.j40, R.drawable.j41, R.drawable.j42,
			R.drawable.j43, R.drawable.j44, R.drawable.j45, R.drawable.j46,
			R.drawable.j47, R.drawable.j48, R.drawable.j49, R.drawable.j50,
			R.drawable.j51, R.drawable.j52 };
	/**
	 * One Random per adapter, shared by every getView call.
	 */
	Random random = new Random();
}
