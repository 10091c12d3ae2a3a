// Stand-in for the sign-in and share service's SDK: the account data of a platform, here the one
// local account (user id "local-qq-user" for QQ, "local-wechat-user" for Wechat).
package cn.sharesdk.framework;

public class PlatformDb {
	private final String platformName;

	public PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getUserId() {
		return "local-" + platformName.toLowerCase() + "-user";
	}

	public String getUserName() {
		return platformName + "用户";
	}

	/** No avatar: the app asks the user to pick one. */
	public String getUserIcon() {
		return "";
	}
}
