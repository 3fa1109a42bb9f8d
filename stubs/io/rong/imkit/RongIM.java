// Stand-in for the RongCloud IMKit entry point (no IM server here): connect answers by the token, chats open by Intent.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationClick(Context context, View view, UIConversation conversation);

		boolean onConversationLongClick(Context context, View view, UIConversation conversation);
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	private static final RongIM instance = new RongIM();
	private static ConversationListBehaviorListener behaviorListener;
	private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

	public static RongIM getInstance() {
		return instance;
	}

	/** An empty token is refused through onTokenIncorrect; any other connects as the user id equal to the token. */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		// No server is contacted, so onError is never called, unlike the real SDK.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onTokenIncorrect();
				} else {
					callback.onSuccess(token);
				}
			}
		});
	}

	/**
	 * The provider is dropped, so IMKit never asks it for names or portraits as the real SDK does.
	 */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		behaviorListener = listener;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	/**
	 * The listener is dropped, so push messages never reach it.
	 */
	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
	}

	public static ConversationListBehaviorListener getConversationListBehaviorListener() {
		return behaviorListener;
	}

	public static RongIMClient.OnReceiveMessageListener getOnReceiveMessageListener() {
		return receiveMessageListener;
	}

	public void setMessageAttachedUserInfo(boolean attached) {
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
	}

	/**
	 * This listener is never stored or called, whereas the real SDK reports unread counts through
	 * it.
	 */
	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		Uri uri = base(context).appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
				.appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
		start(context, uri);
	}

	public void startConversationList(Context context) {
		start(context, base(context).appendPath("conversationlist").build());
	}

	private static Uri.Builder base(Context context) {
		return Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon();
	}

	private static void start(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
