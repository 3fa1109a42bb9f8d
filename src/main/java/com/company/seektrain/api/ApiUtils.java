/*
 * Holds the app-wide constants: user-facing messages, payment channel names, endpoint paths, key
 * names, code values for orders, roles, praise and collect, and a few mutable static fields.
 * Endpoint paths all begin with /wechapi and carry no host, while DEFAULT_BASE_URL holds only a
 * host. The static lists and the token field are shared, writable state that any class can read or
 * replace, with no synchronization.
 */
package com.company.seektrain.api;

import com.company.seektrain.bean.Dict;

import java.util.ArrayList;
import java.util.List;

public class ApiUtils {

	/**
	 * User-facing messages shown as text.
	 */
	public static final String DATA_EXCEPTION = "数据异常，程序猿正在维护中。。。";
	public static final String NO_NETWORKS_FOUND = "没有网络,请检查网络设置";
	public static final String LOGIN_SUCCESS = "登录成功。。。";

	/**
	 * Payment-related keys and channel names compared as plain strings.
	 */
	public static final String PAYMENT = "PAYMENT";
	public static final String ALIPAY = "ALIPAY";// 支付宝
	public static final String WXPAY = "WXPAY";// 微信
	/**
	 * Callback paths for the two payment channels, relative like the other endpoints.
	 */
	public static final String ALIPAY_NOTIFY_URL = "/wechapi/appalipay/notify_url";// 支付宝回调
	public static final String WX_NOTIFY_URL = "/wechapi/appwxpay/notify_url";// 微信回调

	/**
	 * Same path as SAVECOLLECT below.
	 */
	public static final String COLLECT = "/wechapi/trainer/saveCollect";// 收藏
	public static final String CANCEL_COLLECT = "/wechapi/trainer/deleteCollect";// 取消收藏
	public static final String CANCEL_COLLECT_YES_MSG = "取消收藏成功";
	public static final String COLLECT_YES_MSG = "收藏成功";

	/**
	 * Key names whose value equals the constant's own name.
	 */
	public static final String MEMBER_ID = "MEMBER_ID";
	public static final String RONG_TOKEN = "RONG_TOKEN";
	public static final String NICK_NAME = "NICK_NAME";
	public static final String MEMBER_HEAD = "MEMBER_HEAD";
	public static final String ORDER_NUM = "ORDER_NUM";
	public static final String ORDER_TYPE = "ORDER_TYPE";// 订单 类型
	public static final String CREDENTIAL = "CREDENTIAL";
	public static final String MEMBER_SIGN = "MEMBER_SIGN";
	public static final String SEX = "SEX";
	public static final String MEMBER_AGE = "MEMBER_AGE";
	// 订单类型
	public static final String ORDER_TYPE_COURSE = "1";
	/**
	 * Order type codes: "1" is a course, "2" an event.
	 */
	public static final String ORDER_TYPE_EVENT = "2";

	// 拉取会话列表
	public static final String FRIEND_LIST = "/wechapi/chat/getFriendList";
	/**
	 * Chat endpoints for friends and member lookup.
	 */
	public static final String ADD_FRIEND = "/wechapi/chat/addFriend";
	public static final String APPLY_FRIEND = "/wechapi/chat/applyAddFriend";
	public static final String MEMBER_ById = "/wechapi/chat/getMemberById";

	// 点赞
	public static final String PRAISE = "/wechapi/course/savePraise";
	// 平均分
	public static final String AVEPRAISE = "/wechapi/course/avePraise";
	// 点赞
	public static final String PRAISE_YES = "1";
	// 取消点赞
	public static final String PRAISE_NO = "0";

	// 收藏
	public static final String COLLECT_YES = "1";
	// 取消收藏
	public static final String COLLECT_NO = "0";

	// 联系电话
	public static final String CALL_CENTER = "4000000000";
	// 用户协议
	public static final String USER_PROTOCOL = "http://site.example/app_protocol.html";
	// 关于我们
	public static final String ABOUT_US = "http://site.example/app_about.html";

	// 角色状态
	public static final String ROLE_USER = "1";// 普通用户
	/**
	 * Role codes are strings "1" to "5", so comparisons need equals rather than ==.
	 */
	public static final String ROLE_MENTOR = "2";// 版主
	public static final String ROLE_TRAINER = "3";// 教练
	public static final String ROLE_JJR = "4";// 经纪人
	public static final String ROLE_BZ = "5";// 办证

	// 服务器
	public static final String DEFAULT_BASE_URL = "http://203.0.113.10";
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";

