/*
 * Lists the user's collected coaches, one row per Coach entry, with a delete mode shared by all
 * rows. The static isSelected flag decides whether every row shows its delete icon. Tapping that
 * icon opens a confirm dialog. Confirming sends a signed deleteCollect request. When the server
 * answers with code "0", the coach is removed, delete mode is turned off and the list redraws.
 * Each bind also picks a random background and slides the row in from the right.
 */
package com.company.seektrain.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ListViewCollectTrainAdapter extends BaseAdapter {

	/**
	 * Static, so every instance and every row share one delete-mode flag; each constructor call
	 * resets it to false for all of them.
	 */
	public static Boolean isSelected;
	/**
	 * Sent as the tmType request field and included in the signature; per its comment, "3" selects
	 * coach and "2" sparring partner.
	 */
	protected String tmType = "3";//3教练,2陪练

	public ListViewCollectTrainAdapter(Context context,List<BaseEntity> dataList) {
		super();
		this.mContext = context;
		this.dataList = dataList;
		SetSelected(false);
	}

	// 初始化列表数据
	private List<BaseEntity> dataList;
	private Context mContext;

	public void SetSelected(boolean flag) {
		isSelected = flag;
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
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 该方法主要应用于列表数据的填充
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 初始化必要的组件
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				// 通过R.java找到我们定义的列表风格布局
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listview_item_trainer, null);
				holder.img_bg = (ImageView) convertView
						.findViewById(R.id.img_bg);
				holder.img_banner = (ImageView) convertView
						.findViewById(R.id.img_banner);
				holder.trueNameTxv = (TextView) convertView
						.findViewById(R.id.trueNameTxv);
				holder.juliTxv = (TextView) convertView
						.findViewById(R.id.juliTxv);
				holder.img_exist = (ImageView) convertView
						.findViewById(R.id.img_exist);
				holder.img_del = (ImageView) convertView
						.findViewById(R.id.img_del);
				holder.collectTxv = (TextView) convertView
						.findViewById(R.id.collectTxv);

				holder.lin_anim = (LinearLayout) convertView
						.findViewById(R.id.lin_anim);
				// 将布局控件装配到convertView中去
				convertView.setTag(holder);
			} else {
				// 当需要装配数据的格式与缓存的中ViewHolder数据格式相同时，复用convertView
				holder = (ViewHolder) convertView.getTag();
			}

			// Any exception while binding is swallowed, so the row is returned with only the
			// fields set before the failure.
			try {
				Coach tBean = (Coach) dataList.get(position);
				// A new random background out of the 52 is chosen on every bind, so a row's
				// background can change as it scrolls back into view.
				holder.img_bg.setImageResource(bgImgs[random
						.nextInt(bgImgs.length)]);
				// Cleared first so a recycled row never shows the previous coach's photo while
				// loading or when this coach has no head image URL.
				holder.img_banner.setImageDrawable(null);
				if (!BeanUtils.isEmptyJson(tBean.getHeadImageUrl()))
					ImageUntil.loadImage(mContext, tBean.getHeadImageUrl(),
							holder.img_banner);
				if ("0".equals(tBean.getYks())) {
					holder.img_exist.setVisibility(View.INVISIBLE);
				} else {
					holder.img_exist.setVisibility(View.VISIBLE);
				}
				// Reads the shared static flag, so SetSelected followed by notifyDataSetChanged
				// shows or hides delete icons on all rows at once.
				if (isSelected) {
					holder.img_del.setVisibility(View.VISIBLE);
				} else {
					holder.img_del.setVisibility(View.GONE);
				}
				holder.trueNameTxv.setText(tBean.getTrueName());
				// 距离格式化
				String juli = BeanUtils.isEmptyJson(tBean.getJuli()) ? "0"
						: tBean.getJuli();
				int distance = Integer.parseInt(juli);
				if (distance < 1000) {
					juli = distance + "m";
				} else {
					double dist = Math.round(distance / 100.0) / 10.0;
					juli = dist + "km";
				}
				holder.juliTxv.setText(juli);
				holder.collectTxv.setText(tBean.getCollectCount());

				// 列表项从右侧滑入的动画
				float m = mContext.getResources().getDisplayMetrics().density;

				// Converts 140dp to pixels, rounding by adding 0.5 before truncation; at density
				// 3.0 this gives (int)(420.5) = 420 px.
				int len = (int) (140 * m + 0.5f);
				// Slides the row from len pixels right back to its place over 1000 ms.
				// setFillAfter keeps the end position. The animation is started on every bind, so
				// rebinding replays it.
				Animation translateAnimationDown = new TranslateAnimation(len, 0,
						0, 0);
				translateAnimationDown.setDuration(1000);
				translateAnimationDown.setRepeatMode(Animation.REVERSE);
				translateAnimationDown.setFillAfter(true);
				holder.lin_anim.startAnimation(translateAnimationDown);
				// The listener is set again on each bind, capturing this bind's position, so a
				// recycled row deletes the coach it now shows.
				holder.img_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showNoticeDialog(position);
					}
				});
			} catch (Exception e) {
			}
		return convertView;
	}
	
	/**
	 * 显示提示框
	 */
	private void showNoticeDialog(final int position) {
		// Reads the coach when the dialog opens; its memberId is what the confirm button sends.
		final Coach tBean = (Coach) dataList.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("确定要删除吗？");
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancelling also leaves delete mode, hiding the delete icons on every row.
				SetSelected(false);
				ListViewCollectTrainAdapter.this.notifyDataSetChanged();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The list is not changed here; entries are removed only after the server reports
				// success.
				cancelTrainer(tBean.getMemberId(),position);
			}
		});
		builder.show();
	}
	
	private void cancelTrainer(final String memberId,final int position) {
		final Gson gson = new Gson();
		try {
			SharePreferenceUtil sp = new SharePreferenceUtil(mContext);
			final String credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
			RequestParams params = new RequestParams();
			com.company.seektrain.bean.Trainer queryPo = new com.company.seektrain.bean.Trainer();
			queryPo.setMemberId(memberId);
			queryPo.setCredential(credential);
			queryPo.setTmType(tmType);
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			// The signature string is the constant prefix followed by the fields in orderKeys
			// order. Its MD5 hex is sent as "summary", so changing this order or prefix changes
			// the digest. queryKeys only sets the order the same fields are added as parameters.
			String[] orderKeys = { "credential", "timeStamp", "memberId", "tmType" };
			String decode = "APP_KEY_PLACEHOLDER"
					+ BeanUtils.diyParams(queryPo, orderKeys, null);
			String md5 = DigestUtils.md5Hex(decode);
			String[] queryKeys = { "memberId", "credential", "tmType", "timeStamp" };
			BeanUtils.diyRequestParams(params, queryPo, queryKeys);
			params.put("summary", md5);
			HttpUtil.get("http://203.0.113.10/wechapi/trainer/deleteCollect", params,new JsonHttpResponseHandler() {
				
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try{
								// A code of "0" means success; any other code shows the server's
								// msg text.
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {
										ToastUtil.ToastMsgShort(mContext,"取消收藏成功");
										// Walks backwards so removing index i does not shift
										// entries still to be checked. Every entry with this
										// memberId is dropped, duplicates included, regardless of
										// the tapped position.
										for (int i = dataList.size() - 1; i >= 0; i--)
											if (memberId.equals(((Coach) dataList.get(i)).getMemberId())) dataList.remove(i);
										SetSelected(false);
										ListViewCollectTrainAdapter.this
												.notifyDataSetChanged();
								} else {
									ToastUtil.ToastMsgShort(mContext,jsonObj.getString("msg"));
								}	
								
							}catch(Exception e){
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable, JSONObject error) {
							// Every request failure is reported with the same no-network toast.
							ToastUtil.ToastMsgShort(mContext,"没有网络,请检查网络设置");
							super.onFailure(throwable, error);
						}
						
						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception ex) {
		}
	}
	
	
	/**
	 * 内部类，对应每个convertView中的控件,便于我们把控件缓存起来，用于view的复用
	 */
	final class ViewHolder {
		private ImageView img_bg, img_banner, img_exist, img_del;
		private TextView trueNameTxv, juliTxv, collectTxv;
		private LinearLayout lin_anim;

	}

	/**
	 * 52 background drawables; random.nextInt(bgImgs.length) picks an index from 0 to 51.
	 */
	private int[] bgImgs = {
			R.drawable.j1,R.drawable.j2,R.drawable.j3,R.drawable.j4,R.drawable.j5,
			R.drawable.j6,R.drawable.j7,R.drawable.j8,R.drawable.j9,R.drawable.j10,
			R.drawable.j11,R.drawable.j12,R.drawable.j13,R.drawable.j14,R.drawable.j15,
			R.drawable.j16,R.drawable.j17,R.drawable.j18,R.drawable.j19,R.drawable.j20,
			R.drawable.j21,R.drawable.j22,R.drawable.j23,R.drawable.j24,R.drawable.j25,
			R.drawable.j26,R.drawable.j27,R.drawable.j28,R.drawable.j29,R.drawable.j30,
			R.drawable.j31,R.drawable.j32,R.drawable.j33,R.drawable.j34,R.drawable.j35,
			R.drawable.j36,R.drawable.j37,R.drawable.j38,R.drawable.j39,R.drawable.j40,
			R.drawable.j41,R.drawable.j42,R.drawable.j43,R.drawable.j44,R.drawable.j45,
			R.drawable.j46,R.drawable.j47,R.drawable.j48,R.drawable.j49,R.drawable.j50,
			R.drawable.j51,R.drawable.j52
	};
	Random random = new Random();
}
