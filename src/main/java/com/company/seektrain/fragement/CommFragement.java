/*
 * Builds the communication tab: it inflates the shared communication layout, hides the left header
 * button, titles the page, and fills the list with seven placeholder rows through
 * CommunicationAdapter. A tap on the right header button opens StartActivity.
 */
package com.company.seektrain.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.CommunicationAdapter;
import com.company.seektrain.im.StartActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because of the constructor that takes an Activity; when the system
 * recreates the fragment it calls only the no-argument one, so mContext is then left unset.
 */
@SuppressLint("ValidFragment")
public class CommFragement extends Fragment implements OnClickListener {
	private View view = null;
	private TextView imgLeft, imgRight;
	private TextView txvTitle;
	private ListView list_view;
	private List<JSONObject> dataList;
	private JSONObject json;
	private CommunicationAdapter listviewadapter;
	private Activity mContext;

	public CommFragement() {
	}

	public CommFragement(Activity context) {
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.communication, null);
		// initView must run before radioClick, because radioClick attaches the listener to
		// imgRight, which initView looks up.
		initView();
		radioClick();
		return view;
	}

	private void initView() {
		imgLeft = (TextView) view.findViewById(R.id.imgLeft);
		txvTitle = (TextView) view.findViewById(R.id.txvTitle);
		imgRight = (TextView) view.findViewById(R.id.imgRight);

		imgLeft.setVisibility(View.GONE);
		txvTitle.setText("沟通");

		list_view = (ListView) view.findViewById(R.id.list_view);

		// placeholder entries for the list
		dataList = new ArrayList<JSONObject>();
		// Seven rows, so the list shows seven identical entries until real data replaces them.
		for (int i = 0; i < 7; i++) {
			// A new object is created on each pass, so every row is distinct; the json field ends
			// up holding the last row.
			json = new JSONObject();
			try {
				json.put("w", "");
				dataList.add(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The adapter takes getActivity() rather than mContext, which is still correct after the
		// fragment has been recreated.
		listviewadapter = new CommunicationAdapter(getActivity(), dataList);
		list_view.setAdapter(listviewadapter);
	}

	private void radioClick() {
		imgRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			startActivity(new Intent(getActivity(),StartActivity.class));
			break;

		}

	}

}