	public static final String MEMBER_LOGIN = "/wechapi/member/login";
	public static final String PART_LOGIN = "/wechapi/member/thirdPartyLogin";
	/**
	 * Same path as VERSION below.
	 */
	public static final String GET_VERSION = "/wechapi/member/getVersion";
	public static final String GETTRAINBYLOCATION = "/wechapi/trainer/getTrainByLocation";
	public static final String GETMENTORS = "/wechapi/mentor/getMentors";
	public static final String GET_TRAINERS = "/wechapi/trainer/getTrainers";
	public static final String TRAINERDETAIL = "/wechapi/trainer/getTrainerDetail";
	public static final String GETBASETRAINER = "/wechapi/trainer/getBaseTrainer";
	public static final String GETBASEMENTOR = "/wechapi/mentor/getBaseMentor";
	public static final String GETCOURSEBYLOCATION = "/wechapi/course/getCourseByLocation";
	public static final String EVENTBYLOCATION = "/wechapi/event/getEventByLocation";
	public static final String MENTORBYLOCATION = "/wechapi/mentor/getMentorByLocation";
	public static final String MENTORDETAIL = "/wechapi/mentor/getMentorDetail";
	public static final String EVENTSDETAIL = "/wechapi/event/getEvents";
	public static final String COURSESDETAIL = "/wechapi/course/getCourses";
	public static final String APPLYMENTOR = "/wechapi/trainer/applyMentor";
	public static final String APPLYTRAINER = "/wechapi/trainer/applyTrainer";
	public static final String MODIFYMENTOR = "/wechapi/trainer/modifyMentor";
	public static final String MODIFYTRAINER = "/wechapi/trainer/modifyTrainer";
	public static final String SAVECOLLECT = "/wechapi/trainer/saveCollect";
	public static final String GETCOLLECTS = "/wechapi/trainer/getCollects";
	public static final String GETINFO = "/wechapi/member/getMember";
	public static final String APPLYCOURSE = "/wechapi/account/applyCourse";

	public static final String PAYPARAMS = "/wechapi/account/payParameter";
	public static final String PUBLISHEVENT = "/wechapi/event/publishEvent";
	public static final String PUBLISHCOURSE = "/wechapi/course/publishCourse";
	public static final String MODIFYMEMBER = "/wechapi/member/modifyMember";
	public static final String SEARCHTRAINERCOURSE = "/wechapi/course/searchTrainerCourse";
	public static final String SEARCHMENTOREVENT = "/wechapi/event/searchMentorEvent";
	public static final String SEARCHEVENT = "/wechapi/event/searchEventList";
	public static final String SEARCHCOURSECOMMENT = "/wechapi/course/searchCourseComment";

	public static final String VERIFYCODE = "/wechapi/member/getVerifyCode";

	public static final String MYBOOKINGEVENT = "/wechapi/event/getMyBookingEvent";
	public static final String MYBOOKINGCOURSE = "/wechapi/course/getMyBookingCourse";

	public static final String VERSION = "/wechapi/member/getVersion";

	public static final String GETSYSNOTICE = "/wechapi/member/getSysNotice";
	public static final String PUBLISH_BANNER = "/wechapi/banner/getPublishBannerList";

	// 区县
	public static final String AREAS = "/wechapi/position/getCityAreaJson";
	/**
	 * Member endpoints for app info, feedback and course search.
	 */
	public static final String ABOUTAPP = "/wechapi/member/aboutApp";
	// 反馈意见
	public static final String FEEDBACK = "/wechapi/member/feedback";
	// 搜索课程
	public static final String SEARCH_COURSE = "/wechapi/course/searchCourseList";

	/**
	 * Finance endpoints; MEMBERCASHANDORDER and MEMBERACCT carry the same wallet label but
	 * different paths.
	 */
	public static final String REFERMEMBERORDERLIST = "/wechapi/finance/getReferMemberOrderList";// 经纪人收益
	public static final String TRAINERORMENTOR = "/wechapi/finance/getTrainerOrMentor";// 教练/陪练分佣
	public static final String MEMBERCASHANDORDER = "/wechapi/finance/getMemberCashAndOrder";// 我的钱包
	public static final String TRAINERORMENTORORDERS = "/wechapi/finance/getTrainerOrMentorOrders";// 经纪人收益详情
	public static final String MEMBERORDERS = "/wechapi/finance/getMemberOrders";// 我的订单
	public static final String MEMBERACCT = "/wechapi/finance/getMemberAcct";// 我的钱包
	public static final String UPLOADLOCATION = "/wechapi/position/uploadLocation";// 定位

	// 技能标签
	public static final String SKILL = "/wechapi/skill/getSkillList";
	// 区县 城市
	public static final String CITY = "/wechapi/position/getCity";

	/**
	 * Not final, so any class may replace these references as well as change their contents.
	 */
	public static List<Dict> skillList = new ArrayList<Dict>();
	public static Dict cityArea = new Dict();
	public static List<Dict> labelList = new ArrayList<Dict>();
	/**
	 * The references are final but the lists start empty and stay mutable, so their contents come
	 * from code that adds to them.
	 */
	public static final List<Dict> TRAINER_SORT = new ArrayList<Dict>();
	public static final List<Dict> MENTOR_SORT = new ArrayList<Dict>();
	public static final List<Dict> COURSE_SORT = new ArrayList<Dict>();
	public static final List<Dict> EVENT_SORT = new ArrayList<Dict>();

	/**
	 * A writable token value starting empty, separate from the RONG_TOKEN key name above.
	 */
	public static String RONG_CLOUD_TOKEN = "";
}
