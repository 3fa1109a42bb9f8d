// Stand-in for ShareSDK's platform: showUser signs in the account set by ShareSDK.setAccount, else reports onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_USER_INFO = 8;
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.set(null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	/**
	 * The account argument is ignored in this stub, unlike ShareSDK, which fetches that account's
	 * info, or the signed-in user's when it is null.
	 */
	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String[] user = ShareSDK.accounts.get(name);
				if (listener == null) {
					return;
				}
				if (user == null) {
					listener.onError(Platform.this, ACTION_USER_INFO, new IllegalStateException("no account for " + name));
					return;
				}
				db.set(user[0], user[1], "token-" + user[0]);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", user[0]);
				res.put("nickname", user[1]);
				listener.onComplete(Platform.this, ACTION_USER_INFO, res);
			}
		});
	}
}
