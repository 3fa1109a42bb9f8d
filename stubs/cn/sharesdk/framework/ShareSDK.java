// Stand-in for ShareSDK (WeChat/Weibo sign-in and sharing): signs in only accounts a test set with setAccount.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	static final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private static boolean removeCookieOnAuthorize;

	/** For tests: the account that signs in on platformName (e.g. Wechat.NAME); a null userId removes it. */
	public static void setAccount(String platformName, String userId, String userName) {
		if (userId == null) {
			accounts.remove(platformName);
		} else {
			accounts.put(platformName, new String[] { userId, userName });
		}
	}

	/**
	 * Does nothing in this stub, unlike ShareSDK, which sets itself up on this call.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	public static void removeCookieOnAuthorize(boolean remove) {
		removeCookieOnAuthorize = remove;
	}

	public static boolean isRemoveCookieOnAuthorize() {
		return removeCookieOnAuthorize;
	}
}
