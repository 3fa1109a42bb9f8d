// Stand-in for the list-animation library's adapter decorator: no animation, everything is handed on to the wrapped adapter.
package com.sage.popupwindow;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class SwingBottomInAnimationAdapter extends BaseAdapter {
	private final BaseAdapter adapter;

	public SwingBottomInAnimationAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Does nothing here, while the library's adapter uses the list view to animate items in from
	 * the bottom.
	 */
	public void setAbsListView(AbsListView listView) {
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
