/*
 * Covers the chat features. Friend requests are sent to the server through call, accepted from a
 * system conversation, and then the friends appear in a sorted list. Private conversations open
 * from that list, from a trainer's detail and from a push, and connecting with a token is tried
 * from the start screen. The tests reach the IM kit through its static listeners, which the home
 * screen registers. So each test clears the receive listener first and opens the home screen
 * before using a listener. Conversation intents are compared by their decoded uri with the app
 * prefix removed.
 */
package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.RongAddFriendActivity;
import com.company.seektrain.activity.TrainerDetailsActivity;
import com.company.seektrain.fragement.CommunicateFragement;
import com.company.seektrain.fragement.SeekTrainFragement;
import com.company.seektrain.im.ConversationActivity;
import com.company.seektrain.im.ConversationListActivity;
import com.company.seektrain.im.StartActivity;
import com.company.seektrain.ui.listivew.sortlistview.SortListViewMainActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation.ConversationType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Chat through the IM stand-in, friend requests, and a push intent. */
public class ChatTest extends AppTest {
	@Before
	public void disconnect() {
		// The receive listener is static and would otherwise survive from an earlier test;
		// clearing it lets tests wait for the home screen to register it again.
		RongIM.setOnReceiveMessageListener(null);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // an intent that no screen takes fails, as on a device
	}

	private RongAddFriendActivity openRequest(HomeActivity home, String from) {
		// Acts as a tap on a system conversation from the given member. The listener must report
		// it handled and start the request screen.
		assertTrue(RongIM.getConversationListBehaviorListener().onConversationClick(home, null, new UIConversation(from, ConversationType.SYSTEM)));
		// The request screen is built from the started intent, so it receives the sender's extras.
		RongAddFriendActivity request = Robolectric.buildActivity(RongAddFriendActivity.class, nextStarted(home)).setup().get();
		// The name fills in only after the member's info has loaded.
		waitFor(() -> !text(request.getWindow().getDecorView(), R.id.nameTxv).isEmpty());
		return request;
	}

	private static String uri(Uri uri) {
		// Percent-escapes are decoded first, so Chinese titles compare as text. The fixed scheme
		// and package prefix is then cut, leaving only a path and query such as conversationlist.
		return Uri.decode(uri.toString()).replace("rong://com.company.seektrain/", "");
	}

	/** Opens the screen that the kit's intent resolves to, checking its uri, and returns the screen's title. */
	private static String chat(Class<? extends Activity> screen, Intent intent, String expectedUri) {
		assertEquals(expectedUri, uri(intent.getData()));
		// The title comes from txvTitle of the screen built from the intent.
		return text(follow(screen, intent).getWindow().getDecorView(), R.id.txvTitle);
	}

	@Test
	public void friendRequestsAcceptedThenChat() {
		for (String from : new String[] {"2001", "2002"}) {
			// Two members send requests to member 1003 before that member signs in.
			call("chat/applyAddFriend?memberId=" + from + "&friendId=1003");
		}
		login("13800000003");
		HomeActivity home = open(HomeActivity.class, null);
		// A registered receive listener shows that the home screen has finished its IM setup.
		waitFor(() -> RongIM.getOnReceiveMessageListener() != null);
		String[] names = {"张伟", "李娜"};
		for (int i = 0; i < 2; i++) {
			RongAddFriendActivity request = openRequest(home, "200" + (i + 1));
			assertEquals(names[i], text(request.getWindow().getDecorView(), R.id.nameTxv));
			// The accept button appears only once the request's state is known, and accepting
			// finishes the request screen.
			waitFor(() -> request.findViewById(R.id.okTxv).getVisibility() == View.VISIBLE);
			click(request, R.id.okTxv);
			waitFor(request::isFinishing);
		}
		// The chat tab's imgRight opens the friend list.
		click(home, R.id.radio_button2);
		click(home, R.id.imgRight);
		SortListViewMainActivity friends = Robolectric.buildActivity(SortListViewMainActivity.class, nextStarted(home)).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("李娜张伟", list.getAdapter().getItem(0) + "" + list.getAdapter().getItem(1)); // A-Z by pinyin
		list.performItemClick(null, 0, 0);
		// Row 0 is the second requester, so the conversation targets 2002 and carries that name as
		// its title.
		assertEquals("李娜", chat(ConversationActivity.class, nextStarted(friends), "conversation/private?targetId=2002&title=李娜"));
		TrainerDetailsActivity trainer = open(TrainerDetailsActivity.class, id("1"));
		waitFor(() -> "张伟".equals(text(trainer.getWindow().getDecorView(), R.id.trueNameTxv)));
		click(trainer, R.id.online_chat);
		// Online chat on trainer 1 targets member 2001 and is titled with the trainer's name.
		assertEquals("张伟", chat(ConversationActivity.class, nextStarted(trainer), "conversation/private?targetId=2001&title=张伟"));
	}

