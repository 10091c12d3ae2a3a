// The replacement of the app's own HTTP JSON server, for local runs and tests: the state it shares
// between its endpoints (users, posts, comments, likes, profile visits) and what the operators
// create, read from the data files under /server/data/.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
	/** The text of the app's string token_invalid. */
	public static final String TOKEN_INVALID = "token无效";
	public static final int PAGE_SIZE = 15;

	/** A member; its fields are the app's UserObject keys, the transient ones are never sent. */
	public static final class User {
		public String userCode;
		public transient String mobile;
		public transient String password;
		public transient String token;
		public transient String imToken;
		public String name;
		public String headUrl;
		public int sex;
		public int age;
		public int emotionStatus;
		public String birtaday;
		public String hometown;
		public String hometownName;
		public String homeProvince;
		public String homeProvinceName;
		public String nowtown;
		public String enterpriseCode;
		public String enterpriseName;
		public String circleId;
		public String circleName;
		public String signature;
		public String userDesc;
		public int charm;
		public int ingot;
		public int coin;
		public String loginTime;
	}

	/** A post. */
	public static final class Blog {
		public String blogCode;
		public String createrCode;
		public String content;
		/** The topic code, or null. */
		public String communityCode;
		public final List<String> pics = new ArrayList<String>();
		public String createTime;
	}

	/** A comment on a post; reCommentCode names the comment it answers, if any. */
	public static final class Comment {
		public String commentCode;
		public String blogCode;
		public String createrCode;
		public String content;
		public String reCommentCode;
		public String createTime;
	}

	/** A like of a post. */
	public static final class Like {
		public String blogCode;
		public String userCode;
		public String createTime;
	}

	/** A visit of a profile. */
	public static final class Visit {
		public String visitor;
		public String visited;
		public String createTime;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Oldest first, as for the lists below. */
	public final List<Blog> blogs = new ArrayList<Blog>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Like> likes = new ArrayList<Like>();
	public final List<Visit> visits = new ArrayList<Visit>();
	/** ConfigResponse: cityList (provinces with their cities in childList), industryList. */
	public final JsonObject config = data("config").getAsJsonObject();
	/** The circles (CircleObject keys, and cityCode: the city a circle is in). */
	public final JsonArray circles = data("circles").getAsJsonArray();
	/** The topics (TopicObject keys). */
	public final JsonArray topics = data("topics").getAsJsonArray();
	private int serial;

	/** A data file, /server/data/NAME.json. */
	public static JsonElement data(String name) {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/server/data/" + name + ".json"),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new code: the prefix and a number no other code of this server has. */
	public String code(String prefix) {
		return prefix + (100000 + ++serial);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A new member with a user code, a sign-in token and an IM token. */
	public User newUser() {
		User u = new User();
		u.userCode = code("U");
		u.token = UUID.randomUUID().toString();
		u.imToken = io.rong.imlib.RongCloud.getToken(u.userCode);
		users.put(u.userCode, u);
		return u;
	}

	public User user(String userCode) {
		return users.get(userCode);
	}

	public User byToken(String token) {
		for (User u : users.values()) {
			if (u.token != null && u.token.equals(token)) {
				return u;
			}
		}
		return null;
	}

	public User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile != null && u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** A member as the app's UserObject. */
	public JsonObject userJson(User u) {
		return AppServer.GSON.toJsonTree(u).getAsJsonObject();
	}

	/** The signed-in member's own UserObject: with its token and IM token. */
	public JsonObject selfJson(User u) {
		JsonObject o = userJson(u);
		o.addProperty("token", u.token);
		o.addProperty("IMToken", u.imToken);
		return o;
	}

	public Blog blog(String blogCode) {
		for (Blog b : blogs) {
			if (b.blogCode.equals(blogCode)) {
				return b;
			}
		}
		return null;
	}

	public int zanCount(Blog b) {
		int n = 0;
		for (Like l : likes) {
			if (l.blogCode.equals(b.blogCode)) {
				n++;
			}
		}
		return n;
	}

	public Like like(Blog b, User u) {
		for (Like l : likes) {
			if (l.blogCode.equals(b.blogCode) && l.userCode.equals(u.userCode)) {
				return l;
			}
		}
		return null;
	}

	public JsonObject topic(String topicCode) {
		for (JsonElement t : topics) {
			if (t.getAsJsonObject().get("topicCode").getAsString().equals(topicCode)) {
				return t.getAsJsonObject();
			}
		}
		return null;
	}

	/** A post as the app's BlogModel, seen by viewer (zanFlag: whether the viewer likes it). */
	public JsonObject blogJson(Blog b, User viewer) {
		User c = user(b.createrCode);
		JsonObject o = new JsonObject();
		o.addProperty("blogCode", b.blogCode);
		o.addProperty("communityCode", b.communityCode);
		JsonObject topic = b.communityCode == null ? null : topic(b.communityCode);
		if (topic != null) {
			o.add("title", topic.get("title"));
		}
		o.addProperty("createrCode", c.userCode);
		o.addProperty("createrName", c.name);
		o.addProperty("createrPic", c.headUrl);
		o.addProperty("sex", String.valueOf(c.sex));
		o.addProperty("age", String.valueOf(c.age));
		o.addProperty("emotionStatus", String.valueOf(c.emotionStatus));
		o.addProperty("content", b.content);
		o.addProperty("blogPic", b.pics.isEmpty() ? null : b.pics.get(0));
		JsonArray picList = new JsonArray();
		for (String p : b.pics) {
			JsonObject pic = new JsonObject();
			pic.addProperty("picCode", b.blogCode + "-" + picList.size());
			pic.addProperty("picPath", p);
			picList.add(pic);
		}
		o.add("picList", picList);
		o.addProperty("createTime", b.createTime);
		int commentCount = 0;
		for (Comment k : comments) {
			if (k.blogCode.equals(b.blogCode)) {
				commentCount++;
			}
		}
		o.addProperty("commentCount", commentCount);
		o.addProperty("zanCount", zanCount(b));
		o.addProperty("zanFlag", viewer != null && like(b, viewer) != null ? 1 : 0);
		return o;
	}

	/** Records that visitor looked at visited's profile (a member's own look is no visit). */
	public void recordVisit(String visitor, String visited) {
		if (visitor.equals(visited)) {
			return;
		}
		for (int i = visits.size() - 1; i >= 0; i--) {
			if (visits.get(i).visitor.equals(visitor) && visits.get(i).visited.equals(visited)) {
				visits.remove(i);
			}
		}
		Visit v = new Visit();
		v.visitor = visitor;
		v.visited = visited;
		v.createTime = now();
		visits.add(v);
	}

	/** A page of items paged by time, as the app reads it: {"maxTime", "minTime", "items"}, newest first. */
	public JsonObject timePage(List<JsonObject> items, String timeKey) {
		JsonObject o = new JsonObject();
		if (!items.isEmpty()) {
			o.add("maxTime", items.get(0).get(timeKey));
			o.add("minTime", items.get(items.size() - 1).get(timeKey));
		}
		o.add("items", AppServer.GSON.toJsonTree(items));
		return o;
	}

	/** The page pageIndex (from 1; less counts as 1) of all, as the app reads it: {"page": {...}, "items": [...]}. */
	public JsonObject page(List<? extends JsonElement> all, int pageIndex) {
		pageIndex = Math.max(pageIndex, 1); // the gift list's first load asks for page 0
		JsonArray items = new JsonArray();
		for (int i = (pageIndex - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < pageIndex * PAGE_SIZE; i++) {
			items.add(all.get(i));
		}
		JsonObject page = new JsonObject();
		page.addProperty("pageIndex", pageIndex);
		page.addProperty("total", all.size());
		page.addProperty("pageSize", PAGE_SIZE);
		JsonObject o = new JsonObject();
		o.add("page", page);
		o.add("items", items);
		return o;
	}

	/**
	 * What b has in common with a, as UserObject.sameAttribute: 4 the circle, 1 the hometown, 2 the
	 * city they live in, 5 the age, 0 none of these.
	 */
	public static int sameAttribute(User a, User b) {
		if (a.circleId != null && a.circleId.equals(b.circleId)) {
			return 4;
		} else if (a.hometown != null && a.hometown.equals(b.hometown)) {
			return 1;
		} else if (a.nowtown != null && a.nowtown.equals(b.nowtown)) {
			return 2;
		} else if (a.age != 0 && a.age == b.age) {
			return 5;
		}
		return 0;
	}

	/** The age reached by now of one born on birtaday (yyyy-MM-dd). */
	public static int age(String birtaday) {
		try {
			Calendar born = Calendar.getInstance();
			born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birtaday));
			Calendar today = Calendar.getInstance();
			int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			return today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}
}
