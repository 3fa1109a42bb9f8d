/*
 * Reuses the comment list adapter for conversation rows, drawing non-Comment items as blank rows.
 */
package com.company.seektrain.adapter;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/**
 * 沟通列表：占位行，同 ListViewCommentDetailsAdapter
 */
public class CommunicationAdapter extends ListViewCommentDetailsAdapter {

	public CommunicationAdapter(Context context, List<JSONObject> dataList) {
		super(context, dataList);
	}
}
