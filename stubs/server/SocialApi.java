// The replacement of the app's own HTTP JSON server, for local runs and tests: the circle's posts
// and members, follows, blocks, remark names, truth-or-dare topics and glances (秋波).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.RongCloud;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class SocialApi {
	/** The chat user as which this server sends its chat messages. */
	private static final String CHAT_ID = "server";
	/** Free glances a day. */
	private static final int GLANCES = 3;
	private static final Map<AppServer, SocialApi> OF = Collections.synchronizedMap(new WeakHashMap<AppServer, SocialApi>());

	private final Store store;
	/** The follows, {follower, followed}, in the order made. */
	private final List<String[]> follows = new ArrayList<String[]>();
	/** userCode -> the members it blocked. */
	private final Map<String, Set<String>> blocks = new HashMap<String, Set<String>>();
	/** userCode -> friendCode -> the remark name the member gave the friend. */
	private final Map<String, Map<String, String>> remarks = new HashMap<String, Map<String, String>>();
	/** sendMessageCode -> a truth-or-dare topic offered to a member for one receiver. */
	private final Map<String, Topic> topics = new HashMap<String, Topic>();
	/** userCode -> the day of its last glance and the glances of that day. */
	private final Map<String, LocalDate> glanceDay = new HashMap<String, LocalDate>();
	private final Map<String, Integer> glanceCount = new HashMap<String, Integer>();

	/** A truth-or-dare topic: who asks whom, the charm it promises, whether sent and rewarded. */
	private static final class Topic {
		String sender;
		String receiver;
		String title;
		int charm;
		boolean sent;
		boolean answered;
	}

	SocialApi(AppServer server) {
		this.store = server.store;
		OF.put(server, this);
		server.routeAuth("fate/circleBlog.json", this::circleBlogs);
		server.routeAuth("communityCircle/getCommunityUserList.json", this::circleMembers);
		server.routeAuth("usercenter/getUserAttention.json", this::attention);
		server.routeAuth("usercenter/getsameAttributeUserList.json", this::sameMembers);
		server.routeAuth("usercenter/attention.json", this::follow);
		server.routeAuth("usercenter/blocked.json", this::block);
		server.routeAuth("usercenter/updateFriendName.json", this::remark);
		server.routeAuth("usercenter/getuserBackupName.json", this::remarks);
		server.routeAuth("topic/messageTemplate.json", this::topicOffers);
		server.routeAuth("topic/sendTopicMessage.json", this::sendTopic);
		server.routeAuth("topic/answerTopicMessage.json", this::answerTopic);
		server.routeAuth("topic/getGroupMessageTemplate.json", this::glanceTemplates);
		server.routeAuth("topic/sendGroupMessage.json", this::sendGlance);
	}

	/** The SocialApi of server. */
	static SocialApi of(AppServer server) {
		return OF.get(server);
	}

	private boolean follows(String follower, String followed) {
		for (String[] f : follows) {
			if (f[0].equals(follower) && f[1].equals(followed)) {
				return true;
			}
		}
		return false;
	}

	/** The members userCode follows (side 0) or its fans (side 1), the latest first. */
	private List<String> related(String userCode, int side) {
		List<String> all = new ArrayList<String>();
		for (String[] f : follows) {
			if (f[side].equals(userCode)) {
				all.add(0, f[1 - side]);
			}
		}
		return all;
	}

	int attentionCount(String userCode) {
		return related(userCode, 0).size();
	}

	int fansCount(String userCode) {
		return related(userCode, 1).size();
	}

	/** UserObject.isAttend: 0 none, 1 me follows other, 2 other follows me, 3 both. */
	int isAttend(String me, String other) {
		return (follows(me, other) ? 1 : 0) + (follows(other, me) ? 2 : 0);
	}

	boolean blocked(String by, String whom) {
		return blocks.containsKey(by) && blocks.get(by).contains(whom);
	}

	/** The members with a profile. */
	private List<Store.User> members() {
		List<Store.User> all = new ArrayList<Store.User>();
		for (Store.User u : store.users.values()) {
			if (u.name != null) {
				all.add(u);
			}
		}
		return all;
	}

	private Store.User member(String userCode) throws ApiException {
		Store.User u = store.user(userCode);
		if (u == null) {
			throw new ApiException(10002, "该用户不存在");
		}
		return u;
	}

	private List<JsonObject> usersJson(List<String> codes) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (String code : codes) {
			all.add(store.userJson(store.user(code)));
		}
		return all;
	}

	/**
	 * The posts of the member's circle, newest first (minTime, maxTime, items): queryType 2 the
	 * page older than queryDate, 1 those newer than queryDate, otherwise (or without queryDate) the
	 * newest page.
	 */
	private Object circleBlogs(Req r) {
		String date = r.str("queryDate") == null ? "" : r.str("queryDate");
		int type = r.num("queryType", 0);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (int i = store.blogs.size() - 1; i >= 0 && items.size() < Store.PAGE_SIZE; i--) {
			Store.Blog b = store.blogs.get(i);
			int age = date.isEmpty() ? 0 : b.createTime.compareTo(date);
			if (r.user.enterpriseCode != null && r.user.enterpriseCode.equals(store.user(b.createrCode).enterpriseCode)
					&& (date.isEmpty() || !(type == 2 && age >= 0) && !(type == 1 && age <= 0))) {
				items.add(store.blogJson(b, r.user));
			}
		}
		return store.timePage(items, "createTime");
	}

	private Object circleMembers(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Store.User u : members()) {
			if (u.enterpriseCode != null && u.enterpriseCode.equals(r.str("communityCode"))) {
				all.add(store.userJson(u));
			}
		}
		return store.page(all, r.num("pageIndex", 1));
	}

	/** queryType 1 whom userCode follows, 2 its fans, 3 its friends (both follow); the latest first. */
	private Object attention(Req r) {
		String code = r.str("userCode") == null ? r.user.userCode : r.str("userCode");
		int type = r.num("queryType", 1);
		List<String> codes = related(code, type == 2 ? 1 : 0);
		if (type == 3) {
			codes.removeIf(c -> !follows(c, code));
		}
		return store.page(usersJson(codes), r.num("pageIndex", 1));
	}

	/** The other members: queryType 1 of the circle keyword, 2 of the hometown keyword, 3 named with it. */
	private Object sameMembers(Req r) {
		String word = r.str("keyword") == null ? "" : r.str("keyword");
		int type = r.num("queryType", 3);
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Store.User u : members()) {
			boolean same = type == 1 ? word.equals(u.enterpriseCode) : type == 2 ? word.equals(u.hometown) : u.name.contains(word);
			if (same && u != r.user) {
				all.add(store.userJson(u));
			}
		}
		return store.page(all, r.num("pageIndex", 1));
	}

	/** optType 1 follows friendCode, 2 takes the follow back. */
	private Object follow(Req r) throws ApiException {
		Store.User friend = member(r.str("friendCode"));
		if (friend == r.user) {
			throw new ApiException(10002, "不能关注自己");
		}
		follows.removeIf(f -> f[0].equals(r.user.userCode) && f[1].equals(friend.userCode));
		if (r.num("optType", 1) == 1) {
			follows.add(new String[] { r.user.userCode, friend.userCode });
		}
		return null;
	}

	/** optType 1 blocks the messages of blackUserCode, 2 lets them through again. */
	private Object block(Req r) throws ApiException {
		Store.User other = member(r.str("blackUserCode"));
		Set<String> mine = blocks.computeIfAbsent(r.user.userCode, k -> new LinkedHashSet<String>());
		if (r.num("optType", 1) == 1) {
			mine.add(other.userCode);
		} else {
			mine.remove(other.userCode);
		}
		return null;
	}

	private Object remark(Req r) throws ApiException {
		Store.User friend = member(r.str("friendCode"));
		remarks.computeIfAbsent(r.user.userCode, k -> new HashMap<String, String>()).put(friend.userCode, r.str("backupName"));
		return null;
	}

	/** UserBackupName list: the remark names the member gave. */
	private Object remarks(Req r) {
		JsonArray all = new JsonArray();
		for (Map.Entry<String, String> e : remarks.getOrDefault(r.user.userCode, new HashMap<String, String>()).entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("userCode", e.getKey());
			o.addProperty("name", e.getValue());
			o.addProperty("headImg", store.user(e.getKey()).headUrl);
			all.add(o);
		}
		return all;
	}

	/**
	 * MessageObject list: the truth (optType 1) or dare (2) templates, each offered for a member of
	 * the other sex in turn as receiver (the newest members first), with a new sendMessageCode.
	 */
	private Object topicOffers(Req r) {
		List<Store.User> others = members();
		others.removeIf(u -> u.sex == r.user.sex);
		Collections.reverse(others);
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : Store.data("messageTemplates").getAsJsonArray()) {
			JsonObject t = e.getAsJsonObject();
			if (others.isEmpty() || t.get("type").getAsInt() != r.num("optType", 1)) {
				continue;
			}
			Store.User to = others.get(all.size() % others.size());
			Topic topic = new Topic();
			topic.sender = r.user.userCode;
			topic.receiver = to.userCode;
			topic.title = t.get("title").getAsString();
			topic.charm = t.get("charm").getAsInt();
			String code = store.code("T");
			topics.put(code, topic);
			JsonObject o = new JsonObject();
			o.add("messageCode", t.get("messageCode"));
			o.addProperty("sendMessageCode", code);
			o.addProperty("title", topic.title);
			o.addProperty("charm", topic.charm);
			o.addProperty("userCode", to.userCode);
			o.addProperty("name", to.name);
			o.addProperty("headImg", to.headUrl);
			all.add(o);
		}
		return store.page(all, r.num("pageIndex", 1));
	}

	/** Sends an offered topic to its receiver as a chat message (contentType 8, charm in duration). */
	private Object sendTopic(Req r) throws ApiException {
		Topic t = topics.get(r.str("sendMessageCode"));
		if (t == null || t.sent || !t.sender.equals(r.user.userCode)) {
			throw new ApiException(10002, "该话题已失效");
		}
		t.sent = true;
		JsonObject msg = chatMessage(r.user, t.title, 8, 1);
		msg.addProperty("duration", String.valueOf(t.charm));
		push(r.user.userCode, t.receiver, msg);
		return null;
	}

	/** The asker is satisfied with the answer: the receiver gets the promised charm, once. */
	private Object answerTopic(Req r) throws ApiException {
		Topic t = topics.get(r.str("sendMessageCode"));
		if (t == null || !t.sent || !t.sender.equals(r.user.userCode)) {
			throw new ApiException(10002, "该话题不存在");
		}
		if (t.answered) {
			throw new ApiException(10002, "已加分");
		}
		t.answered = true;
		store.user(t.receiver).charm += t.charm;
		return null;
	}

	private int glancesToday(String userCode) {
		return LocalDate.now().equals(glanceDay.get(userCode)) ? glanceCount.get(userCode) : 0;
	}

	/** The glance templates (MessageObject), and sendTag: 0 while free glances are left today, else 1. */
	private Object glanceTemplates(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement t : Store.data("groupTemplates").getAsJsonArray()) {
			all.add(t.getAsJsonObject());
		}
		JsonObject o = store.page(all, r.num("pageIndex", 1));
		o.addProperty("sendTag", glancesToday(r.user.userCode) < GLANCES ? 0 : 1);
		return o;
	}

	/** Sends the glance template messageCode to every member of the other sex (chatType 20). */
	private Object sendGlance(Req r) throws ApiException {
		JsonObject template = null;
		for (JsonElement t : Store.data("groupTemplates").getAsJsonArray()) {
			if (t.getAsJsonObject().get("messageCode").getAsString().equals(r.str("messageCode"))) {
				template = t.getAsJsonObject();
			}
		}
		if (template == null) {
			throw new ApiException(10002, "请选择一个话题");
		}
		int sent = glancesToday(r.user.userCode);
		if (sent >= GLANCES) {
			throw new ApiException(10002, "每日三次免费秋波已用尽");
		}
		glanceDay.put(r.user.userCode, LocalDate.now());
		glanceCount.put(r.user.userCode, sent + 1);
		for (Store.User u : members()) {
			if (u.sex != 0 && r.user.sex != 0 && u.sex != r.user.sex) {
				push(r.user.userCode, u.userCode, chatMessage(r.user, template.get("title").getAsString(), 2, 20));
			}
		}
		return null;
	}

	/** A chat message from sender as the app's MessageDetailModel. */
	static JsonObject chatMessage(Store.User sender, String text, int contentType, int chatType) {
		JsonObject o = new JsonObject();
		o.addProperty("sendId", sender.userCode);
		o.addProperty("sendName", sender.name);
		o.addProperty("sendUrl", sender.headUrl);
		o.addProperty("message", text);
		o.addProperty("contentType", contentType);
		o.addProperty("chatType", chatType);
		o.addProperty("sendTime", System.currentTimeMillis());
		return o;
	}

	/**
	 * Sends msg to the chat user to, through the chat cloud (as the user CHAT_ID, connected for
	 * the send), unless to blocked from.
	 */
	void push(String from, String to, JsonObject msg) {
		if (blocked(to, from)) {
			return;
		}
		final String text = msg.toString();
		final RongIMClient[] client = new RongIMClient[1];
		class Send implements RongIMClient.ConnectCallback, RongIMClient.SendMessageCallback {
			public void onSuccess(String userId) {
				client[0].sendMessage(RongIMClient.ConversationType.PRIVATE, to, TextMessage.obtain(text), this);
			}

			public void onSuccess() {
			}

			public void onError(ErrorCode errorCode) {
			}
		}
		client[0] = RongIMClient.connect(RongCloud.getToken(CHAT_ID), new Send());
	}
}
