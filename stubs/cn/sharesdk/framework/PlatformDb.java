// Stand-in for ShareSDK's stored authorisation of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String userName;
	private String token;

	void set(String userId, String userName, String token) {
		this.userId = userId;
		this.userName = userName;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}
}
