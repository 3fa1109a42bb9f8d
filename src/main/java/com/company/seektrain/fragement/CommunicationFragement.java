package com.company.seektrain.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/** The conversation that a push names: its arguments DEMO_COVERSATION, DEMO_COVERSATIONTYPE and DEMO_TARGETID. */
@SuppressLint("ValidFragment")
public class CommunicationFragement extends ConversationFragment {
	/**
	 * No-argument constructor, needed so the framework can recreate the fragment.
	 */
	public CommunicationFragement() {
	}

	/** HomeActivity hands its activity; the fragment reads its own through getActivity(). */
	public CommunicationFragement(Activity context) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Arguments must be set before this runs, and DEMO_COVERSATIONTYPE must be the exact name
		// of a ConversationType constant such as PRIVATE, otherwise valueOf throws; the URI is set
		// before super.onCreateView builds the view.
		setUri(Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath(args.getString("DEMO_COVERSATION"))
				.appendPath(Conversation.ConversationType.valueOf(args.getString("DEMO_COVERSATIONTYPE")).getName())
				.appendQueryParameter("targetId", args.getString("DEMO_TARGETID")).build());
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
