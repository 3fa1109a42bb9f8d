/*
 * Shows a list screen from the communication layout whose only action is the left image button,
 * which closes the activity. The list is built with seven placeholder JSON objects before the
 * adapter field is handed to the ListView.
 */
package com.company.seektrain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.MyEconomiesAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkmanActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgLeft;// 左边按钮
	private List<JSONObject> dataList;
	private JSONObject json;
	private ListView list_view;
	private MyEconomiesAdapter listviewadapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void loadContentView() {
		this.setContentView(R.layout.communication);
	}

	protected void initView() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		list_view = (ListView) findViewById(R.id.list_view);
		dataList = new ArrayList<JSONObject>();
		// Builds exactly seven entries, each a fresh JSONObject with the single key "w". The json
		// field is reassigned on every pass, so it ends up holding the last one.
		for (int i = 0; i < 7; i++) {
			json = new JSONObject();
			try {
				json.put("w", "");
				dataList.add(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		list_view.setAdapter(listviewadapter);
	}

	protected void setListener() {
		imgLeft.setOnClickListener(this);
	}

	protected void initData() {

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.imgLeft:
			this.finish();
			break;

		default:
			break;
		}
	}

}
