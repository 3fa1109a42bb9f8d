package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.RongAddFriendActivity;
import com.company.seektrain.fragement.CommFragement;
import com.company.seektrain.fragement.SeekTrainFragement;
import com.company.seektrain.im.StartActivity;
import com.company.seektrain.ui.listivew.sortlistview.SortListViewMainActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation.ConversationType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 7-8: chat through the IM stand-in, friend requests, and a push intent. */
public class ChatTest extends AppTest {
	@Before
	public void disconnect() {
		RongIM.setOnReceiveMessageListener(null);
	}

	private RongAddFriendActivity openRequest(HomeActivity home, String from) {
		assertTrue(RongIM.getConversationListBehaviorListener().onConversationClick(home, null, new UIConversation(from, ConversationType.SYSTEM)));
		RongAddFriendActivity request = Robolectric.buildActivity(RongAddFriendActivity.class, nextStarted(home)).setup().get();
		waitFor(() -> !text(request.getWindow().getDecorView(), R.id.nameTxv).isEmpty());
		return request;
	}

	private static String uri(Intent intent) {
		return Uri.decode(intent.getDataString()).replace("rong://com.company.seektrain/", "");
	}

	@Test
	public void friendRequestsAcceptedThenChat() {
		for (String from : new String[] {"2001", "2002"}) {
			call("chat/applyAddFriend?memberId=" + from + "&friendId=1003");
		}
		login("13800000003");
		HomeActivity home = open(HomeActivity.class, null);
		waitFor(() -> RongIM.getOnReceiveMessageListener() != null);
		String[] names = {"张伟", "李娜"};
		for (int i = 0; i < 2; i++) {
			RongAddFriendActivity request = openRequest(home, "200" + (i + 1));
			assertEquals(names[i], text(request.getWindow().getDecorView(), R.id.nameTxv));
			waitFor(() -> request.findViewById(R.id.okTxv).getVisibility() == View.VISIBLE);
			click(request, R.id.okTxv);
			waitFor(request::isFinishing);
		}
		click(home, R.id.radio_button2);
		click(home, R.id.imgRight);
		SortListViewMainActivity friends = Robolectric.buildActivity(SortListViewMainActivity.class, nextStarted(home)).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(names[0] + names[1], list.getAdapter().getItem(0) + "" + list.getAdapter().getItem(1));
		list.performItemClick(null, 0, 0);
		assertEquals("conversation/private?targetId=2001&title=张伟", uri(nextStarted(friends)));
	}

	@Test
	public void requestFromAFriendCannotBeAcceptedAgain() {
		login("13800000001");
		HomeActivity home = open(HomeActivity.class, null);
		waitFor(() -> RongIM.getConversationListBehaviorListener() != null);
		RongAddFriendActivity request = openRequest(home, "1002");
		waitFor(() -> "已经是好友".equals(text(request.getWindow().getDecorView(), R.id.applyTxv)));
		assertEquals(View.GONE, request.findViewById(R.id.okTxv).getVisibility());
	}

	private static HomeActivity pushed(String token) {
		Bundle extras = new Bundle();
		extras.putString("PUSH_TOKEN", token);
		extras.putParcelable("PUSH_INTENT", Uri.parse("rong://com.company.seektrain/conversation/private?targetId=1002"));
		HomeActivity home = open(HomeActivity.class, extras);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void pushShowsConversationThenImStartChats() {
		login("13800000001");
		HomeActivity home = pushed("imtoken-1001");
		Fragment comm = home.getSupportFragmentManager().findFragmentById(R.id.viewFragment);
		assertTrue(comm instanceof CommFragement);
		Bundle args = comm.getArguments();
		assertEquals("conversation PRIVATE 1002", args.getString("DEMO_COVERSATION") + " " + args.getString("DEMO_COVERSATIONTYPE") + " " + args.getString("DEMO_TARGETID"));

		assertTrue(comm.getView().findViewById(R.id.imgRight).performClick());
		StartActivity start = Robolectric.buildActivity(StartActivity.class, nextStarted(home)).setup().get();
		click(start, android.R.id.text1);
		assertEquals("connect onSuccess", waitForToast(null));
		click(start, android.R.id.button1);
		assertEquals("conversationlist", uri(nextStarted(start)));
		click(start, android.R.id.button2);
		assertEquals("conversation/private?targetId=1585&title=love", uri(nextStarted(start)));
	}

	@Test
	public void emptyTokenIsRefused() {
		HomeActivity home = pushed("");
		assertNull(RongIM.getOnReceiveMessageListener());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.viewFragment) instanceof SeekTrainFragement);
		StartActivity start = open(StartActivity.class, null);
		click(start, android.R.id.text1);
		assertEquals("connect onTokenIncorrect", waitForToast(null));
	}
}
