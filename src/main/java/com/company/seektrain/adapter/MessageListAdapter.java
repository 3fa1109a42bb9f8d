/*
 * Lists system messages with title, content and time. Each item is cast to MessageInfo and drawn
 * through a holder kept in the view's tag, so recycled rows skip the view lookups. Every item in
 * the list must be a MessageInfo.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.MessageInfo;

import java.util.List;

/**
 * 我的消息（系统通知）
 */
public class MessageListAdapter extends BaseAdapter {

	private Context mContext;
	private List<BaseEntity> dataList;

	public MessageListAdapter(Context context, List<BaseEntity> dataList) {
		mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public BaseEntity getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created only with a new view and is read back from the tag when the view
		// is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_my_messages_item, parent, false);
			holder.tv_messinfo = (TextView) convertView.findViewById(R.id.tv_messinfo);
			holder.txvContent = (TextView) convertView.findViewById(R.id.txvContent);
			holder.txvMsgtime = (TextView) convertView.findViewById(R.id.txvMsgtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast fails for any other BaseEntity, so only MessageInfo rows may be added.
		MessageInfo info = (MessageInfo) dataList.get(position);
		holder.tv_messinfo.setText(info.getTitle());
		holder.txvContent.setText(info.getContent());
		holder.txvMsgtime.setText(info.getCreateTime());
		return convertView;
	}

	final class ViewHolder {
		private TextView tv_messinfo, txvContent, txvMsgtime;
	}
}
