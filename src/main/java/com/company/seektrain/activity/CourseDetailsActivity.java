/*
 * Shows one course's details and lets the user like it, book it, chat with its member, share it,
 * or open its trainer and its comments. loadContentView reads the course id and credential, and
 * initView binds the views. initData sizes the carousel and starts courseDetails. That response
 * fills the text fields and hands its lists to initCourseHours, initJoins and initScrollGallerys,
 * which append rows to the layout. Each request signs chosen fields as an MD5 `summary`. The
 * course field stays null until a load succeeds, so the clicks that need it return early before
 * then.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.AppointMent;
import com.company.seektrain.bean.Comment;
import com.company.seektrain.bean.Course;
import com.company.seektrain.bean.CourseItem;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PopupWindowUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.viewpage.MarqueeImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程信息
 */
@SuppressLint("NewApi") public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener {
  // 请求签名所用的密钥前缀
  private static final String APP_SECRET = "YOUR_APP_SECRET";

  private TextView txvName, txvAddress, txvInfo, txvPrice, join_enter_count;
  private TextView txvTrueName, txvArea;
  private ImageView img_banner;

  private Button reservation_course, online_chat;// 预约,聊天按钮
  /**
   * Holds the course parsed from the last successful load; it stays null until then, and onClick
   * checks it before any action that reads it.
   */
  private Course course;
  private RelativeLayout rel_more_comment; // 查看更多评论
  // 评分RatingBar
  private RatingBar ratingbar_evel, ratingbar_yanvalue, ratingbar_Teachingattitude, ratingbar_site, ratingbar_tickling;
  private LinearLayout lin_add_img_discuss, lin_add_joininpersons, lin_add_course_items;// 加佳的布局 //
                                                                                          // 头像等
  private String courseId;
  /**
   * Carousel pages built by initScrollGallerys; that method only appends to this list before
   * handing the whole list to the carousel.
   */
  private ArrayList<View> mImageList = new ArrayList<View>();
  private MarqueeImage marqueeImage;
  GridView grid_joinin_img;
  /**
   * Wrap-content params shared by every carousel ImageView; initData creates them, so they exist
   * before the load response builds the carousel.
   */
  LinearLayout.LayoutParams mParams;
  private PayMent payMent;
  private int pics[] = new int[] { R.drawable.home_banner1, R.drawable.home_banner2,
                                  R.drawable.home_banner3 };
  /**
   * Starts as "45" but loadContentView replaces it with the "id" extra; it is the course key for
   * the load request, the comments screen and the share link.
   */
  private String id = "45";
  private LayoutInflater inflater;
  /**
   * Hidden by default and made visible by initJoins only when the member list is empty.
   */
  private TextView hasNotJoinedTxv; 

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void loadContentView() {
    mContext = this;
    shareUtils = new SharePreferenceUtil(this);
    // The credential comes from preferences under "CREDENTIAL", with an empty string when none is
    // stored, and is sent with every request below.
    credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
    id = getExtraByBundle("id");
    // The inflater must exist before initData and the load response, since both inflate rows with
    // it.
    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    setContentView(R.layout.course_detail);
  }

  @Override
  protected void initView() {
    initTitlebar("课程详情", R.drawable.top_arrow, "", R.drawable.top_share, "");
    lin_add_course_items = (LinearLayout) findViewById(R.id.lin_add);
    lin_add_joininpersons = (LinearLayout) findViewById(R.id.lin_add_joininpersons);
    lin_add_img_discuss = (LinearLayout) findViewById(R.id.lin_add_img_discuss);
    rel_more_comment = (RelativeLayout) findViewById(R.id.rel_more_comment);
    txvName = (TextView) findViewById(R.id.txvName);
    txvAddress = (TextView) findViewById(R.id.txvAddress);
    txvInfo = (TextView) findViewById(R.id.txvInfo);
    txvPrice = (TextView) findViewById(R.id.txvPrice);
    join_enter_count = (TextView) findViewById(R.id.join_enter_count);
    ratingbar_yanvalue = (RatingBar) findViewById(R.id.ratingbar_yanvalue);
    ratingbar_evel = (RatingBar) findViewById(R.id.ratingbar_evel);
    ratingbar_Teachingattitude = (RatingBar) findViewById(R.id.ratingbar_Teachingattitude);
    ratingbar_site = (RatingBar) findViewById(R.id.ratingbar_site);
    ratingbar_tickling = (RatingBar) findViewById(R.id.ratingbar_tickling);
    imgOther = (TextView) findViewById(R.id.imgOther);
    // The like button starts in the off state; courseDetails switches it on and disables it if the
    // server reports the course as already liked.
    imgOther.setBackgroundResource(R.drawable.top_good_off);
    imgOther.setVisibility(View.VISIBLE);
    reservation_course = (Button) findViewById(R.id.reservation_course);
    online_chat = (Button) findViewById(R.id.online_chat);
    txvTrueName = (TextView) findViewById(R.id.txvTrueName);
    txvArea = (TextView) findViewById(R.id.txvArea);
    img_banner = (ImageView) findViewById(R.id.img_banner);
    hasNotJoinedTxv = (TextView) findViewById(R.id.hasNotJoinedTxv);
  }

  @Override
  protected void initData() {
    // 获取屏幕的宽高参数
    DisplayMetrics mertics = new DisplayMetrics();
    // Only the width is used below, to size the carousel.
    getWindowManager().getDefaultDisplay().getMetrics(mertics);
    int ScreenWidth = mertics.widthPixels; // 屏幕的宽度
    int ScreenHeight = mertics.heightPixels; // 屏幕的高度

    // 动态增加热门话题
    View[] view_adddiscussimg = new View[6];
    // Adds six discussion rows with ids 0 to 5; nothing here fills their content.
    for (int i = 0; i < 6; i++) {
      view_adddiscussimg[i] = inflater.inflate(R.layout.course_detail_discuss, null);
      view_adddiscussimg[i].setId(i);
      lin_add_img_discuss.addView(view_adddiscussimg[i]);
    }
    // 初始化滚动图片空间 并设置其参数大小
    marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);
    // The carousel's height is set to the screen width, so it is square. For example, a
    // 1080-pixel-wide screen gives a 1080×1080 carousel.
    LinearLayout.LayoutParams mqLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenWidth);
    marqueeImage.setLayoutParams(mqLayoutParams);
    mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // The dialog is closed by the request handlers, including onFinish, so it does not stay up
    // after the response.
    startProgressDialog("");
    courseDetails();
  }

  @Override
  protected void setListener() {
    imgOther.setOnClickListener(this);
    rel_more_comment.setOnClickListener(this);
    reservation_course.setOnClickListener(this);
    online_chat.setOnClickListener(this);
    img_banner.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    Bundle bundle = null;
    switch (v.getId()) {      
      case R.id.img_banner: // 教练详情
        // A tap before the course has loaded does nothing; once loaded, the trainer screen gets
        // the trainer id from the course.
        if (course == null) {
          return;
        }
        bundle = new Bundle();
        bundle.putSerializable("id", course.getTrainerId());
        startActivity(TrainerDetailsActivity.class, bundle);
        break;
      case R.id.rel_more_comment:
        // The comments screen is keyed by the id extra rather than the loaded course, so it opens
        // even before the load finishes.
        startActivity(CourseCommentsListActivity.class, CourseCommentsListActivity.args(id, "1"));
        break;
      case R.id.online_chat:// 这个是聊天
        if (course == null) {
          return;
        }
        // The chat is opened with the course's member id as the target and the course name as the
        // title.
        RongIM.getInstance().startPrivateChat(mContext, course.getMemberId(), course.getName());
        break;
      case R.id.reservation_course: // 这个是预约
        if (course == null) {
          return;
        }
        startProgressDialog("");
        // The progress dialog shown here is closed by appoint's handlers.
        appoint();
        break;
      // imgLeft, imgOther and imgRight are title bar views; this activity only registers imgOther
      // itself, in setListener.
      case R.id.imgLeft:
        // 单击左上角的响应事件
        onClickLeft();
        break;
      case R.id.imgOther: // 赞
        startProgressDialog("");
        // Unlike the other course actions, there is no course check here; praise sends courseId,
        // which only a successful load sets.
        praise();
        break;
      case R.id.imgRight: // 分享
      {
        if (course == null) {
          return;
        }
        // The share link ends with the id extra; the title, text and image come from the loaded
        // course.
        String shareUrl="http://share.example:8580/share/course/" + id;
        PopupWindowUntil.share(mContext, course.getName(), course.getIntroduction(), shareUrl ,
            course.getHeadImageUrl());
      }
        break;
    }
  }

  /**
   * Loads the course. The signature covers only the id, while the request carries both id and
   * credential plus the summary.
   */
  private void courseDetails() {
    
    Gson gson = new Gson();
    try {
      RequestParams params = new RequestParams();
      Course queryPo = new Course();
      queryPo.setId(id);
      queryPo.setCredential(credential);
      String[] fields = { "id" };
      // The summary is the MD5 hex of the secret prefix followed by what BeanUtils.diyParams
      // builds from the listed fields. The field list is then widened for the request parameters.
      String summaryKey = APP_SECRET + BeanUtils.diyParams(queryPo, fields, null);
      String summary = DigestUtils.md5Hex(summaryKey);
      fields = new String[] { "id", "credential" };
      BeanUtils.diyRequestParams(params, queryPo, fields);
      params.put("summary", summary);
      HttpUtil.get("http://203.0.113.10/wechapi/course/getCourses", params,
          new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.json.JSONObject jsonObj) {
              try {
                // A "code" of "0" is treated as success; any other code shows the server's "msg"
                // as a toast.
                if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                  JSONObject dataJson = jsonObj.getJSONObject("data");
                  // The course bean and dataJson come from the same "data" object; the bean fills
                  // the fields, and dataJson is used for the nested lists below.
                  course =
                      gson.fromJson(jsonObj.getString("data"), new TypeToken<Course>() {}.getType());
                  txvTrueName.setText(course.getMemberName());
                  txvArea.setText(course.getAreaName());
                  //头像加载
                  if (!BeanUtils.isEmptyJson(course.getHeadImageUrl())) {
                    ImageUntil.loadImage(mContext, course.getHeadImageUrl(), img_banner);
                  }
                  courseId = course.getId();
                  txvName.setText(course.getName());
                  txvAddress.setText(course.getAddress());
                  txvInfo.setText(course.getIntroduction());
                  // The price string is parsed as a double before formatting. If parsing throws,
                  // the catch below skips the rest of the fill, and onFinish still closes the
                  // dialog.
                  txvPrice.setText("￥" + BeanUtils.decimalFormat(Double.parseDouble(course.getPrice())));
                  // Shown as joinCount/enterCount, e.g. 3 joined of 10 gives "3/10".
                  join_enter_count.setText(course.getJoinCount() + "/" + course.getEnterCount());

                  // 点赞
                  if (ApiUtils.PRAISE_YES.equals(course.getIsPraise())) {
                    imgOther.setBackgroundResource(R.drawable.top_good_on);
                    imgOther.setFocusable(false);
                    imgOther.setEnabled(false);
                  } else {
                    imgOther.setBackgroundResource(R.drawable.top_good_off);
                    imgOther.setFocusable(true);
                  }

                  // 初始化课时
                  List<CourseItem> lessonList = new ArrayList<CourseItem>();
                  // Each list is parsed only when isEmptyJson says its JSON is non-empty;
                  // otherwise the empty list created above is passed on, so the init methods
                  // receive a list and not null. A missing key makes getString throw into the
                  // catch.
                  if (!BeanUtils.isEmptyJson(dataJson.getString("lessonList"))) {
                    lessonList =
                        gson.fromJson(dataJson.getString("lessonList"),
                            new TypeToken<List<CourseItem>>() {}.getType());
                  }                  
                  initCourseHours(lessonList);
                  //进入评论
                  List<Comment> commentList = new ArrayList<Comment>();
                  if (!BeanUtils.isEmptyJson(dataJson.getString("commentList"))) {
                    commentList = gson.fromJson(dataJson.getString("commentList"),
                            new TypeToken<List<Comment>>() {}.getType());
                  }
           
                  //初始化加入人员 
                  List<Member> enterlist = new ArrayList<Member>();
                  if (!BeanUtils.isEmptyJson(dataJson.getString("enterlist"))) {
                    enterlist = gson.fromJson(dataJson.getString("enterlist"),
                            new TypeToken<List<Member>>() {}.getType());
                  }                 
                  initJoins(enterlist);                 
                  List<String> imageList = new ArrayList<String>();
                  // Each carousel URL is read from the "url" field of an object in
                  // courseImageList.
                  if (!BeanUtils.isEmptyJson(dataJson.getString("courseImageList"))) {
                    JSONArray photoList = dataJson.getJSONArray("courseImageList");
                    for (int i = 0; i < photoList.length(); i++) {
                      String imageUrl = photoList.getJSONObject(i).getString("url");
                      imageList.add(imageUrl);
                    }
                  }
                  initScrollGallerys(imageList);                 
                } else {
                  ToastUtil.ToastMsgShort(CourseDetailsActivity.this, jsonObj.getString("msg"));
                }
                stopProgressDialog();
              } catch (Exception e) {
                e.printStackTrace();
              }
              super.onSuccess(statusCode, jsonObj);
            }

            @Override
            public void onFailure(Throwable arg0, org.json.JSONObject arg1) {
              // Any transport failure shows the same no-network toast.
              ToastUtil.ToastMsgShort(CourseDetailsActivity.this, "没有网络,请检查网络设置");
              stopProgressDialog();
              super.onFailure(arg0, arg1);
            }

            @Override
            public void onFinish() {
              stopProgressDialog();
              super.onFinish();
            }

          });
    } catch (Exception e) {
    }
  }

  // 点赞
  private void praise() {
    // Likes the course. It signs credential and a fresh timestamp, and sends courseId, credential,
    // courseType "1" and the timestamp.
    try {
      RequestParams params = new RequestParams();
      Course queryPo = new Course();
      queryPo.setCourseId(courseId);
      queryPo.setCredential(credential);
      queryPo.setCourseType("1");
      queryPo.setTimeStamp(StringUtils.getTimeStamp());
      String[] fields = { "credential", "timeStamp" };
      String summaryKey = APP_SECRET + BeanUtils.diyParams(queryPo, fields, null);
      String summary = DigestUtils.md5Hex(summaryKey);
      fields = new String[] { "courseId", "credential", "courseType", "timeStamp" };
      BeanUtils.diyRequestParams(params, queryPo, fields);
      params.put("summary", summary);
      HttpUtil.get("http://203.0.113.10/wechapi/course/savePraise", params,
          new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.json.JSONObject jsonObj) {
              try {
                if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                  // On success the button reaches the same on-and-disabled state that a loaded,
                  // already-liked course gets.
                  imgOther.setBackgroundResource(R.drawable.top_good_on);
                  imgOther.setFocusable(false);
                  imgOther.setEnabled(false);
                } else {
                  ToastUtil.ToastMsgShort(CourseDetailsActivity.this, jsonObj.getString("msg"));
                }
                stopProgressDialog();
              } catch (Exception e) {
                e.printStackTrace();
              }
              super.onSuccess(statusCode, jsonObj);
            }

            @Override
            public void onFailure(Throwable arg0, org.json.JSONObject arg1) {
              ToastUtil.ToastMsgShort(CourseDetailsActivity.this, "没有网络,请检查网络设置");
              stopProgressDialog();
              super.onFailure(arg0, arg1);
            }

            @Override
            public void onFinish() {
              stopProgressDialog();
              super.onFinish();
            }

          });
    } catch (Exception e) {
    }
  }

  /**
   * Books the course and opens payment. The request sends courseId, credential, type "1", payType
   * "0" and timeStamp, with a summary signed over credential and timeStamp.
   */
  private void appoint() {
    Gson gson = new Gson();
    try {
      RequestParams params = new RequestParams();
      AppointMent confirmPo = new AppointMent();
      // onClick calls this only after its null check, so course is set here.
      confirmPo.setCourseId(course.getId());
      confirmPo.setCredential(credential);
      confirmPo.setType("1");
      confirmPo.setPayType("0");
      String[] fields = { "credential", "timeStamp" };
      String summaryKey = APP_SECRET + BeanUtils.diyParams(confirmPo, fields, null);
      String summary = DigestUtils.md5Hex(summaryKey);
      fields = new String[] { "courseId", "credential", "type", "payType", "timeStamp" };
      BeanUtils.diyRequestParams(params, confirmPo, fields);
      params.put("summary", summary);
      HttpUtil.get("http://203.0.113.10/wechapi/account/applyCourse", params,
          new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.json.JSONObject jsonObj) {
              try {
                if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                  payMent =
                      gson.fromJson(jsonObj.getString("data"), new TypeToken<PayMent>() {}.getType());
                  // Marks the returned payment as a course order before appointSuccess hands it to
                  // the payment screen.
                  payMent.setOrderType(ApiUtils.ORDER_TYPE_COURSE);
                  appointSuccess();
                } else {
                  ToastUtil.ToastMsgShort(CourseDetailsActivity.this, jsonObj.getString("msg"));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              // The dialog is closed after either branch, and after a caught exception too.
              stopProgressDialog();
              super.onSuccess(statusCode, jsonObj);
            }

            @Override
            public void onFailure(Throwable arg0, org.json.JSONObject arg1) {
              ToastUtil.ToastMsgShort(CourseDetailsActivity.this, "没有网络,请检查网络设置");
              stopProgressDialog();
              super.onFailure(arg0, arg1);
            }

            @Override
            public void onFinish() {
              stopProgressDialog();
              super.onFinish();
            }

          });
    } catch (Exception e) {
    }
  }

  // 初始化课时
  private void initCourseHours(List<CourseItem> courseItems) {

    // Adds one timeline row per lesson, showing theme, weekday, date and time range; an empty list
    // adds nothing.
    if (!BeanUtils.isEmptyList(courseItems)) {
      for (int i = 0; i < courseItems.size(); i++) {
        CourseItem courseItem = courseItems.get(i);
        View courseView = inflater.inflate(R.layout.course_item, null);
        ViewHolder holder = new ViewHolder();
        holder.nameTxv = (TextView) courseView.findViewById(R.id.nameTxv);
        holder.weekTag = (TextView) courseView.findViewById(R.id.weekTag);
        holder.dateTag = (TextView) courseView.findViewById(R.id.dateTag);
        holder.timeTag = (TextView) courseView.findViewById(R.id.timeTag);
        holder.topLine = courseView.findViewById(R.id.topLine);
        holder.bottomLine = courseView.findViewById(R.id.bottomLine);
        // Every row starts with both connector lines drawn; the two checks below then blank the
        // outer ends.
        holder.topLine.setBackground(getResources().getDrawable(R.drawable.class_line));
        holder.bottomLine.setBackground(getResources().getDrawable(R.drawable.class_line));
        // The first row's top line and the last row's bottom line take the background colour, so
        // the timeline stops at its ends. With three lessons, row 0 loses its top line and row 2
        // its bottom line; a single lesson loses both.
        if (i == 0) {
          holder.topLine.setBackgroundColor(getResources().getColor(R.color.background_color));
        }
        if (i == courseItems.size() - 1) {
          holder.bottomLine.setBackgroundColor(getResources().getColor(R.color.background_color));
        }

        courseView.setId(i);
        holder.nameTxv.setText(courseItem.getTheme());
        holder.weekTag.setText(BeanUtils.getWeekOfDate(courseItem.getCourseDate()));
        // Dates are shown as month and day, e.g. "03.05", beside the weekday from
        // BeanUtils.getWeekOfDate.
        holder.dateTag.setText(BeanUtils.formatDate(courseItem.getCourseDate(),"MM.dd"));
        // The time range is the raw start and end strings joined by a dash, e.g. "09:00-10:30".
        holder.timeTag.setText(courseItem.getStartTime() + "-" + courseItem.getEndTime());
        courseView.setId(i);
        lin_add_course_items.addView(courseView);
      }
    }

  }

  /**
   * One holder type is shared by the lesson and member row builders; each fills only the views its
   * layout has.
   */
  final class ViewHolder {

    private TextView nameTxv;
    private TextView join_enter_count;
    private TextView dateTag;
    private TextView weekTag;
    private TextView timeTag;
    private TextView priceTxv;
    private ImageView img_banner;
    private View topLine;
    private View bottomLine;
  }

  
