/*
 * Builds the communication header without a list: it inflates the communication layout, hides the
 * left button, sets the title, and gives the right button the top_friends background. Tapping that
 * button opens StartActivity.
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
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.im.StartActivity;

/**
 * The lint check is suppressed for the Activity-taking constructor; after system recreation only
 * the no-argument constructor runs, so context stays unset.
 */
@SuppressLint("ValidFragment")
public class CommunicateFragement extends Fragment implements OnClickListener {
	private View view = null;
	private TextView imgLeft, imgRight;
	private TextView txvTitle;
	private Activity context;

	public CommunicateFragement() {
	}

	public CommunicateFragement(Activity context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.communication, null);
		// The order matters because radioClick needs imgRight, which initView has already looked
		// up.
		initView();
		radioClick();
		return view;
	}

	private void initView() {
		imgLeft = (TextView) view.findViewById(R.id.imgLeft);
		txvTitle = (TextView) view.findViewById(R.id.txvTitle);
		imgRight = (TextView) view.findViewById(R.id.imgRight);
		// The icon is set in code rather than taken from the layout, so this screen's right button
		// differs from the other fragment that uses the same layout.
		imgRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_friends));

		imgLeft.setVisibility(View.GONE);
		txvTitle.setText("沟通");
	}

	private void radioClick() {
		imgRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			startActivity(new Intent(getActivity(), StartActivity.class));
			break;

		}

	}

}
