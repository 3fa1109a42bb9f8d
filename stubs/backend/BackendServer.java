// Stands in for the app's backend (http://203.0.113.10/wechapi/...): answers each endpoint the app calls from data
// kept in memory, seeded from /backend/seed.json; stored images are served back under /images/.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer implements HttpHandler {
	static final int PAGE = 5;
	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	interface Route { JsonElement run(Req r); }

	static class Fail extends RuntimeException {
		final String code;
		Fail(String msg) { this("-1", msg); }
		Fail(String code, String msg) { super(msg); this.code = code; }
	}

	final JsonObject seed;
	final List<JsonObject> members, trainers, mentors, courses, events, comments, orders, accounts, notices;
	final Set<String> collects, praises, friends;
	final Map<String, String> areas = new HashMap<>(), skillNames = new HashMap<>(), skillParents = new HashMap<>();
	final Map<String, String> codes = new HashMap<>(), credentials = new HashMap<>();
	/** Stands in for the SMS gateway: the last verify code texted to each phone (each text is also printed). */
	public static final Map<String, String> texts = new ConcurrentHashMap<>();
	final Set<String> friendApplies = new HashSet<>();
	final List<JsonObject> feedbacks = new ArrayList<>();
	final List<byte[]> uploads = new ArrayList<>();
	final Map<String, byte[]> pngs = new HashMap<>();
	final Map<String, Route> routes = new HashMap<>();
	final Random random = new Random();
	int orderSeq;

	/** Starts a server on 127.0.0.1 with fresh seeded data; port 0 takes a free port (see getAddress()). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new BackendServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("seektrain.port", "8080"));
		HttpServer server = start(port);
		System.out.println("SeekTrain backend on http://127.0.0.1:" + server.getAddress().getPort());
	}

	BackendServer() {
		seed = JsonParser.parseReader(new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), UTF_8)).getAsJsonObject();
		members = table("members"); trainers = table("trainers"); mentors = table("mentors"); courses = table("courses");
		events = table("events"); comments = table("comments"); orders = table("orders"); accounts = table("accounts"); notices = table("notices");
		collects = set("collects"); praises = set("praises"); friends = set("friends");
		for (String f : new ArrayList<>(friends)) friends.add(f.replaceAll("(.*),(.*)", "$2,$1"));
		for (JsonElement a : seed.getAsJsonObject("city").getAsJsonArray("areaList"))
			areas.put(s(a.getAsJsonObject(), "areaId"), s(a.getAsJsonObject(), "areaName"));
		for (JsonElement g : seed.getAsJsonArray("skills"))
			for (JsonElement c : g.getAsJsonObject().getAsJsonArray("children")) {
				skillNames.put(s(c.getAsJsonObject(), "id"), s(c.getAsJsonObject(), "name"));
				skillParents.put(s(c.getAsJsonObject(), "id"), s(g.getAsJsonObject(), "id"));
			}
		members.forEach(BackendServer::defaults);
		for (JsonObject o : orders) { JsonObject i = item(s(o, "orderType"), s(o, "courseId")); o.addProperty("price", s(i, "price")); o.addProperty("name", s(i, "name")); }
		routes();
	}

	static JsonObject defaults(JsonObject m) {
		String[] keys = {"nickName", "trueName", "sex", "age", "slogan", "type", "openId", "referrerId", "roleType", "mentorAudit", "trainerAudit", "balance", "headImageUrl"};
		String[] values = {"", "", "", "", "", "", "", "", "1", "0", "0", "0.00", "/images/head" + s(m, "memberId") + ".png"};
		for (int i = 0; i < keys.length; i++) if (!m.has(keys[i])) m.addProperty(keys[i], values[i]);
		return m;
	}

	List<JsonObject> table(String k) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(k)) l.add(e.getAsJsonObject());
		return l;
	}

	Set<String> set(String k) {
		Set<String> s = new LinkedHashSet<>();
		for (JsonElement e : seed.getAsJsonArray(k)) s.add(e.getAsString());
		return s;
	}

	// ---- the endpoints ----

	void routes() {
		routes.put("member/getVerifyCode", r -> {
			String phone = r.p("cellphone");
			if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			texts.put(phone, code);
			System.out.println("SMS to " + phone + ": 验证码 " + code);
			r.msg = "验证码已发送";
			return obj();
		});
		routes.put("member/login", r -> {
			String phone = r.p("uname");
			if (r.p("verifyCode").isEmpty() || !r.p("verifyCode").equals(codes.get(phone))) throw new Fail("验证码错误");
			codes.remove(phone);
			JsonObject m = find(members, "uname", phone);
			if (m == null) {
				m = obj("memberId", nextId(members, "memberId"), "uname", phone, "nickName", "用户" + phone.substring(7));
				JsonObject referrer = r.p("invitateCode").isEmpty() ? null : find(members, "uname", r.p("invitateCode"));
				if (referrer == null) referrer = find(members, "memberId", r.p("invitateCode"));
				m.addProperty("referrerId", s(referrer, "memberId"));
				members.add(defaults(m));
			}
			if (!r.p("openId").isEmpty()) {
				JsonObject other = boundTo(r.p("type"), r.p("openId"));
				if (other != null && other != m) throw new Fail("该第三方账号已绑定其他手机号");
				m.addProperty("type", r.p("type")); m.addProperty("openId", r.p("openId"));
			}
			r.msg = "登录成功";
			return session(m);
		});
		routes.put("member/thirdPartyLogin", r -> {
			if (r.p("openId").isEmpty()) throw new Fail("第三方授权失败");
			JsonObject m = boundTo(r.p("type"), r.p("openId"));
			if (m == null) throw new Fail("1", "请绑定手机号");
			return session(m);
		});
		routes.put("member/getMember", r -> member(r.me(), true));
		routes.put("member/modifyMember", r -> {
			JsonObject m = r.me();
			for (String k : new String[] {"nickName", "sex", "age", "slogan"}) if (!r.p(k).isEmpty()) m.addProperty(k, r.p(k));
			if (!r.p("headImageUrl").isEmpty()) m.addProperty("headImageUrl", store(r.p("headImageUrl")));
			r.msg = "修改成功";
			return member(m, true);
		});
		routes.put("member/getSysNotice", r -> array(notices));
		routes.put("member/feedback", r -> {
			JsonObject m = r.me();
			if (r.p("content").isEmpty()) throw new Fail("请输入反馈内容");
			feedbacks.add(obj("memberId", s(m, "memberId"), "content", r.p("content"), "createTime", now()));
			r.msg = "反馈成功";
			return null;
		});
		routes.put("member/getVersion", r -> seed.get("version"));
		routes.put("member/aboutApp", r -> seed.get("about"));

		routes.put("trainer/getTrainers", r -> search(r, trainers, t -> person(t, false, r, false)));
		routes.put("mentor/getMentors", r -> search(r, mentors, t -> person(t, true, r, false)));
		routes.put("course/searchCourseList", r -> search(r, courses, c -> item(c, false, r, false)));
		routes.put("event/searchEventList", r -> search(r, events, e -> item(e, true, r, false)));
		routes.put("trainer/getTrainerDetail", r -> person(get(trainers, "id", r.p("id"), "教练"), false, r, true));
		routes.put("mentor/getMentorDetail", r -> person(get(mentors, "id", r.p("id"), "陪练"), true, r, true));
		routes.put("course/getCourses", r -> item(get(courses, "id", r.p("id"), "课程"), false, r, true));
		routes.put("event/getEvents", r -> item(get(events, "id", r.p("id"), "活动"), true, r, true));

		routes.put("trainer/saveCollect", r -> {
			String key = collectKey(r);
			if (!collects.add(key)) collects.remove(key);
			r.msg = collects.contains(key) ? "收藏成功" : "取消收藏成功";
			return null;
		});
		routes.put("trainer/deleteCollect", r -> {
			if (!collects.remove(collectKey(r))) throw new Fail("尚未收藏");
			r.msg = "取消收藏成功";
			return null;
		});
		routes.put("trainer/getCollects", r -> {
			String me = s(r.me(), "memberId"), tm = r.p("tmType").isEmpty() ? "3" : r.p("tmType");
			List<JsonObject> l = new ArrayList<>();
			for (String c : collects) {
				String[] k = c.split(",");
				JsonObject t = find("2".equals(tm) ? mentors : trainers, "memberId", k[1]);
				if (k[0].equals(me) && k[2].equals(tm) && t != null) l.add(person(t, "2".equals(tm), r, false));
			}
			r.msg = l.isEmpty() ? "暂无收藏" : "成功";
			return page(l, r);
		});

		routes.put("trainer/applyTrainer", r -> profile(r, false, true));
		routes.put("trainer/applyMentor", r -> profile(r, true, true));
		routes.put("trainer/modifyTrainer", r -> profile(r, false, false));
		routes.put("trainer/modifyMentor", r -> profile(r, true, false));
		routes.put("trainer/getBaseTrainer", r -> person(own(r.me(), false), false, r, true));
		routes.put("mentor/getBaseMentor", r -> person(own(r.me(), true), true, r, true));

		routes.put("course/savePraise", r -> {
			JsonObject m = r.me();
			String type = "2".equals(r.p("courseType")) ? "2" : "1";
			item(type, r.p("courseId"));
			if (!praises.add(type + "," + r.p("courseId") + "," + s(m, "memberId"))) throw new Fail("已经点过赞了");
			r.msg = "点赞成功";
			return null;
		});
		routes.put("course/avePraise", r -> {
			String type = "2".equals(r.p("courseType")) ? "2" : "1";
			item(type, r.p("courseId"));
			List<JsonObject> cs = commentsOf(type, r.p("courseId"));
			double avg = cs.stream().mapToDouble(c -> num(s(c, "score"))).average().orElse(0);
			return obj("courseId", r.p("courseId"), "avePraise", String.format("%.1f", avg), "commentCount", "" + cs.size(),
					"praiseCount", "" + count(praises, k -> k.startsWith(type + "," + r.p("courseId") + ",")));
		});
		routes.put("course/searchCourseComment", r -> {
			String type = "2".equals(r.p("courseType")) ? "2" : "1", me = r.p("courseId").isEmpty() ? s(r.me(), "memberId") : null;
			if (me == null) item(type, r.p("courseId"));
			return page((me == null ? commentsOf(type, r.p("courseId")) : filter(comments, c -> s(c, "memberId").equals(me))).stream().map(this::comment).collect(Collectors.toList()), r);
		});
		routes.put("course/publishCourse", r -> publish(r, false));
		routes.put("event/publishEvent", r -> publish(r, true));
		routes.put("course/searchTrainerCourse", r -> published(r, false));
		routes.put("event/searchMentorEvent", r -> published(r, true));

		routes.put("account/applyCourse", r -> {
			JsonObject m = r.me();
			String type = "2".equals(r.p("type")) ? "2" : "1";
			JsonObject i = item(type, r.p("courseId"));
			JsonObject o = find(orders, x -> s(x, "memberId").equals(s(m, "memberId")) && s(x, "orderType").equals(type) && s(x, "courseId").equals(s(i, "id")));
			if (o == null) {
				if (ordersOf(type, s(i, "id")).size() >= num(s(i, "enterCount"))) throw new Fail("名额已满");
				o = obj("guidNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++orderSeq % 1000),
						"memberId", s(m, "memberId"), "orderType", type, "courseId", s(i, "id"), "price", s(i, "price"), "name", s(i, "name"),
						"payStatus", "0", "createTime", now());
				orders.add(o);
			}
			r.msg = "预约成功";
			return obj("guidNumber", s(o, "guidNumber"), "price", s(o, "price"), "name", s(o, "name"), "orderType", type);
		});
		routes.put("account/payParameter", r -> {
			JsonObject o = get(orders, "guidNumber", r.p("guidNumber"), "订单");
			if (paid(o)) throw new Fail("该订单已支付");
			return obj("guidNumber", s(o, "guidNumber"), "name", s(o, "name"), "price", s(o, "price"), "orderType", s(o, "orderType"),
					"payType", "WXPAY".equals(r.p("payType")) ? "WXPAY" : "ALIPAY", "totalFee", "" + Math.round(num(s(o, "price")) * 100));
		});
		routes.put("course/getMyBookingCourse", r -> bookings(r, "1"));
		routes.put("event/getMyBookingEvent", r -> bookings(r, "2"));

		routes.put("chat/applyAddFriend", r -> {
			JsonObject m = get(members, "memberId", r.p("memberId"), "用户"), f = get(members, "memberId", r.p("friendId"), "用户");
			String key = s(m, "memberId") + "," + s(f, "memberId");
			if (m == f) throw new Fail("不能添加自己为好友");
			if (friends.contains(key)) throw new Fail("你们已经是好友了");
			friendApplies.add(key);
			r.msg = "好友申请已发送";
			return null;
		});
		routes.put("chat/addFriend", r -> {
			String me = s(r.me(), "memberId"), f = s(get(members, "memberId", r.p("friendId"), "用户"), "memberId");
			if (me.equals(f)) throw new Fail("不能添加自己为好友");
			friendApplies.remove(f + "," + me);
			friends.add(me + "," + f); friends.add(f + "," + me);
			r.msg = "已添加好友";
			return null;
		});
		routes.put("chat/getFriendList", r -> {
			String me = s(r.me(), "memberId");
			JsonArray a = new JsonArray();
			for (String k : friends) if (k.startsWith(me + ",")) {
				JsonObject f = find(members, "memberId", k.substring(me.length() + 1));
				a.add(obj("memberId", me, "friendId", s(f, "memberId"), "nickName", s(f, "nickName"), "headImageUrl", s(f, "headImageUrl")));
			}
			return a;
		});
		routes.put("chat/getMemberById", r -> member(get(members, "memberId", r.p("id"), "用户"), false));

		routes.put("finance/getMemberAcct", r -> {
			JsonObject m = r.me();
			List<JsonObject> rows = filter(accounts, a -> s(a, "memberId").equals(s(m, "memberId")));
			for (JsonObject o : filter(orders, o -> s(o, "memberId").equals(s(m, "memberId")) && paid(o)))
				rows.add(obj("tradeRemark", ("1".equals(s(o, "orderType")) ? "课程：" : "活动：") + s(o, "name"), "cashType", "2", "type", "1",
						"factCash", s(o, "price"), "orderTime", s(o, "createTime")));
			rows.sort(Comparator.comparing((JsonObject a) -> s(a, "orderTime")).reversed());
			JsonObject d = obj("factCash", s(m, "balance"));
			d.add("accList", page(rows, r));
			return d;
		});
		routes.put("finance/getReferMemberOrderList", r -> {
			JsonObject m = r.me();
			List<JsonObject> referred = filter(members, x -> s(x, "referrerId").equals(s(m, "memberId")));
			double referredOrders = 0;
			for (JsonObject x : referred) referredOrders += sum(filter(orders, o -> s(o, "memberId").equals(s(x, "memberId")) && paid(o)));
			r.top.addProperty("recBonus", money(referredOrders * 0.05));
			r.top.addProperty("memberCount", "" + referred.size());
			r.top.addProperty("trainerCount", "" + filter(referred, x -> hasRole(x, "3")).size());
			r.top.addProperty("mentorCount", "" + filter(referred, x -> hasRole(x, "2")).size());
			r.top.addProperty("trainerBonus", money(sum(soldBy(m, "1"))));
			r.top.addProperty("mentorIncome", money(sum(soldBy(m, "2"))));
			return null;
		});
		routes.put("finance/getMemberOrders", r -> {
			JsonObject m = r.me();
			List<JsonObject> sold = "3".equals(r.p("tmType")) ? soldBy(m, "1") : "2".equals(r.p("tmType")) ? soldBy(m, "2") : soldBy(m, null);
			r.top.addProperty("cashs", money(sum(sold)));
			return page(sold.stream().map(o -> {
				JsonObject b = find(members, "memberId", s(o, "memberId"));
				return obj("id", s(o, "guidNumber"), "memberId", s(b, "memberId"), "headImageUrl", s(b, "headImageUrl"), "trueName", s(b, "nickName"),
						"slogan", s(o, "name"), "cashs", s(o, "price"), "orderAmt", s(o, "price"), "tmType", "1".equals(s(o, "orderType")) ? "3" : "2");
			}).collect(Collectors.toList()), r);
		});
		routes.put("finance/getMemberCashAndOrder", r -> {
			JsonObject m = r.me();
			return page(filter(members, x -> s(x, "referrerId").equals(s(m, "memberId"))).stream().map(x -> {
				List<JsonObject> os = filter(orders, o -> s(o, "memberId").equals(s(x, "memberId")) && paid(o));
				return obj("id", s(x, "memberId"), "memberId", s(x, "memberId"), "headImageUrl", s(x, "headImageUrl"), "trueName", s(x, "nickName"),
						"slogan", s(x, "slogan"), "cashs", money(sum(os)), "orderAmt", "" + os.size(), "tmType", hasRole(x, "3") ? "3" : hasRole(x, "2") ? "2" : "1");
			}).collect(Collectors.toList()), r);
		});

		routes.put("position/getCityAreaJson", r -> seed.get("city"));
		routes.put("position/uploadLocation", r -> {
			JsonObject m = r.me();
			num(r.p("longs")); num(r.p("lats"));
			m.addProperty("longs", r.p("longs")); m.addProperty("lats", r.p("lats"));
			return null;
		});
		routes.put("skill/getSkillList", r -> seed.get("skills"));
		routes.put("banner/getPublishBannerList", r -> seed.get("banners"));
	}

	// ---- views and the work shared by several endpoints ----

	JsonObject session(JsonObject m) {
		String credential = UUID.randomUUID().toString();
		credentials.put(credential, s(m, "memberId"));
		return obj("memberId", s(m, "memberId"), "credential", credential, "token", "imtoken-" + s(m, "memberId"),
				"nickName", s(m, "nickName"), "headImageUrl", s(m, "headImageUrl"), "roleType", s(m, "roleType"));
	}

	JsonObject boundTo(String type, String openId) { return find(members, m -> s(m, "openId").equals(openId) && (type.isEmpty() || s(m, "type").equals(type))); }

	JsonObject member(JsonObject m, boolean own) {
		JsonObject v = m.deepCopy();
		v.addProperty("id", s(m, "memberId"));
		if (s(v, "trueName").isEmpty()) v.addProperty("trueName", s(m, "nickName"));
		if (!own) for (String k : new String[] {"uname", "openId", "type", "balance", "referrerId"}) v.remove(k);
		return v;
	}

	/** A trainer (mentor=false) or mentor as lists and details read it; detail adds its courses/events and photos. */
	JsonObject person(JsonObject t, boolean mentor, Req r, boolean detail) {
		JsonObject m = find(members, "memberId", s(t, "memberId")), v = t.deepCopy(), me = r.meOrNull();
		JsonArray photos = v.remove("photos").getAsJsonArray();
		String tm = mentor ? "2" : "3";
		List<JsonObject> items = filter(mentor ? events : courses, i -> s(i, mentor ? "mentorId" : "trainerId").equals(s(t, "id")));
		v.addProperty("headImageUrl", s(m, "headImageUrl"));
		v.addProperty("bannerUrl", photos.size() > 0 ? photos.get(0).getAsString() : s(m, "headImageUrl"));
		v.addProperty("name", s(t, "trueName"));
		v.addProperty("yks", "" + items.size());
		v.addProperty("skill", names(s(t, "skillId")));
		v.addProperty("areaName", areas.getOrDefault(s(t, "areaId"), ""));
		v.addProperty("juli", juli(r, t));
		v.addProperty("collectCount", "" + count(collects, k -> k.endsWith("," + s(t, "memberId") + "," + tm)));
		v.addProperty("isCollect", me != null && collects.contains(s(me, "memberId") + "," + s(t, "memberId") + "," + tm) ? "1" : "0");
		v.addProperty("wTrainerRoleId", s(t, "id"));
		if (!v.has("prize")) v.addProperty("prize", "");
		if (detail) {
			JsonArray current = new JsonArray(), history = new JsonArray(), photoList = new JsonArray();
			for (JsonObject i : items) ("4".equals(ceType(i, mentor)) ? history : current).add(item(i, mentor, r, false));
			v.add(mentor ? "weventList" : "courseList", current);
			v.add("historyList", history);
			for (JsonElement p : photos) photoList.add(obj("fileUrl", p.getAsString()));
			v.add("photoList", photoList);
		}
		return v;
	}

	/** A course (event=false) or event as lists and details read it; detail adds lessons, comments, who joined and images. */
	JsonObject item(JsonObject i, boolean event, Req r, boolean detail) {
		JsonObject owner = find(event ? mentors : trainers, "id", s(i, event ? "mentorId" : "trainerId")), m = find(members, "memberId", s(owner, "memberId"));
		JsonObject v = i.deepCopy(), me = r.meOrNull();
		JsonArray photos = v.remove("photos").getAsJsonArray(), lessons = event ? null : v.remove("lessonList").getAsJsonArray();
		String type = event ? "2" : "1", id = s(i, "id");
		List<JsonObject> joined = ordersOf(type, id);
		v.addProperty("memberId", s(owner, "memberId"));
		v.addProperty("memberName", s(owner, "trueName"));
		v.addProperty("headImageUrl", s(m, "headImageUrl"));
		v.addProperty("bannerUrl", photos.size() > 0 ? photos.get(0).getAsString() : "");
		v.addProperty("areaName", areas.getOrDefault(s(i, "areaId"), ""));
		v.addProperty("skill", names(s(i, "skillId")));
		v.addProperty("juli", juli(r, i));
		v.addProperty("joinCount", "" + joined.size());
		v.addProperty("praiseCount", "" + count(praises, k -> k.startsWith(type + "," + id + ",")));
		v.addProperty("isPraise", me != null && praises.contains(type + "," + id + "," + s(me, "memberId")) ? "1" : "0");
		v.addProperty("startTime", span(i)[0]);
		v.addProperty("endTime", span(i)[1]);
		v.addProperty("ceType", ceType(i, event));
		if (detail) {
			if (!event) v.add("lessonList", lessons);
			v.add("commentList", array(commentsOf(type, id).stream().map(this::comment).collect(Collectors.toList())));
			JsonArray enter = new JsonArray(), images = new JsonArray();
			for (JsonObject o : joined) enter.add(member(find(members, "memberId", s(o, "memberId")), false));
			v.add("enterlist", enter);
			for (JsonElement p : photos) images.add(obj("url", p.getAsString()));
			v.add(event ? "eventImageList" : "courseImageList", images);
		}
		return v;
	}

	JsonObject item(String type, String id) { return "2".equals(type) ? get(events, "id", id, "活动") : get(courses, "id", id, "课程"); }

	/** "1" 招募中, "2" 已满, "3" 已开始, "4" 已结束 (as the booking lists show them). */
	String ceType(JsonObject i, boolean event) {
		String[] t = span(i);
		long now = System.currentTimeMillis();
		return time(t[1]) < now ? "4" : time(t[0]) < now ? "3" : ordersOf(event ? "2" : "1", s(i, "id")).size() >= num(s(i, "enterCount")) ? "2" : "1";
	}

	/** Start and end of an event, or of a course's first and last lesson. */
	static String[] span(JsonObject i) {
		JsonArray l = i.getAsJsonArray("lessonList");
		if (l == null) return new String[] {s(i, "startTime"), s(i, "endTime")};
		if (l.size() == 0) return new String[] {"", ""};
		JsonObject first = l.get(0).getAsJsonObject(), last = l.get(l.size() - 1).getAsJsonObject();
		return new String[] {s(first, "courseDate") + " " + s(first, "startTime"), s(last, "courseDate") + " " + s(last, "endTime")};
	}

	JsonArray search(Req r, List<JsonObject> all, Function<JsonObject, JsonObject> view) {
		String cat = r.p("categoryId"), skill = r.p("skillId"), area = r.p("areaId"), kw = r.p("keywords"), sort = r.p("sortId");
		if (!r.p("cityId").isEmpty() && !r.p("cityId").equals(s(seed.getAsJsonObject("city"), "cityId"))) return new JsonArray();
		boolean people = all == trainers || all == mentors;
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject v : all.stream().map(view).collect(Collectors.toList())) {
			List<String> skills = Arrays.asList(s(v, "skillId").split(","));
			if (people && !hasRole(find(members, "memberId", s(v, "memberId")), all == mentors ? "2" : "3")) continue;
			if (!skill.isEmpty() && !skills.contains(skill)) continue;
			if (!cat.isEmpty() && skills.stream().noneMatch(k -> cat.equals(skillParents.get(k)))) continue;
			if (!area.isEmpty() && !"-99".equals(area) && !area.equals(s(v, "areaId"))) continue;
			if (!kw.isEmpty() && !(s(v, "trueName") + s(v, "name") + s(v, "skill") + s(v, "postion") + s(v, "introduction") + s(v, "address")).contains(kw)) continue;
			l.add(v);
		}
		if ("1".equals(sort) || "-99".equals(area)) l.sort(Comparator.comparingDouble(v -> num(s(v, "juli"))));
		else if ("2".equals(sort)) l.sort(Comparator.comparingDouble((JsonObject v) -> num(s(v, people ? "collectCount" : "praiseCount"))).reversed());
		else if ("3".equals(sort) && !people) l.sort(Comparator.comparingDouble(v -> num(s(v, "price"))));
		return page(l, r);
	}

	JsonElement profile(Req r, boolean mentor, boolean apply) {
		JsonObject m = r.me(), j = r.json();
		String what = mentor ? "陪练" : "教练";
		List<JsonObject> l = mentor ? mentors : trainers;
		JsonObject t = find(l, "memberId", s(m, "memberId"));
		if (apply) {
			if (t != null) throw new Fail(hasRole(m, mentor ? "2" : "3") ? "您已经是" + what : what + "申请正在审核中");
			if (s(j, "trueName").isEmpty()) throw new Fail("请填写真实姓名");
			t = obj("id", nextId(l, "id"), "memberId", s(m, "memberId"), "longs", s(m, "longs"), "lats", s(m, "lats"), "prize", "");
			t.add("photos", new JsonArray());
			l.add(t);
			m.addProperty(mentor ? "mentorAudit" : "trainerAudit", "1");
		} else if (t == null) throw new Fail("您还没有" + what + "资料");
		for (String k : new String[] {"skillId", "trueName", "postion", "areaId", "idCode", "introduction"}) if (!s(j, k).isEmpty()) t.addProperty(k, s(j, k));
		if (!r.p("images").isEmpty()) t.add("photos", storeAll(r.p("images")));
		if (!r.p("idUrl").isEmpty() || apply) t.addProperty("idUrl", String.join(",", GSON.fromJson(storeAll(r.p("idUrl")), String[].class)));
		r.msg = apply ? "申请已提交，请等待审核" : "修改成功";
		return null;
	}

	JsonObject own(JsonObject m, boolean mentor) {
		JsonObject t = find(mentor ? mentors : trainers, "memberId", s(m, "memberId"));
		if (t == null) throw new Fail("您还没有" + (mentor ? "陪练" : "教练") + "资料");
		return t;
	}

	/** The member's own published courses (trainer) or events (mentor). */
	JsonArray published(Req r, boolean event) {
		JsonObject t = find(event ? mentors : trainers, "memberId", s(r.me(), "memberId"));
		return page(filter(event ? events : courses, i -> t != null && s(i, event ? "mentorId" : "trainerId").equals(s(t, "id")))
				.stream().map(i -> item(i, event, r, false)).collect(Collectors.toList()), r);
	}

	JsonElement publish(Req r, boolean event) {
		JsonObject m = r.me(), j = r.json(), owner = find(event ? mentors : trainers, "memberId", s(m, "memberId"));
		if (owner == null || !hasRole(m, event ? "2" : "3")) throw new Fail(event ? "只有陪练才能发布活动" : "只有教练才能发布课程");
		if (s(j, "name").isEmpty()) throw new Fail(event ? "请填写活动名称" : "请填写课程名称");
		if (!s(j, "price").matches("\\d+(\\.\\d+)?") || !s(j, "enterCount").matches("\\d+")) throw new Fail("请填写正确的价格和人数");
		List<JsonObject> l = event ? events : courses;
		JsonObject i = obj("id", nextId(l, "id"), event ? "mentorId" : "trainerId", s(owner, "id"));
		for (String k : new String[] {"skillId", "name", "address", "introduction", "price", "enterCount", "areaId", "longs", "lats", "startTime", "endTime"})
			if (event || !k.endsWith("Time")) i.addProperty(k, s(j, k));
		if (!event) {
			JsonElement lessons = j.get("lessonList");
			if (lessons != null && lessons.isJsonPrimitive()) lessons = JsonParser.parseString(lessons.getAsString());
			i.add("lessonList", lessons != null && lessons.isJsonArray() ? lessons : new JsonArray());
		}
		i.add("photos", storeAll(r.p("images").isEmpty() ? r.p("bannerUrl") : r.p("images")));
		l.add(i);
		r.msg = "发布成功";
		return obj("id", s(i, "id"));
	}

	JsonArray bookings(Req r, String type) {
		JsonObject m = r.me();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : orders) if (s(o, "memberId").equals(s(m, "memberId")) && s(o, "orderType").equals(type)) {
			JsonObject v = item(item(type, s(o, "courseId")), "2".equals(type), r, false);
			for (String k : new String[] {"guidNumber", "createTime", "price", "name", "payStatus", "courseId", "orderType"}) v.addProperty(k, s(o, k));
			rows.add(0, v);
		}
		return page(rows, r);
	}

	String collectKey(Req r) {
		String tm = r.p("tmType");
		if (!"2".equals(tm) && !"3".equals(tm)) throw new Fail("收藏类型有误");
		JsonObject t = find("2".equals(tm) ? mentors : trainers, "memberId", r.p("memberId"));
		if (t == null) throw new Fail(("2".equals(tm) ? "陪练" : "教练") + "不存在");
		return s(r.me(), "memberId") + "," + r.p("memberId") + "," + tm;
	}

	List<JsonObject> commentsOf(String type, String id) { return filter(comments, c -> s(c, "courseType").equals(type) && s(c, "courseId").equals(id)); }

	JsonObject comment(JsonObject c) {
		JsonObject v = c.deepCopy(), m = find(members, "memberId", s(c, "memberId"));
		v.addProperty("nickName", s(m, "nickName"));
		v.addProperty("headImageUrl", s(m, "headImageUrl"));
		return v;
	}

	List<JsonObject> ordersOf(String type, String id) { return filter(orders, o -> s(o, "orderType").equals(type) && s(o, "courseId").equals(id)); }

	/** Orders on the courses (type "1") or events ("2"; null: both) that member m published. */
	List<JsonObject> soldBy(JsonObject m, String type) {
		JsonObject t = find(trainers, "memberId", s(m, "memberId")), e = find(mentors, "memberId", s(m, "memberId"));
		return filter(orders, o -> {
			JsonObject i = item(s(o, "orderType"), s(o, "courseId"));
			return paid(o) && (type == null || type.equals(s(o, "orderType")))
					&& ("1".equals(s(o, "orderType")) ? t != null && s(i, "trainerId").equals(s(t, "id")) : e != null && s(i, "mentorId").equals(s(e, "id")));
		});
	}

	String names(String skillIds) { return Arrays.stream(skillIds.split(",")).map(skillNames::get).filter(Objects::nonNull).collect(Collectors.joining(",")); }

	/** Distance in whole metres from the caller's longs/lats (swapped when given the wrong way round) to o's; "0" when unknown. */
	static String juli(Req r, JsonObject o) {
		try {
			double lo = Double.parseDouble(r.p("longs")), la = Double.parseDouble(r.p("lats"));
			if (Math.abs(la) > 90) { double x = lo; lo = la; la = x; }
			double lo2 = Double.parseDouble(s(o, "longs")), la2 = Double.parseDouble(s(o, "lats"));
			double a = Math.pow(Math.sin(Math.toRadians(la2 - la) / 2), 2)
					+ Math.cos(Math.toRadians(la)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo) / 2), 2);
			return "" + Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	// ---- images: uploaded Base64 kept in memory, seeded names drawn as one solid colour ----

	/** A Base64 image (stored) or a URL handed out earlier, as the /images/ path kept. */
	String store(String v) {
		v = v.trim();
		if (v.startsWith("http") || v.startsWith("/images/")) return v.contains("/images/") ? v.substring(v.indexOf("/images/")) : v;
		try {
			uploads.add(Base64.getMimeDecoder().decode(v.replaceFirst("^data:[^,]*,", "")));
		} catch (IllegalArgumentException e) {
			throw new Fail("图片数据有误");
		}
		return "/images/" + uploads.size() + ".png";
	}

	JsonArray storeAll(String csv) {
		JsonArray a = new JsonArray();
		for (String v : csv.split(",")) if (!v.trim().isEmpty()) a.add(store(v));
		return a;
	}

	byte[] image(String name) throws IOException {
		if (name.matches("\\d+\\.png")) {
			int n = Integer.parseInt(name.substring(0, name.length() - 4));
			return n >= 1 && n <= uploads.size() ? uploads.get(n - 1) : null;
		}
		if (!name.matches("[a-z][a-z0-9]*\\.png")) return null;
		if (!pngs.containsKey(name)) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
			for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			pngs.put(name, out.toByteArray());
		}
		return pngs.get(name);
	}

	// ---- HTTP ----

	class Req {
		final Map<String, String> params;
		final JsonObject top = new JsonObject();
		String msg = "成功";

		Req(Map<String, String> params) { this.params = params; }

		String p(String k) { return params.getOrDefault(k, "").trim(); }

		/** The member the credential names; an error answer when it is missing or unknown. */
		JsonObject me() {
			if (p("credential").isEmpty()) throw new Fail("请先登录");
			JsonObject m = find(members, "memberId", credentials.get(p("credential")));
			if (m == null) throw new Fail("登录已失效，请重新登录");
			return m;
		}

		JsonObject meOrNull() { return find(members, "memberId", credentials.get(p("credential"))); }

		JsonObject json() {
			try {
				return JsonParser.parseString(p("jsonStr")).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Fail("提交的数据有误");
			}
		}
	}

	@Override
	public synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), host = x.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + x.getLocalAddress().getPort());
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		if (path.startsWith("/images/")) {
			body = image(path.substring(8));
			if (body == null) { status = 404; body = new byte[0]; }
			type = body.length > 1 && (body[0] & 0xff) == 0xff && (body[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
		} else {
			Map<String, String> params = new HashMap<>();
			parse(x.getRequestURI().getRawQuery(), params);
			parse(new String(x.getRequestBody().readAllBytes(), UTF_8), params);
			Req r = new Req(params);
			Route route = routes.get(path.replaceFirst("^/wechapi/", ""));
			JsonObject env = new JsonObject();
			try {
				if (route == null) { status = 404; throw new Fail("接口不存在"); }
				JsonElement data = route.run(r);
				env.addProperty("code", "0");
				env.addProperty("msg", r.msg);
				env.add("data", data == null ? JsonNull.INSTANCE : data.deepCopy());
				r.top.entrySet().forEach(e -> env.add(e.getKey(), e.getValue()));
			} catch (Fail f) {
				env.addProperty("code", f.code);
				env.addProperty("msg", f.getMessage());
				env.add("data", JsonNull.INSTANCE);
			}
			body = GSON.toJson(urls(env, base)).getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) { out.write(body); }
	}

	static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	/** Makes the /images/ paths kept in the data absolute on this server's own address. */
	static JsonElement urls(JsonElement e, String base) {
		if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> en.setValue(urls(en.getValue(), base)));
		else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, urls(e.getAsJsonArray().get(i), base));
		else if (e.isJsonPrimitive() && e.getAsString().contains("/images/")) return new JsonPrimitive(e.getAsString().replaceAll("(^|,)/images/", "$1" + base + "/images/"));
		return e;
	}

	// ---- small helpers ----

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	static JsonArray page(List<JsonObject> l, Req r) {
		int n;
		try { n = Math.max(1, Integer.parseInt(r.p("pageNo"))); } catch (NumberFormatException e) { n = 1; }
		return array(l.stream().skip((long) (n - 1) * PAGE).limit(PAGE).collect(Collectors.toList()));
	}

	static JsonObject find(List<JsonObject> l, Predicate<JsonObject> p) { return l.stream().filter(p).findFirst().orElse(null); }
	static JsonObject find(List<JsonObject> l, String k, String v) { return v == null ? null : find(l, o -> v.equals(s(o, k))); }

	static JsonObject get(List<JsonObject> l, String k, String v, String what) {
		JsonObject o = find(l, k, v);
		if (o == null) throw new Fail(what + "不存在");
		return o;
	}

	static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) { return l.stream().filter(p).collect(Collectors.toList()); }
	static String nextId(List<JsonObject> l, String k) { return "" + (l.stream().mapToLong(o -> (long) num(s(o, k))).max().orElse(0) + 1); }
	static long count(Set<String> keys, Predicate<String> p) { return keys.stream().filter(p).count(); }
	static boolean hasRole(JsonObject m, String role) { return Arrays.asList(s(m, "roleType").split(",")).contains(role); }
	static double num(String v) { try { return Double.parseDouble(v); } catch (NumberFormatException e) { throw new Fail("数字格式有误：" + v); } }
	/** An order counts as money once paid: payStatus neither 0 nor 2. */
	static boolean paid(JsonObject o) { return !"0".equals(s(o, "payStatus")) && !"2".equals(s(o, "payStatus")); }
	static double sum(List<JsonObject> orders) { return orders.stream().mapToDouble(o -> num(s(o, "price"))).sum(); }
	static String money(double v) { return String.format("%.2f", v); }
	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	static long time(String v) {
		try { return new SimpleDateFormat("yyyy-MM-dd H:m").parse(v).getTime(); } catch (Exception e) { return Long.MAX_VALUE; }
	}
}
