// The replacement of the app's own HTTP JSON server, for local runs and tests: accounts (codes,
// register, password, sign-in), profiles, cities and circles, the daily login reward, notices.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class AccountApi {
	private final AppServer server;
	private final Store store;
	private final Random random = new Random();
	/** The last code sent to each mobile: {code, verificationMsgId, type}. */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	/** "platform/platformKey" of third-party sign-ins -> userCode. */
	private final Map<String, String> platformUsers = new HashMap<String, String>();
	/** The app version a login answer announces (VersionModel); a test may publish a newer one. */
	public final JsonObject version = Store.data("version").getAsJsonObject();
	/** userCode -> the day of the last rewarded login and the count of successive such days. */
	private final Map<String, LocalDate> rewardDay = new HashMap<String, LocalDate>();
	private final Map<String, Integer> rewardDays = new HashMap<String, Integer>();
	/** userCode -> charm, coin, ingot as the last login reward answer told them. */
	private final Map<String, int[]> toldScore = new HashMap<String, int[]>();
	/** userCode -> the likes, comments and visits already counted in a notice. */
	private final Map<String, Set<Object>> toldNotify = new HashMap<String, Set<Object>>();

	AccountApi(AppServer server) {
		this.server = server;
		this.store = server.store;
		server.route("pub/getVerification.json", this::verification);
		server.route("user/register.json", this::register);
		server.route("user/fogetpassword.json", this::newPassword);
		server.route("login/login.json", this::login);
		server.route("login/loginForThirdPlatForm.json", this::platformLogin);
		server.route("common/getconfig.json", r -> store.config);
		server.route("common/getCityCode.json", this::cityCode);
		server.route("communityCircle/getRecommendCommunityList.json", this::recommendCircles);
		server.route("community/searchCommunity.json", this::searchCircles);
		server.routeAuth("user/updateUserInfo.json", this::updateUser);
		server.routeAuth("usercenter/updateUserSignature.json", this::signature);
		server.routeAuth("score/loginScore.json", this::loginScore);
		server.routeAuth("fate/indexNotify.json", this::notify);
	}

	/** The code last sent to mobile (the SMS a tester would read), or null. */
	public String lastCode(String mobile) {
		synchronized (store) {
			String[] c = codes.get(mobile);
			return c == null ? null : c[0];
		}
	}

	private Object verification(Req r) throws ApiException {
		String mobile = r.str("mobile");
		int type = r.num("type", 1);
		if (type == 1 && store.byMobile(mobile) != null) {
			throw new ApiException(10002, "该手机号已注册");
		}
		if (type == 2 && store.byMobile(mobile) == null) {
			throw new ApiException(10002, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		String msgId = store.code("V");
		codes.put(mobile, new String[] { code, msgId, String.valueOf(type) });
		System.out.println("SMS to " + mobile + ": 验证码 " + code);
		JsonObject o = new JsonObject();
		o.addProperty("verificationMsgId", msgId);
		return o;
	}

	/** Takes the code the request quotes, if it is the one last sent to its mobile for type. */
	private void useCode(Req r, int type) throws ApiException {
		String[] c = codes.get(r.str("mobile"));
		if (c == null || !c[0].equals(r.str("verification")) || !c[1].equals(r.str("verificationMsgId"))
				|| !c[2].equals(String.valueOf(type))) {
			throw new ApiException(10002, "验证码错误");
		}
		codes.remove(r.str("mobile"));
	}

	private Object register(Req r) throws ApiException {
		if (store.byMobile(r.str("mobile")) != null) {
			throw new ApiException(10002, "该手机号已注册");
		}
		useCode(r, 1);
		Store.User u = store.newUser();
		u.mobile = r.str("mobile");
		u.password = r.str("password");
		JsonObject o = new JsonObject();
		o.addProperty("userCode", u.userCode);
		o.addProperty("token", u.token);
		return o;
	}

	private Object newPassword(Req r) throws ApiException {
		Store.User u = store.byMobile(r.str("mobile"));
		if (u == null) {
			throw new ApiException(10002, "该手机号未注册");
		}
		useCode(r, 2);
		u.password = r.str("password");
		return null;
	}

	private Object login(Req r) throws ApiException {
		Store.User u = store.byMobile(r.str("mobile"));
		if (u == null || !u.password.equals(r.str("password"))) {
			throw new ApiException(10002, "手机号或密码错误");
		}
		return signIn(u);
	}

	private Object platformLogin(Req r) throws ApiException {
		String key = r.str("platform") + "/" + r.str("platformKey");
		Store.User u = store.user(platformUsers.get(key));
		if (u == null) {
			u = store.newUser();
			platformUsers.put(key, u.userCode);
		}
		return signIn(u);
	}

	/** A new token for u: LoginResp, or result 20000 while u has no profile yet. */
	private Object signIn(Store.User u) throws ApiException {
		u.token = java.util.UUID.randomUUID().toString();
		u.loginTime = Store.now();
		JsonObject o = new JsonObject();
		o.addProperty("token", u.token);
		o.addProperty("userCode", u.userCode);
		if (u.name == null) {
			throw new ApiException(20000, "请完善个人资料", o);
		}
		o.add("verison", version);
		o.add("userObject", MeApi.of(server).tally(store.selfJson(u), u));
		return o;
	}

	/** The city (CityModel) with key or value, and its province; null if none. */
	private JsonObject[] city(String key, String value) {
		for (JsonElement p : store.config.getAsJsonArray("cityList")) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("childList")) {
				JsonObject city = c.getAsJsonObject();
				if (city.get("key").getAsString().equals(key) || city.get("value").getAsString().equals(value)) {
					return new JsonObject[] { city, p.getAsJsonObject() };
				}
			}
		}
		return null;
	}

	private Object cityCode(Req r) throws ApiException {
		String name = r.str("cityName");
		JsonObject[] city = city(null, name);
		if (city == null && name != null) {
			city = city(null, name + "市");
		}
		if (city == null) {
			throw new ApiException(10002, "暂不支持该城市");
		}
		JsonObject o = new JsonObject();
		o.add("cityCode", city[0].get("key"));
		return o;
	}

	/** A circle as CircleObject, with its member count; isAdd 1 for the circle enterpriseCode. */
	private JsonObject circleJson(JsonObject c, String enterpriseCode) {
		JsonObject o = c.deepCopy();
		o.remove("cityCode");
		String code = c.get("communityCode").getAsString();
		int n = 0;
		for (Store.User u : store.users.values()) {
			if (code.equals(u.enterpriseCode)) {
				n++;
			}
		}
		o.addProperty("userCount", n);
		o.addProperty("isAdd", code.equals(enterpriseCode) ? 1 : 0);
		return o;
	}

	/** Circles of the city the member is in or comes from first, then the others. */
	private Object recommendCircles(Req r) {
		List<JsonObject> near = new ArrayList<JsonObject>();
		List<JsonObject> far = new ArrayList<JsonObject>();
		for (JsonElement c : store.circles) {
			String city = c.getAsJsonObject().get("cityCode").getAsString();
			boolean isNear = city.equals(r.str("nowCity")) || city.equals(r.str("homeCity"));
			(isNear ? near : far).add(circleJson(c.getAsJsonObject(), r.str("enterpriseCode")));
		}
		near.addAll(far);
		return store.page(near, r.num("pageIndex", 1));
	}

	private Object searchCircles(Req r) {
		String word = r.str("keyWord") == null ? "" : r.str("keyWord");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement c : store.circles) {
			if (c.getAsJsonObject().get("name").getAsString().contains(word)) {
				found.add(circleJson(c.getAsJsonObject(), null));
			}
		}
		return store.page(found, r.num("pageIndex", 1));
	}

	/** Stores the profile fields sent; answers the member's own UserObject. */
	private Object updateUser(Req r) {
		Store.User u = r.user;
		String name = r.str("nikename") != null ? r.str("nikename") : r.str("name");
		if (name != null) {
			u.name = name;
		}
		if (r.str("userDesc") != null) {
			u.userDesc = r.str("userDesc");
		}
		u.sex = r.num("sex", u.sex);
		u.emotionStatus = r.num("emotionStatus", u.emotionStatus);
		if (r.str("birtaday") != null) {
			u.birtaday = r.str("birtaday");
			u.age = Store.age(u.birtaday);
		}
		JsonObject[] home = city(r.str("homeCityCode"), null);
		if (home != null) {
			u.hometown = home[0].get("key").getAsString();
			u.hometownName = home[0].get("value").getAsString();
			u.homeProvince = home[1].get("key").getAsString();
			u.homeProvinceName = home[1].get("value").getAsString();
		}
		if (r.str("nowCityCode") != null) {
			u.nowtown = r.str("nowCityCode");
		}
		for (JsonElement c : store.circles) {
			JsonObject circle = c.getAsJsonObject();
			if (circle.get("communityCode").getAsString().equals(r.str("enterpriseCode"))) {
				u.enterpriseCode = u.circleId = r.str("enterpriseCode");
				u.enterpriseName = u.circleName = circle.get("name").getAsString();
			}
		}
		if (r.str("headImg") != null) {
			u.headUrl = server.savePicture(r.str("headImg"));
		}
		return MeApi.of(server).tally(store.selfJson(u), u);
	}

	private Object signature(Req r) {
		r.user.signature = r.str("signature");
		r.user.userDesc = r.str("signature");
		return null;
	}

	/**
	 * The first call of a day rewards the login: the reward of the count of successive days
	 * (loginScore.json, the last one for longer runs). The sums are what charm, coin and ingot
	 * gained since the previous answer.
	 */
	private Object loginScore(Req r) {
		Store.User u = r.user;
		JsonArray rewards = Store.data("loginScore").getAsJsonArray();
		LocalDate today = LocalDate.now();
		LocalDate last = rewardDay.get(u.userCode);
		int[] told = toldScore.containsKey(u.userCode) ? toldScore.get(u.userCode) : new int[] { u.charm, u.coin, u.ingot };
		JsonObject score = new JsonObject();
		int loginTimes = 0;
		if (!today.equals(last)) {
			loginTimes = today.minusDays(1).equals(last) ? rewardDays.get(u.userCode) + 1 : 1;
			rewardDay.put(u.userCode, today);
			rewardDays.put(u.userCode, loginTimes);
			JsonObject reward = rewards.get(Math.min(loginTimes, rewards.size()) - 1).getAsJsonObject();
			u.charm += reward.get("charmCount").getAsInt();
			u.coin += reward.get("syceeCount").getAsInt();
			u.ingot += reward.get("scoreCount").getAsInt();
			score.add("charmCount", reward.get("charmCount"));
			score.add("coinCount", reward.get("syceeCount"));
			score.add("ingotCount", reward.get("scoreCount"));
		}
		score.addProperty("sumCharmCount", u.charm - told[0]);
		score.addProperty("sumCoinCount", u.coin - told[1]);
		score.addProperty("sumIngotCount", u.ingot - told[2]);
		toldScore.put(u.userCode, new int[] { u.charm, u.coin, u.ingot });
		JsonObject o = new JsonObject();
		o.add("score", score);
		o.add("items", rewards);
		o.addProperty("loginTimes", loginTimes);
		return o;
	}

	/** IndexNotify items: the likes, comments and visits the member got since the last notice. */
	private Object notify(Req r) {
		String me = r.user.userCode;
		Set<Object> told = toldNotify.computeIfAbsent(me, k -> new HashSet<Object>());
		int zans = 0;
		int comments = 0;
		int visits = 0;
		for (Store.Like l : store.likes) {
			if (!l.userCode.equals(me) && me.equals(store.blog(l.blogCode).createrCode) && told.add(l)) {
				zans++;
			}
		}
		for (Store.Comment c : store.comments) {
			if (!c.createrCode.equals(me) && me.equals(store.blog(c.blogCode).createrCode) && told.add(c)) {
				comments++;
			}
		}
		for (Store.Visit v : store.visits) {
			if (v.visited.equals(me) && told.add(v)) {
				visits++;
			}
		}
		JsonArray items = new JsonArray();
		addNotice(items, "zan", zans, "有" + zans + "人赞了你");
		addNotice(items, "comment", comments, "有" + comments + "条新评论");
		addNotice(items, "view", visits, "有" + visits + "人看过你");
		return items;
	}

	private static void addNotice(JsonArray items, String code, int count, String content) {
		if (count > 0) {
			JsonObject o = new JsonObject();
			o.addProperty("code", code);
			o.addProperty("content", content);
			items.add(o);
		}
	}
}
