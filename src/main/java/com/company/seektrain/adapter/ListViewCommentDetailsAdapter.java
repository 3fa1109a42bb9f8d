/*
 * Draws one comment per row: avatar, nickname, content and time. It uses a holder stored in the
 * view's tag so recycled rows skip the view lookups. Items that are not Comment objects leave the
 * row as inflated or recycled. This lets subclasses pass placeholder JSONObjects.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Comment;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.ImageUntil;

import java.util.List;

/**
 * 评论列表；非 Comment 的项（占位 JSONObject）显示为空行
 */
public class ListViewCommentDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private List<?> dataList;

	public ListViewCommentDetailsAdapter(Context context, List<?> dataList) {
		mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_my_comment_item, parent, false);
			holder.img_user = (ImageView) convertView.findViewById(R.id.img_user);
			holder.txvNickName = (TextView) convertView.findViewById(R.id.txvNickName);
			holder.txvContent = (TextView) convertView.findViewById(R.id.txvContent);
			holder.txvTime = (TextView) convertView.findViewById(R.id.txvTime);
			// The holder travels with the view, so the else branch can read it back when the view
			// is reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For a placeholder item the fields are not reset. A recycled row may therefore still show
		// the last comment drawn in it.
		if (dataList.get(position) instanceof Comment) {
			Comment comment = (Comment) dataList.get(position);
			// Clears the avatar first so a recycled row without a URL does not keep another user's
			// image.
			holder.img_user.setImageDrawable(null);
			if (!BeanUtils.isEmptyJson(comment.getHeadImageUrl()))
				ImageUntil.loadImage(mContext, comment.getHeadImageUrl(), holder.img_user);
			holder.txvNickName.setText(comment.getNickName());
			holder.txvContent.setText(comment.getContent());
			holder.txvTime.setText(comment.getCreateTime());
		}
		return convertView;
	}

	final class ViewHolder {
		private ImageView img_user;
		private TextView txvNickName, txvContent, txvTime;
	}
}
