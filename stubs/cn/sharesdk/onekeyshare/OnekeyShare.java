// Stand-in for ShareSDK's one-key share dialog: no sharing service here, show() only records what was to be shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OnekeyShare {
	private static OnekeyShare lastShown;
	private final Map<String, String> params = new HashMap<String, String>();

	/** For tests: the last share shown, or null. */
	public static OnekeyShare getLastShown() {
		return lastShown;
	}

	/** For tests: a value set on this share, by its setter's name without "set" (e.g. "Title", "Url"). */
	public String get(String key) {
		return params.get(key);
	}

	/**
	 * Ignored in this stub, unlike ShareSDK, which then authorizes through a web page instead of
	 * the platform's client app.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.put("Title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("TitleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("Text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("ImageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("Url", url);
	}

	public void setComment(String comment) {
		params.put("Comment", comment);
	}

	public void setSite(String site) {
		params.put("Site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("SiteUrl", siteUrl);
	}

	public void setDialogMode() {
	}

	public void show(Context context) {
		lastShown = this;
	}
}
