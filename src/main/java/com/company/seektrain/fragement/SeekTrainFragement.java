/*
 * Builds the home screen fragment: a full-height search panel split into four tap rows that open
 * the trainer, mentor, course and event lists, with a banner panel of the same height layered over
 * it that slides up and down. onCreateView inflates the layout, sizes both panels from the screen
 * height, starts the arrow animations and wires the touch and click handlers. initView requests
 * the banner list, and the response feeds addImg, which builds one ImageView per banner and starts
 * the pager. A self-rescheduling Handler advances the pager every few seconds until onDestroyView
 * clears autoScroll. The touch listeners share the x1, y1, x2 and y2 fields to tell swipes from
 * taps.
 */
package com.company.seektrain.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.BannerImageWebViewActivity;
import com.company.seektrain.activity.CourseListActivity;
import com.company.seektrain.activity.EventListActivity;
import com.company.seektrain.activity.MentorListActivity;
import com.company.seektrain.activity.TrainerListActivity;
import com.company.seektrain.bean.Banner;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.im.StartActivity;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The lint suppression allows the Activity-taking constructor. The framework recreates fragments
 * through the empty constructor, and onCreateView takes mContext from getActivity() on both paths.
 */
@SuppressLint("ValidFragment")
public class SeekTrainFragement extends Fragment implements View.OnClickListener {

	private Activity mContext;
	private View view = null;

	private TextView searchCourse, searchTrainer, searchMentor, searchEvent;
	LinearLayout linCoach, linPartner, linall, lin_search;
	private ImageView imgUp, imgDown;
	RelativeLayout lin_MarqueeImage;
	/**
	 * Height in pixels of both overlapping panels, which is the screen height minus 113dp. It is
	 * also the distance the banner panel slides.
	 */
	int panelHeight;
	private ViewPager mViewPager;
	private ArrayList<View> mImageList = new ArrayList<View>();
	private int pics[] = { R.drawable.home_banner1, R.drawable.home_banner2,
			R.drawable.home_banner3 };
	/**
	 * Shared layout parameters applied to every banner ImageView built in addImg.
	 */
	LinearLayout.LayoutParams mParams;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private ViewPagerAdapter mViewPagerAdapter;

	public SeekTrainFragement() {

	};

