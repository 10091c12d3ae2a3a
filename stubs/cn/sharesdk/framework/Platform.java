// Stand-in for the sign-in and share service's SDK: a platform answers its listener at once, on the
// calling thread, as the one local account; a share is reported done. Sign-ins last while the
// process runs.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final Set<String> signedIn = new HashSet<String>();

	private PlatformActionListener listener;

	public Platform(Context context) {
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return new PlatformDb(getName());
	}

	public boolean isValid() {
		return signedIn.contains(getName());
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		signedIn.add(getName());
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
		}
	}

	public void removeAccount() {
		signedIn.remove(getName());
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What a share carries; nothing is sent, so nothing is kept. */
	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setUrl(String url) {
		}

		public void setSiteUrl(String siteUrl) {
		}
	}
}
