// The replacement of the app's own HTTP JSON server, for local runs and tests: members' profiles,
// pictures and counts, gifts, ingot packages and payment orders, prizes, the rankings, feedback.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class MeApi {
	private static final Map<AppServer, MeApi> OF = Collections.synchronizedMap(new WeakHashMap<AppServer, MeApi>());

	private final AppServer server;
	private final Store store;
	/** The gifts on offer (GiftModel keys). */
	private final JsonArray giftTypes = Store.data("gifts").getAsJsonArray();
	/** The ingot packages (IngotObject keys, and ingotCount: the ingots one buys). */
	private final JsonArray packages = Store.data("ingots").getAsJsonArray();
	/** The prizes (ExchangeModel keys), with their stock now. */
	private final JsonArray prizes = Store.data("prizes").getAsJsonArray();
	/** The gifts sent, {giftCode, from, to}, oldest first. */
	private final List<String[]> gifts = new ArrayList<String[]>();
	/** orderId -> an order of an ingot package, in the order made. */
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** The feedback sent: {userCode, content, createTime}. */
	public final List<String[]> suggestions = new ArrayList<String[]>();

	private static final class Order {
		String userCode;
		int ingots;
		boolean paid;
	}

	MeApi(AppServer server) {
		this.server = server;
		this.store = server.store;
		OF.put(server, this);
		server.routeAuth("usercenter/getUserInfo.json", this::userInfo);
		server.routeAuth("usercenter/getUserPic.json", r -> store.page(pictures(r.str("userCode"), r.user), r.num("pageIndex", 1)));
		server.routeAuth("usercenter/getUserGift.json", r -> store.page(received(r.str("userCode")), r.num("pageIndex", 1)));
		server.routeAuth("gift/giftList.json", r -> store.page(copies(giftTypes, null), r.num("pageIndex", 1)));
		server.routeAuth("gift/sendGift.json", this::sendGift);
		server.routeAuth("prize/ingotList.json", r -> store.page(copies(packages, "ingotCount"), r.num("pageIndex", 1)));
		server.routeAuth("payment/weixinPayment.json", this::pay);
		server.routeAuth("prize/prizeList.json", r -> store.page(copies(prizes, null), r.num("pageIndex", 1)));
		server.routeAuth("prize/exchangePrize.json", this::exchange);
		server.routeAuth("charm/charmList.json", this::ranking);
		server.routeAuth("usercenter/getUserTally.json", r -> tally(new JsonObject(), r.user));
		server.routeAuth("common/suggestion.json", this::suggestion);
	}

	/** The MeApi of server (for tests). */
	public static MeApi of(AppServer server) {
		return OF.get(server);
	}

	/** The entry of list whose key has value, or null. */
	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Copies of list's entries, without the key hidden (null: none). */
	private static List<JsonObject> copies(JsonArray list, String hidden) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			if (hidden != null) {
				o.remove(hidden);
			}
			all.add(o);
		}
		return all;
	}

	/** One BlogModel for each picture of userCode's posts, the newest first (blogPic: the picture). */
	private List<JsonObject> pictures(String userCode, Store.User viewer) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (int i = store.blogs.size() - 1; i >= 0; i--) {
			Store.Blog b = store.blogs.get(i);
			if (!b.createrCode.equals(userCode)) {
				continue;
			}
			for (String pic : b.pics) {
				JsonObject o = store.blogJson(b, viewer);
				o.addProperty("blogPic", pic);
				all.add(o);
			}
		}
		return all;
	}

	/** The gifts userCode received (GiftModel, with sendName and send_code), the latest first. */
	private List<JsonObject> received(String userCode) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (String[] g : gifts) {
			if (g[2].equals(userCode)) {
				JsonObject o = find(giftTypes, "giftCode", g[0]).deepCopy();
				o.addProperty("sendName", store.user(g[1]).name);
				o.addProperty("send_code", g[1]);
				all.add(0, o);
			}
		}
		return all;
	}

	/** Adds u's counts (UserTallyModel) to o. */
	JsonObject tally(JsonObject o, Store.User u) {
		SocialApi social = SocialApi.of(server);
		o.addProperty("charm", u.charm);
		o.addProperty("ingot", u.ingot);
		o.addProperty("coin", u.coin);
		o.addProperty("picCount", pictures(u.userCode, null).size());
		o.addProperty("giftCount", received(u.userCode).size());
		o.addProperty("attentionCount", social.attentionCount(u.userCode));
		o.addProperty("fansCount", social.fansCount(u.userCode));
		return o;
	}

	/** Another member's UserObject with its counts, isAttend and isBlack; records the visit. */
	private Object userInfo(Req r) throws ApiException {
		Store.User u = store.user(r.str("userCode"));
		if (u == null) {
			throw new ApiException(10002, "该用户不存在");
		}
		store.recordVisit(r.user.userCode, u.userCode);
		SocialApi social = SocialApi.of(server);
		if (u != r.user) {
			FeedApi.notice(server, r.user, u.userCode, 23, "刚刚查看了你的主页");
		}
		JsonObject o = tally(store.userJson(u), u);
		o.addProperty("isAttend", social.isAttend(r.user.userCode, u.userCode));
		o.addProperty("isBlack", social.blocked(r.user.userCode, u.userCode) ? 1 : 0);
		return o;
	}

	/** The sender pays the gift's ingots; the receiver gets the gift and its charm. */
	private Object sendGift(Req r) throws ApiException {
		JsonObject gift = find(giftTypes, "giftCode", r.str("giftCode"));
		Store.User to = store.user(r.str("friendCode"));
		if (gift == null || to == null) {
			throw new ApiException(10002, "礼物或用户不存在");
		}
		int price = gift.get("ingotCount").getAsInt();
		if (r.user.ingot < price) {
			throw new ApiException(10002, "你的元宝数不足，请充值！");
		}
		r.user.ingot -= price;
		to.charm += gift.get("charm").getAsInt();
		gifts.add(new String[] { r.str("giftCode"), r.user.userCode, to.userCode });
		// chatType 22: the receiver's counts changed (its app fetches them again)
		SocialApi.of(server).push(r.user.userCode, to.userCode, SocialApi.chatMessage(r.user, "[礼物]", 7, 22));
		return null;
	}

	/**
	 * Makes an order for the ingot package named (at its disPrice); the billing service has not
	 * been paid, so the answer is a refusal and nothing is credited (see lastOrder, markPaid).
	 */
	private Object pay(Req r) throws ApiException {
		JsonObject pack = find(packages, "name", r.str("name"));
		if (pack == null || !pack.get("disPrice").getAsString().equals(r.str("disPrice"))) {
			throw new ApiException(10002, "该套餐不存在");
		}
		Order order = new Order();
		order.userCode = r.user.userCode;
		order.ingots = pack.get("ingotCount").getAsInt();
		orders.put(store.code("O"), order);
		throw new ApiException(10002, "订单未支付");
	}

	/** The latest order of userCode, or null (for tests). */
	public String lastOrder(String userCode) {
		synchronized (store) {
			String last = null;
			for (Map.Entry<String, Order> e : orders.entrySet()) {
				if (e.getValue().userCode.equals(userCode)) {
					last = e.getKey();
				}
			}
			return last;
		}
	}

	/** Marks an order paid and credits its ingots, once (for tests); false if unknown or paid. */
	public boolean markPaid(String orderId) {
		synchronized (store) {
			Order order = orders.get(orderId);
			if (order == null || order.paid) {
				return false;
			}
			order.paid = true;
			store.user(order.userCode).ingot += order.ingots;
			return true;
		}
	}

	/** Takes the prize's coins from the member and one from its stock. */
	private Object exchange(Req r) throws ApiException {
		JsonObject prize = find(prizes, "prizeCode", r.str("prizeCode"));
		if (prize == null || prize.get("stockCount").getAsInt() < 1) {
			throw new ApiException(10002, "该奖品已兑完");
		}
		int price = prize.get("integralCount").getAsInt();
		if (r.user.coin < price) {
			throw new ApiException(10002, "你的爱币数不足，请充值！");
		}
		r.user.coin -= price;
		prize.addProperty("stockCount", prize.get("stockCount").getAsInt() - 1);
		return null;
	}

	/**
	 * CharmObjectPager: optType 1 the women by charm, 3 the men by charm, 2 all members by ingots;
	 * seq is the place, page.total the count of pages, myInfo the member's own place if ranked.
	 */
	private Object ranking(Req r) {
		int type = r.num("optType", 1);
		List<Store.User> ranked = new ArrayList<Store.User>();
		for (Store.User u : store.users.values()) {
			if (u.name != null && (type == 2 || u.sex == (type == 1 ? 2 : 1))) {
				ranked.add(u);
			}
		}
		ranked.sort((a, b) -> type == 2 ? b.ingot - a.ingot : b.charm - a.charm);
		List<JsonObject> all = new ArrayList<JsonObject>();
		JsonObject mine = null;
		for (Store.User u : ranked) {
			JsonObject o = new JsonObject();
			o.addProperty("seq", all.size() + 1);
			o.addProperty("userCode", u.userCode);
			o.addProperty("name", u.name);
			o.addProperty("headUrl", u.headUrl);
			o.addProperty("charm", u.charm);
			o.addProperty("ingot", u.ingot);
			o.addProperty("enterpriseName", u.enterpriseName);
			all.add(o);
			mine = u == r.user ? o : mine;
		}
		JsonObject page = store.page(all, r.num("pageIndex", 1));
		page.getAsJsonObject("page").addProperty("total", (all.size() + Store.PAGE_SIZE - 1) / Store.PAGE_SIZE);
		page.add("myInfo", mine);
		return page;
	}

	private Object suggestion(Req r) {
		suggestions.add(new String[] { r.user.userCode, r.str("content"), Store.now() });
		return null;
	}
}