	public SeekTrainFragement(Activity mContext) {
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.seek_train_fagement, null);
		initView();
		initTitle();
		radioClick();

		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops the auto-scroll chain: the next pending message in mMyHandler finds the flag false
		// and does not reschedule itself.
		autoScroll = false;
		super.onDestroyView();
	}

	private void initTitle() {

	}

	private void initView() {
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		searchCourse = (TextView) view.findViewById(R.id.searchCourse);
		searchTrainer = (TextView) view.findViewById(R.id.searchTrainer);
		searchMentor = (TextView) view.findViewById(R.id.searchMentor);
		searchEvent = (TextView) view.findViewById(R.id.searchEvent);
		linCoach = (LinearLayout) view.findViewById(R.id.linCoach);
		linPartner = (LinearLayout) view.findViewById(R.id.linPartner);
		imgUp = (ImageView) view.findViewById(R.id.imgUp);
		imgDown = (ImageView) view.findViewById(R.id.imgDown);
		linall = (LinearLayout) view.findViewById(R.id.linall);
		lin_search = (LinearLayout) view.findViewById(R.id.lin_search);
		lin_MarqueeImage = (RelativeLayout) view
				.findViewById(R.id.lin_MarqueeImage);

		mParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		DisplayMetrics mertics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mertics);// 获得ScreenHight和ScreenWight
		// The arrow images' backgrounds must be AnimationDrawables in the layout, or these casts
		// fail. Starting them here makes the arrows animate as soon as the view is built.
		AnimationDrawable animationDrawableUp = (AnimationDrawable) imgUp
				.getBackground();
		animationDrawableUp.start();
		AnimationDrawable animationDrawableDown = (AnimationDrawable) imgDown
				.getBackground();
		animationDrawableDown.start();
		int widthPixels = mertics.widthPixels;
		int ScreenHight = mertics.heightPixels;
		float m = getActivity().getResources().getDisplayMetrics().density;
		int h = (int) (113 * m + 0.5f); // 单位转换
		// The panel is split into four equal tap rows. Example: density 2.0 gives h = (int)(226 +
		// 0.5) = 226 px, so a 1920 px screen gives panelHeight 1694 and rowHeight 1694 / 4 = 423.
		rowHeight = (ScreenHight - h) / 4;
		System.out.println("yyyyyyy=" + rowHeight);
		panelHeight = ScreenHight - h;
		// The pager, the banner panel and the search panel all get the same height. That way the
		// banner panel covers the search panel exactly, and the slide distance panelHeight matches
		// it.
		RelativeLayout.LayoutParams mqLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ScreenHight - h);
		mViewPager.setLayoutParams(mqLayoutParams);
		lin_MarqueeImage.setLayoutParams(mqLayoutParams);
		RelativeLayout.LayoutParams seLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ScreenHight - h);
		lin_search.setLayoutParams(seLayoutParams);

		// Starts the network request; banners appear later, when the response arrives.
		initBanner();
	}
	/**
	 * Start and end points of the last gesture. Both the search-panel listener and every
	 * MyOnTouchListener write them, and a gesture is judged from the DOWN values saved here
	 * against the UP values.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	/**
	 * Height of one tap row on the search panel. It is set in initView before any touch can
	 * arrive.
	 */
	int rowHeight = 0;

	private void radioClick() {
		imgUp.setOnClickListener(this);
		imgDown.setOnClickListener(this);

		// Being long-clickable makes the panel's own onTouchEvent consume ACTION_DOWN even though
		// the listener returns false. The rest of the gesture, including ACTION_UP, therefore
		// still reaches the listener.
		lin_search.setLongClickable(true);
		lin_search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					// A move of more than 50 px decides the gesture, checked in the order up,
					// down, left, right. Only a downward swipe acts here, sliding the banner panel
					// back into view from -panelHeight to 0.
					if (y1 - y2 > 50) {

					} else if (y2 - y1 > 50) {
						lin_MarqueeImage.setVisibility(View.VISIBLE);
						Animation translateAnimationDown = new TranslateAnimation(
								0, 0, -panelHeight, 0);
						translateAnimationDown.setDuration(500);
						// Fill-after keeps the panel drawn at its end position after the 500 ms
						// slide.
						translateAnimationDown.setFillAfter(true);
						lin_MarqueeImage.startAnimation(translateAnimationDown);
						translateAnimationDown
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {

									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {

									}
								});

					} else if (x1 - x2 > 50) {

					} else if (x2 - x1 > 50) {

					} else {
						// Neither axis moved past 50 px, so the gesture counts as a tap only if
						// both moves are also within the system touch slop, and the DOWN y picks
						// the row. Example: with rowHeight 423 and y1 500, 423 <= 500 < 846
						// selects the second row and opens MentorListActivity. A y1 at or beyond 4
						// * rowHeight opens nothing.
						int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
						if (Math.abs(x2 - x1) <= slop && Math.abs(y2 - y1) <= slop) {
							if (y1 < rowHeight) {
								startActivity(new Intent(getActivity(),
										TrainerListActivity.class));
							} else if (y1 < rowHeight * 2) {
								startActivity(new Intent(getActivity(),MentorListActivity.class));
							} else if (y1 < rowHeight * 3) {
								startActivity(new Intent(getActivity(),CourseListActivity.class));
							} else if (y1 < rowHeight * 4) {
								startActivity(new Intent(getActivity(),EventListActivity.class));
							}
						}
					}
				}

				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; imgUp and imgDown are registered with this listener in
		// radioClick.
		switch (v.getId()) {
		case R.id.linCoach:
			startActivity(new Intent(getActivity(), TrainerListActivity.class));
			break;
		case R.id.linPartner:
			startActivity(new Intent(getActivity(), MentorListActivity.class));
			break;

		case R.id.searchCourse:
			startActivity(new Intent(getActivity(), CourseListActivity.class));
			break;
		case R.id.searchEvent:
			startActivity(new Intent(getActivity(), EventListActivity.class));
			break;
		case R.id.imgDown:
			// Made visible before animating because the up slide leaves the panel GONE. It then
			// slides from -panelHeight down to 0.
			lin_MarqueeImage.setVisibility(View.VISIBLE);
			Animation translateAnimationDown = new TranslateAnimation(0, 0, -panelHeight,
					0);
			translateAnimationDown.setDuration(500);
			translateAnimationDown.setFillAfter(true);
			lin_MarqueeImage.startAnimation(translateAnimationDown);
			translateAnimationDown.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing the animation drops the fill-after transform; the view's layout
					// position is already 0, so it stays in place.
					lin_MarqueeImage.clearAnimation();
				}
			});
			break;
		case R.id.imgUp:

			// Slides the banner panel up by panelHeight, off the top of the panel area.
			Animation translateAnimation = new TranslateAnimation(0, 0, 0, -panelHeight);
			translateAnimation.setDuration(500);
			translateAnimation.setFillAfter(true);
			lin_MarqueeImage.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					lin_MarqueeImage.clearAnimation();
					// Hidden once out of view so it no longer covers the search panel or takes its
					// touches; clearing first removes the held offset.
					lin_MarqueeImage.setVisibility(View.GONE);
				}
			});
			break;
		case R.id.imgRight:
			startActivity(new Intent(getActivity(), StartActivity.class));
			break;

		default:
			break;
		}

	}

	private void initBanner() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String summaryKey = "YOUR_SUMMARY_KEY";
			// The request carries the MD5 hex digest of the summary key as the summary parameter.
			String summary = DigestUtils.md5Hex(summaryKey);
			params.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/banner/getPublishBannerList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								// Banners are built only when the data field is non-empty
								// according to BeanUtils.isEmptyJson. A missing data field makes
								// getString throw, and that exception is caught and printed below.
								if (!BeanUtils.isEmptyJson(jsonObj
										.getString("data"))) {
									// The TypeToken keeps the List<Banner> element type for Gson,
									// since a plain List class carries no generic type at run
									// time.
									List<Banner> bannerList = gson.fromJson(
											jsonObj.getString("data"),
											new TypeToken<List<Banner>>() {
											}.getType());
									addImg(bannerList);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(arg0, jsonObj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							// A failed request shows a short toast asking the user to check the
							// network, and no banners are built.
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							super.onFailure(arg0, jsonObj);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	private void initViewPageData(final List<Banner> firstBeans) {
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setCurrentItem(1073741823 - 1073741823 % firstBeans.size());
		mMyHandler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * Cleared in onDestroyView and read by mMyHandler before each advance.
	 */
	private boolean autoScroll = true;

	/**
	 * Builds one full-width FIT_XY ImageView per banner, loads its image from the banner URL and
	 * attaches a MyOnTouchListener holding that banner's target URL. Views are appended to
	 * mImageList in list order, which is the order the pager cycles through.
	 */
	public void addImg(List<Banner> firstBeans) {

		for (int i = 0; i < firstBeans.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageUntil.loadImage(getActivity(),
					firstBeans.get(i).getBannerImageUrl(), imageView);
			System.out.println("getTargetUrl()="
					+ firstBeans.get(i).getTargetUrl());
			imageView.setOnTouchListener(new MyOnTouchListener(getActivity(),
					firstBeans.get(i).getTargetUrl()));
			mImageList.add(imageView);
		}
		// After a 1000 ms delay, the adapter is installed and the pager jumps to page 5000, the
		// middle of the 10000 pages getCount reports, so there is room to swipe both ways. With
		// three banners, 5000 % 3 = 2 shows the third image. The first auto-advance is queued 3500
		// ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				mViewPagerAdapter = new ViewPagerAdapter();
				mViewPager.setAdapter(mViewPagerAdapter);
				int n = 1073741823 % mImageList.size();
				int i = 1073741823 - n;
				mViewPager.setCurrentItem(5000);
				mMyHandler.sendEmptyMessageDelayed(0, 3500);
			}
		}, 1000);
	}

	/**
	 * Handles a touch on one banner image. An upward swipe of over 50 px slides the banner panel
	 * away and hides it; a tap within the touch slop opens BannerImageWebViewActivity with the
	 * banner's target URL as the url extra.
	 */
	@SuppressLint("NewApi")
	class MyOnTouchListener implements View.OnTouchListener {

		private Context mContext;
		private String url;

		public MyOnTouchListener(Context context, String url) {
			this.mContext = context;
			this.url = url;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x1 = event.getX();
				y1 = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				x2 = event.getX();
				y2 = event.getY();
				if (y1 - y2 > 50) {
					Animation translateAnimation = new TranslateAnimation(0, 0,
							0, -panelHeight);
					translateAnimation.setDuration(500);
					translateAnimation.setFillAfter(true);
					lin_MarqueeImage.startAnimation(translateAnimation);
					translateAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							lin_MarqueeImage.clearAnimation();
							lin_MarqueeImage.setVisibility(View.GONE);
						}
					});
				} else if (y2 - y1 > 50) {

				} else if (x1 - x2 > 50) {

				} else if (x2 - x1 > 50) {

				} else {

					int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
					if (Math.abs(x2 - x1) <= slop && Math.abs(y2 - y1) <= slop) {
						Intent intent = new Intent();
						intent.setClass(mContext,
								BannerImageWebViewActivity.class);
						intent.putExtra("url", url);
						mContext.startActivity(intent);
					}
				}

			}
			// Consumes every event so the ImageView receives the whole gesture through ACTION_UP.
			return true;
		}
	}

	/**
	 * Each message advances the pager one page and queues the next one in 3000 ms. The single
	 * chain started in addImg therefore keeps running while autoScroll is true.
	 */
	private Handler mMyHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (autoScroll) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				mMyHandler.sendEmptyMessageDelayed(0, 3000);
			}
		}

		;

	};

	public void ScrollToY(final int Ty) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {

			}
		}, 1);
	}

	/**
	 * Presents the banner views as 10000 pages, mapping each position to a view by position modulo
	 * the number of views.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// 返回一个极大数，达到无限循环的效果
			return 10000;
		}

		@Override
		public boolean isViewFromObject(android.view.View arg0, Object arg1) {
			// The object returned from instantiateItem is the view itself, so identity is the
			// match.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(android.view.ViewGroup container, int position,
				Object object) {
			// Warning：不要在这里调用removeView
		}

		/**
		 * Views are reused for many positions, and destroyItem leaves them attached, so a view may
		 * still have a parent when its position is shown again. It is detached first because
		 * addView rejects a child that already has a parent. Example: with three images, positions
		 * 5000 and 5003 both use index 2.
		 */
		@Override
		public Object instantiateItem(android.view.ViewGroup container,
				int position) {
			if (mImageList.get(position % mImageList.size()).getParent() != null) {
				((ViewGroup) (mImageList.get(position % mImageList.size())
						.getParent()))
						.removeView(mImageList.get(position % mImageList.size()));
			}
			container.addView(mImageList.get(position % mImageList.size()));
			return mImageList.get(position % mImageList.size());
		}
	}
}
