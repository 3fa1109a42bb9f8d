// Stand-in for RongCloud IMKit's conversation list screen: no IM server here, so the list is empty.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ConversationListFragment extends Fragment {
	public static ConversationListFragment getInstance() {
		return new ConversationListFragment();
	}

	/**
	 * Ignores the URI, which the real fragment reads for its conversation types.
	 */
	public void setUri(Uri uri) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new ListView(getActivity());
	}
}