//初始化加入人员
  private void initJoins(List<Member> members){
    // Adds one row per member with an avatar and a nickname; when the list is empty, the "not
    // joined" text is shown instead.
    if (!BeanUtils.isEmptyList(members)) {
      
      for (int i = 0; i < members.size(); i++) {
        Member member=members.get(i);
        View joinView = inflater.inflate(R.layout.course_detail_join, null);
        ViewHolder holder = new ViewHolder();
        holder.nameTxv = (TextView) joinView.findViewById(R.id.nameTxv);
        holder.img_banner = (ImageView) joinView.findViewById(R.id.img_banner);

        joinView.setId(i);
        // Each avatar loads with ImageUntil into its own row's ImageView.
        ImageUntil.loadImage(mContext, member.getHeadImageUrl(), holder.img_banner);
        holder.nameTxv.setText(member.getNickName());
        joinView.setId(i);
        lin_add_joininpersons.addView(joinView);
      }
    }else {
      hasNotJoinedTxv.setVisibility(View.VISIBLE);
    }
  }
  
  //初始化图片
  private void initScrollGallerys(List<String> imageList){
    // Each URL becomes a FIT_XY ImageView, so pictures stretch to fill the square carousel instead
    // of keeping their aspect ratio.
    for (String imageUrl : imageList) {
      ImageView imageView = new ImageView(mContext);
      imageView.setLayoutParams(mParams);
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      ImageUntil.loadImage(mContext, imageUrl, imageView);
      mImageList.add(imageView);
    }
    
    // The carousel always gets the accumulated list, even when it is empty.
    marqueeImage.setData(mImageList);
  }

  /**
   * Passes the parsed payment under "PAYMENT" to the payment screen; appoint sets payMent just
   * before calling this.
   */
  private void appointSuccess() {
    Bundle bundle = new Bundle();
    bundle.putSerializable("PAYMENT", payMent);
   startActivity(PaymentActivity.class, bundle);
  }
}
