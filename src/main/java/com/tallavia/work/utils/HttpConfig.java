/*
 * Builds every server endpoint URL by appending a path to URL_BASE, which is derived from
 * URL_BASE_IP. All values are fixed during class initialization in textual order, so URL_BASE_IP
 * must stay declared before URL_BASE. The system property is read only once, so it must be set
 * before HttpConfig is first touched. Reassigning URL_BASE_IP or URL_BASE later changes none of
 * the endpoint strings already built. URL_TOPIC_ORDER_BY_TIME and URL_TopicBlog hold the same
 * path.
 */
package com.tallavia.work.utils;

/**
 * Contains only static String fields and has no instances or methods.
 */
public class HttpConfig {
	// The server address; the system property work.server.ip points the app at another one.
	public static String URL_BASE_IP = System.getProperty("work.server.ip", "203.0.113.75");

	public static String URL_BASE = "http://" + URL_BASE_IP + ":8180/labour_api/";

	public static String URL_LOGIN = URL_BASE + "login/login.json";

	/**
	 * URL_BASE_IP, URL_BASE, URL_LOGIN and this field are non-final and can be reassigned at
	 * runtime. The final endpoints below keep the values computed at load time.
	 */
	public static String URL_USER_SIGNATURE = URL_BASE + "usercenter/updateUserSignature.json";

	/** 相爱圈 */

	/** 发送相爱圈消息 */
	public final static String URL_PUBLISH_ACTIVITY = URL_BASE + "blog/createCommunityBlog.json";

	/** 查看相爱圈列表 */
	public final static String URL_FIND_FRIENDS = URL_BASE + "fate/viewMemberInfo.json";

	/** 查看相爱圈消息详情 */
	public final static String URL_BLOG_DETAILS = URL_BASE + "fate/getblogDetail.json";

	/** 获取相爱圈消息的评论列表 */
	public final static String URL_GET_BLOGCOMMENT = URL_BASE + "fate/getBlogCommentList.json";

	/** 删除发布的消息 */
	public final static String URL_DELETE_MYBLOG = URL_BASE + "blog/delMyBlog.json";

	/** 相爱圈 */
	public final static String URL_CIRCLE_BLOG = URL_BASE + "fate/circleBlog.json";

	/** 获取用户信息 */
	public final static String URL_GET_USERIONFO = URL_BASE + "usercenter/getUserInfo.json";

	/** 获取用户照片墙列表 */
	public final static String URL_GET_USERPIC = URL_BASE + "usercenter/getUserPic.json";

	/** 获取用户礼物列表 */
	public final static String URL_GET_USERGIFT = URL_BASE + "usercenter/getUserGift.json";

	/** 获取礼物列表 */
	public final static String URL_GIFT_LIST = URL_BASE + "gift/giftList.json";

	/** 用户发送礼物 */
	public final static String URL_SEND_GIFT = URL_BASE + "gift/sendGift.json";

	/** 获取元宝列表 */
	public final static String URL_INGOT_LIST = URL_BASE + "prize/ingotList.json";

	/** 获取用户关注列表 */
	public final static String URL_GET_USERATTENTION = URL_BASE + "usercenter/getUserAttention.json";

	/** 相亲圈发表评论 */
	public final static String URL_FIND_FRIENDS_REPLY = URL_BASE + "blog/replayCommunityBlog.json";

	/** 赞 */
	public final static String URL_ZAN = URL_BASE + "fate/zanByUserList.json";

	/** 赞列表 */
	public final static String URL_ZAN_LIST = URL_BASE + "fate/zanByBlogList.json";

	/** 赞了我的列表 */
	public final static String URL_ZAN_USR = URL_BASE + "fate/getZanOfMe.json";

	/** 获取圈子对应列表 */
	public final static String URL_CIRCLEPERSON_LIST = URL_BASE + "communityCircle/getCommunityUserList.json";

	/** 支付 */
	public final static String URL_PAY_MENT = URL_BASE + "payment/weixinPayment.json";

	/** 奖品列表 */
	public final static String URL_PRIZE_LIST = URL_BASE + "prize/prizeList.json";

	/** 领取奖品 */
	public final static String URL_EXCHANGE_PRIZE = URL_BASE + "prize/exchangePrize.json";

