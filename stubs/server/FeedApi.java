// The replacement of the app's own HTTP JSON server, for local runs and tests: posts, the members'
// deck, likes, comments, profile visitors and topics.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FeedApi {
	private final AppServer server;
	private final Store store;
	/** userCode -> the posts the member skipped in the deck. */
	private final Map<String, Set<String>> skipped = new HashMap<String, Set<String>>();
	/** topicCode -> the members following it. */
	private final Map<String, Set<String>> followers = new HashMap<String, Set<String>>();

	FeedApi(AppServer server) {
		this.server = server;
		this.store = server.store;
		server.routeAuth("blog/createCommunityBlog.json", this::publish);
		server.routeAuth("fate/viewMemberInfo.json", this::members);
		server.routeAuth("blog/replayCommunityBlog.json", this::reply);
		server.routeAuth("fate/getblogDetail.json", this::detail);
		server.routeAuth("fate/getBlogCommentList.json", this::blogComments);
		server.routeAuth("blog/delMyBlog.json", this::delete);
		server.routeAuth("fate/zanByUserList.json", this::zansGiven);
		server.routeAuth("fate/zanByBlogList.json", this::likers);
		server.routeAuth("fate/getZanOfMe.json", this::zansOfMe);
		server.routeAuth("fate/getCommentOfMe.json", this::commentsOfMe);
		server.routeAuth("fate/getviewOfMe.json", this::visitors);
		server.routeAuth("topic/getTopicList.json", r -> topics(r.user, false));
		server.routeAuth("topic/getMyTopicList.json", r -> topics(r.user, true));
		server.routeAuth("topic/attentTopic.json", this::follow);
		server.routeAuth("fate/getTopicBlog.json", this::topicLatest);
		server.routeAuth("fate/getTopicBlogBySeq.json", this::topicRank);
	}

	private Store.Blog blog(Req r) throws ApiException {
		Store.Blog b = store.blog(r.str("blogCode"));
		if (b == null) {
			throw new ApiException(10002, "该动态已删除");
		}
		return b;
	}

	/** The posts, newest first. */
	private List<Store.Blog> newest() {
		List<Store.Blog> all = new ArrayList<Store.Blog>(store.blogs);
		java.util.Collections.reverse(all);
		all.sort((a, b) -> b.createTime.compareTo(a.createTime));
		return all;
	}

	/** u as UserObject, with what it shares with the viewer and a post of its own. */
	private JsonObject userWith(Store.User u, Store.User viewer, Store.Blog b, String time) {
		JsonObject o = store.userJson(u);
		o.addProperty("sameAttribute", Store.sameAttribute(viewer, u));
		if (b != null) {
			o.addProperty("blogCode", b.blogCode);
			o.addProperty("blogPic", b.pics.isEmpty() ? null : b.pics.get(0));
			o.addProperty("blogContent", b.content);
		}
		o.addProperty("pubTime", time);
		return o;
	}

	private Object publish(Req r) {
		Store.Blog b = new Store.Blog();
		b.blogCode = store.code("B");
		b.createrCode = r.user.userCode;
		b.content = r.str("blogContent");
		b.communityCode = r.str("communityCode");
		if (r.data.has("blogImage")) {
			for (JsonElement pic : r.data.getAsJsonArray("blogImage")) {
				b.pics.add(server.savePicture(pic.getAsString()));
			}
		}
		b.createTime = Store.now();
		store.blogs.add(b);
		return store.blogJson(b, r.user);
	}

	/**
	 * The deck: other members of the sex and emotion status asked for (0: any) with their latest
	 * post, unless the viewer liked or skipped that post already; newest posts first.
	 */
	private Object members(Req r) {
		int sex = r.num("sex", 0);
		int emotion = r.num("emotionStatus", 0);
		Set<String> seen = new HashSet<String>();
		Set<String> skips = skipped.getOrDefault(r.user.userCode, new HashSet<String>());
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (Store.Blog b : newest()) {
			Store.User u = store.user(b.createrCode);
			if (!seen.add(u.userCode) || u == r.user || sex != 0 && u.sex != sex
					|| emotion != 0 && u.emotionStatus != emotion || store.like(b, r.user) != null
					|| skips.contains(b.blogCode)) {
				continue;
			}
			if (items.size() < Store.PAGE_SIZE) {
				items.add(userWith(u, r.user, b, b.createTime));
			}
		}
		return store.timePage(items, "pubTime");
	}

	/** replayType 2 likes the post, 5 takes the like back, 6 skips it in the deck, else comments. */
	private Object reply(Req r) throws ApiException {
		Store.Blog b = blog(r);
		int type = r.num("replayType", 0);
		if (type == 2 || type == 5) {
			Store.Like like = store.like(b, r.user);
			if (type == 2 && like == null) {
				like = new Store.Like();
				like.blogCode = b.blogCode;
				like.userCode = r.user.userCode;
				like.createTime = Store.now();
				store.likes.add(like);
				notice(r.user, b, 10, "刚刚赞了你的照片");
			} else if (type == 5) {
				store.likes.remove(like);
			}
			return store.blogJson(b, r.user);
		}
		if (type == 6) {
			skipped.computeIfAbsent(r.user.userCode, k -> new HashSet<String>()).add(b.blogCode);
			return null;
		}
		if (r.str("content") == null || r.str("content").isEmpty()) {
			throw new ApiException(10002, "请输入评论内容");
		}
		Store.Comment c = new Store.Comment();
		c.commentCode = store.code("M");
		c.blogCode = b.blogCode;
		c.createrCode = r.user.userCode;
		c.content = r.str("content");
		c.reCommentCode = r.str("reCommentCode");
		c.createTime = Store.now();
		store.comments.add(c);
		notice(r.user, b, 7, "刚刚评论了你的照片");
		return commentJson(c);
	}

	/** Tells the maker of b over chat of another member's like (chatType 10) or comment (7). */
	private void notice(Store.User from, Store.Blog b, int chatType, String text) {
		if (!from.userCode.equals(b.createrCode)) {
			notice(server, from, b.createrCode, chatType, text);
		}
	}

	/** A notice over chat (chatType 7, 10 or 23) from a member to another, with a messageId of its own. */
	static void notice(AppServer server, Store.User from, String to, int chatType, String text) {
		JsonObject msg = SocialApi.chatMessage(from, text, 2, chatType);
		msg.addProperty("messageId", server.store.code("N"));
		SocialApi.of(server).push(from.userCode, to, msg);
	}

	/** A comment as CommentModel. */
	private JsonObject commentJson(Store.Comment c) {
		Store.User u = store.user(c.createrCode);
		JsonObject o = new JsonObject();
		o.addProperty("commentCode", c.commentCode);
		o.addProperty("createrCode", u.userCode);
		o.addProperty("createrName", u.name);
		o.addProperty("createrPic", u.headUrl);
		o.addProperty("content", c.content);
		o.addProperty("createTime", c.createTime);
		for (Store.Comment to : store.comments) {
			if (to.commentCode.equals(c.reCommentCode)) {
				o.addProperty("reCommentCode", to.commentCode);
				o.addProperty("reCommentUserCode", to.createrCode);
				o.addProperty("reCommentUserName", store.user(to.createrCode).name);
			}
		}
		return o;
	}

	/** The members who liked b, the latest first. */
	private List<JsonObject> likersOf(Store.Blog b) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Store.Like l : store.likes) {
			if (l.blogCode.equals(b.blogCode)) {
				all.add(0, store.userJson(store.user(l.userCode)));
			}
		}
		return all;
	}

	/** PicInfoModel: the post and the first page of its likers. */
	private Object detail(Req r) throws ApiException {
		Store.Blog b = blog(r);
		JsonObject o = store.page(likersOf(b), 1);
		o.add("zanByUserList", o.remove("items"));
		o.add("blogDetail", store.blogJson(b, r.user));
		return o;
	}

	private Object blogComments(Req r) throws ApiException {
		Store.Blog b = blog(r);
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Store.Comment c : store.comments) {
			if (c.blogCode.equals(b.blogCode)) {
				all.add(0, commentJson(c));
			}
		}
		return store.page(all, r.num("pageIndex", 1));
	}

	private Object delete(Req r) throws ApiException {
		Store.Blog b = blog(r);
		if (!b.createrCode.equals(r.user.userCode)) {
			throw new ApiException(10002, "只能删除自己的动态");
		}
		store.blogs.remove(b);
		store.likes.removeIf(l -> l.blogCode.equals(b.blogCode));
		store.comments.removeIf(c -> c.blogCode.equals(b.blogCode));
		return null;
	}

	/** The page of a notice list (ZanEntity): its page.total is the count of pages, which the lists compare pageIndex with. */
	private Object pages(List<JsonObject> all, int pageIndex) {
		JsonObject o = store.page(all, pageIndex);
		o.getAsJsonObject("page").addProperty("total", (all.size() + Store.PAGE_SIZE - 1) / Store.PAGE_SIZE);
		return o;
	}

	/** ZanEntity: the members whose posts the member liked, each with those posts (blogList). */
	private Object zansGiven(Req r) {
		Map<String, List<JsonObject>> byCreater = new LinkedHashMap<String, List<JsonObject>>();
		for (int i = store.likes.size() - 1; i >= 0; i--) {
			Store.Like l = store.likes.get(i);
			if (l.userCode.equals(r.user.userCode)) {
				Store.Blog b = store.blog(l.blogCode);
				byCreater.computeIfAbsent(b.createrCode, k -> new ArrayList<JsonObject>()).add(store.blogJson(b, r.user));
			}
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Map.Entry<String, List<JsonObject>> e : byCreater.entrySet()) {
			JsonObject o = userWith(store.user(e.getKey()), r.user, null, null);
			o.add("blogList", AppServer.GSON.toJsonTree(e.getValue()));
			all.add(o);
		}
		return pages(all, r.num("pageIndex", 1));
	}

	private Object likers(Req r) throws ApiException {
		return store.page(likersOf(blog(r)), r.num("pageIndex", 1));
	}

	/** ZanEntity: who liked the member's posts, the latest like first, with the post. */
	private Object zansOfMe(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Store.Like l : store.likes) {
			Store.Blog b = store.blog(l.blogCode);
			if (b.createrCode.equals(r.user.userCode) && !l.userCode.equals(r.user.userCode)) {
				all.add(0, userWith(store.user(l.userCode), r.user, b, l.createTime));
			}
		}
		return pages(all, r.num("pageIndex", 1));
	}

	/** ZanEntity: who commented on the member's posts, the latest first; blogContent: the comment. */
	private Object commentsOfMe(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Store.Comment c : store.comments) {
			Store.Blog b = store.blog(c.blogCode);
			if (b.createrCode.equals(r.user.userCode) && !c.createrCode.equals(r.user.userCode)) {
				JsonObject o = userWith(store.user(c.createrCode), r.user, b, c.createTime);
				o.addProperty("blogContent", c.content);
				all.add(0, o);
			}
		}
		return pages(all, r.num("pageIndex", 1));
	}

	/** ZanEntity: who looked at the member's profile, the latest first. */
	private Object visitors(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Store.Visit v : store.visits) {
			if (v.visited.equals(r.user.userCode)) {
				all.add(0, userWith(store.user(v.visitor), r.user, null, v.createTime));
			}
		}
		return pages(all, r.num("pageIndex", 1));
	}

	private Set<String> followersOf(String topicCode) {
		return followers.computeIfAbsent(topicCode, k -> new LinkedHashSet<String>());
	}

	/** The posts of a topic, newest first. */
	private List<Store.Blog> topicBlogs(String topicCode) {
		List<Store.Blog> all = new ArrayList<Store.Blog>();
		for (Store.Blog b : newest()) {
			if (topicCode.equals(b.communityCode)) {
				all.add(b);
			}
		}
		return all;
	}

	/** TopicObject list: the topics the member follows (mine) or the others. */
	private Object topics(Store.User me, boolean mine) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement t : store.topics) {
			String code = t.getAsJsonObject().get("topicCode").getAsString();
			if (followersOf(code).contains(me.userCode) != mine) {
				continue;
			}
			JsonObject o = t.getAsJsonObject().deepCopy();
			List<Store.Blog> posts = topicBlogs(code);
			for (Store.Blog b : posts) {
				if (!b.pics.isEmpty() && !o.has("picPath")) {
					o.addProperty("picPath", b.pics.get(0));
				}
			}
			o.addProperty("commentCount", posts.size());
			o.addProperty("attentCount", followersOf(code).size());
			o.addProperty("isAttent", mine ? 1 : 0);
			list.add(o);
		}
		return list;
	}

	private String topicCode(Req r) throws ApiException {
		if (store.topic(r.str("topicCode")) == null) {
			throw new ApiException(10002, "该话题不存在");
		}
		return r.str("topicCode");
	}

	/** optType 1 follows the topic, any other takes the follow back. */
	private Object follow(Req r) throws ApiException {
		Set<String> f = followersOf(topicCode(r));
		if (r.num("optType", 1) == 1) {
			f.add(r.user.userCode);
		} else {
			f.remove(r.user.userCode);
		}
		return null;
	}

	/**
	 * TopicBlogResponse, newest first: queryType 2 the page older than queryDate; 1 the newest
	 * page if anything is newer than queryDate, else nothing; otherwise the newest page.
	 */
	private Object topicLatest(Req r) throws ApiException {
		String code = topicCode(r);
		String date = r.str("queryDate") == null ? "" : r.str("queryDate");
		int type = r.num("queryType", 0);
		List<Store.Blog> posts = topicBlogs(code);
		if (type == 2 && !date.isEmpty()) {
			posts.removeIf(b -> b.createTime.compareTo(date) >= 0);
		} else if (type == 1 && !date.isEmpty() && (posts.isEmpty() || posts.get(0).createTime.compareTo(date) <= 0)) {
			posts.clear();
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		boolean published = false;
		for (Store.Blog b : topicBlogs(code)) {
			published |= b.createrCode.equals(r.user.userCode);
		}
		for (Store.Blog b : posts.subList(0, Math.min(posts.size(), Store.PAGE_SIZE))) {
			items.add(store.blogJson(b, r.user));
		}
		JsonObject o = store.timePage(items, "createTime");
		o.addProperty("isAttent", followersOf(code).contains(r.user.userCode) ? 1 : 0);
		o.addProperty("isPubBlog", published ? 1 : 0);
		return o;
	}

	/**
	 * SubjectTopicBlogResponse: the participants of a topic, each with its most liked post, the
	 * most liked first (page.total: the count of participants).
	 */
	private Object topicRank(Req r) throws ApiException {
		String code = topicCode(r);
		Map<String, Store.Blog> best = new LinkedHashMap<String, Store.Blog>();
		for (Store.Blog b : store.blogs) {
			Store.Blog had = best.get(b.createrCode);
			if (code.equals(b.communityCode) && (had == null || store.zanCount(b) > store.zanCount(had))) {
				best.put(b.createrCode, b);
			}
		}
		List<Store.Blog> ranked = new ArrayList<Store.Blog>(best.values());
		ranked.sort((a, b) -> store.zanCount(b) - store.zanCount(a));
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Store.Blog b : ranked) {
			all.add(store.blogJson(b, r.user));
		}
		JsonObject o = store.page(all, r.num("pageIndex", 1));
		o.addProperty("isAttent", followersOf(code).contains(r.user.userCode) ? 1 : 0);
		return o;
	}
}
