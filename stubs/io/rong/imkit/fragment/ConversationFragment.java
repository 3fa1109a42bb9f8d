// Stand-in for RongCloud IMKit's conversation screen: no IM server here, so it shows no messages.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ConversationFragment extends Fragment {
	/** The conversation shown: rong://(package)/conversation/(type)?targetId=(id). */
	private Uri uri;

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Ignores the URI and shows an empty list, unlike the real fragment.
		return new ListView(getActivity());
	}
}