	/** 魅力榜 */
	public final static String URL_CHARM_LIST = URL_BASE + "charm/charmList.json";

	/** 获取验证码 */
	public final static String URL_GET_VERIFICATION = URL_BASE + "pub/getVerification.json";

	/** 注册 */
	public final static String URL_REGISTER = URL_BASE + "user/register.json";

	/** 用户征友倾向标签 */
	public final static String URL_USER_TALLY = URL_BASE + "usercenter/getUserTally.json";

	/** 用户圈子列表 */
	public final static String URL_USER_ATTENCE = URL_BASE + "usercenter/attention.json";

	/** 屏蔽列表 */
	public final static String URL_USER_BLOCKED = URL_BASE + "usercenter/blocked.json";

	/** 获取所有配置信息表 */
	public final static String URL_GET_CONFIG = URL_BASE + "common/getconfig.json";

	/** 获取推荐圈子列表 **/
	public final static String URL_RECOMMEND_CIRCLE = URL_BASE + "communityCircle/getRecommendCommunityList.json";

	/** 圈子搜索 **/
	public final static String URL_SEARCH_CIRCLE = URL_BASE + "community/searchCommunity.json";

	/** 更新用户信息 */
	public final static String URL_UPDATE_USERINFO = URL_BASE + "user/updateUserInfo.json";

	/** 获取城市代码 */
	public final static String URL_GET_CITY_CODE = URL_BASE + "common/getCityCode.json";

	/** 忘记密码 */
	public final static String URL_GET_PASSWORD = URL_BASE + "user/fogetpassword.json";

	/** 登录获取积分 */
	public final static String URL_LOGIN_SCORE = URL_BASE + "score/loginScore.json";

	/** 第三方登录 */
	public final static String URL_AUTH_LOGIN = URL_BASE + "login/loginForThirdPlatForm.json";

	/** 主页通知 */
	public final static String URL_NOTIFY = URL_BASE + "fate/indexNotify.json";

	/** 获取相亲话题 */
	public final static String URL_TopList = URL_BASE + "topic/getTopicList.json";

	/*** 获取我参与的话题列表 */
	public final static String URL_MyTopList = URL_BASE + "topic/getMyTopicList.json";

	/** 关注话题 */
	public final static String URL_AttentTop = URL_BASE + "topic/attentTopic.json";

	/** 获取话题信息 */
	public final static String URL_TopicBlog = URL_BASE + "fate/getTopicBlog.json";

	/** 获取消息模板 */
	public final static String URL_MSG_TEMPLATE = URL_BASE + "topic/messageTemplate.json";

	/** 获取群发消息模板 */
	public final static String URL_GROUPMSG_TEMPLATE = URL_BASE + "topic/getGroupMessageTemplate.json";

	/** 广场发送消息 */
	public final static String URL_SEND_TOPIC = URL_BASE + "topic/sendTopicMessage.json";

	/** 群发消息 */
	public final static String URL_SEND_GROUP = URL_BASE + "topic/sendGroupMessage.json";

	/** 广场回答消息 */
	public final static String URL_ANSWER_TOPIC = URL_BASE + "topic/answerTopicMessage.json";

	/** 获取相同属性好友 */
	public final static String URL_GET_SAMEUSERLIST = URL_BASE + "usercenter/getsameAttributeUserList.json";

	/** 获取评论列表 */
	public final static String URL_COMMENT_LIST = URL_BASE + "fate/getCommentOfMe.json";

	/** 获取查看过我的人列表 */
	public final static String URL_VIEWER = URL_BASE + "fate/getviewOfMe.json";

	/** 更新好友昵称 */
	public final static String URL_UPDATE_FRIEND = URL_BASE + "usercenter/updateFriendName.json";

	/** 获取好友昵称 */
	public final static String URL_GET_BACKUPNAME = URL_BASE + "usercenter/getuserBackupName.json";

	/** 用户投诉 */
	public final static String URL_SUGGESTION = URL_BASE + "common/suggestion.json";

	/** 获取话题信息排序方式为时间 */
	public final static String URL_TOPIC_ORDER_BY_TIME = URL_BASE + "fate/getTopicBlog.json";

	/** 获取话题信息排序方式为星级 */
	public final static String URL_TOPIC_ORDER_BY_RANK = URL_BASE + "fate/getTopicBlogBySeq.json";
}