	@Test
	public void requestFromAFriendCannotBeAcceptedAgain() {
		login("13800000001");
		HomeActivity home = open(HomeActivity.class, null);
		waitFor(() -> RongIM.getConversationListBehaviorListener() != null);
		RongAddFriendActivity request = openRequest(home, "1002");
		// Member 1002 is already a friend of this account, so the screen says so and hides the
		// accept button.
		waitFor(() -> "已经是好友".equals(text(request.getWindow().getDecorView(), R.id.applyTxv)));
		assertEquals(View.GONE, request.findViewById(R.id.okTxv).getVisibility());
	}

	private static HomeActivity pushed(String token) {
		Bundle extras = new Bundle();
		// The PUSH_TOKEN and PUSH_INTENT extras are what the home screen reads when opened from a
		// push. idle below runs the queued connect and fragment work.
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
		Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.viewFragment);
		assertTrue(shown instanceof ConversationFragment && shown.getView().isShown());
		// The pushed uri is kept in the fragment's private field uri and is read by reflection.
		assertEquals("conversation/private?targetId=1002", uri(ReflectionHelpers.getField(shown, "uri")));

		StartActivity start = open(StartActivity.class, null);
		// text1 connects with the token; button1 then opens the conversation list and button2 a
		// fixed private conversation.
		click(start, android.R.id.text1);
		assertEquals("connect onSuccess", waitForToast(null));
		click(start, android.R.id.button1);
		assertEquals("聊天记录", chat(ConversationListActivity.class, nextStarted(start), "conversationlist"));
		click(start, android.R.id.button2);
		assertEquals("love", chat(ConversationActivity.class, nextStarted(start), "conversation/private?targetId=1585&title=love"));
	}

	@Test
	public void communicateTabRebuiltBySystemOpensImStart() {
		HomeActivity home = open(HomeActivity.class, null);
		Fragment tab = Fragment.instantiate(home, CommunicateFragement.class.getName(), null); // as the system rebuilds it
		home.getSupportFragmentManager().beginTransaction().replace(R.id.viewFragment, tab).commit();
		shadowOf(Looper.getMainLooper()).idle();
		// The system-rebuilt tab still wires imgRight, which starts StartActivity.
		assertTrue(tab.getView().findViewById(R.id.imgRight).performClick());
		assertEquals(StartActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void imStartReleasesItsReceiverWhenDestroyed() {
		int before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		// setup then destroy must leave the application's count of registered receivers as it was.
		Robolectric.buildActivity(StartActivity.class).setup().destroy();
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void memberLookupAnswersEachIdWithItsOwnInfo() {
		HomeActivity home = open(HomeActivity.class, null);
		// The kit asks the provider per id; the answer is null until that member's info has come.
		waitFor(() -> home.GetMemberInfoById("2001") != null & home.GetMemberInfoById("2002") != null);
		// Each id must get its own info object, not one shared answer.
		assertNotSame(home.GetMemberInfoById("2001"), home.GetMemberInfoById("2002"));
	}

	@Test
	public void emptyTokenIsRefused() {
		// With an empty token, no receive listener is registered and the home screen keeps its
		// default tab. Connecting from StartActivity then reports a bad token.
		HomeActivity home = pushed("");
		assertNull(RongIM.getOnReceiveMessageListener());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.viewFragment) instanceof SeekTrainFragement);
		StartActivity start = open(StartActivity.class, null);
		click(start, android.R.id.text1);
		assertEquals("connect onTokenIncorrect", waitForToast(null));
	}
}
