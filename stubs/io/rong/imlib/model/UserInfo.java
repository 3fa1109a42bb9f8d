// Stand-in for RongCloud IMLib's user info (id, name, portrait): no IM server here, so nothing reads it back.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
	/**
	 * The arguments are dropped, and there are no getters.
	 */
	public UserInfo(String userId, String name, Uri portraitUri) {
	}
}
