// Stand-in for the ActionSheet UI library: a bottom sheet of buttons shown as a v4 Fragment over the activity's content.
package com.sage.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActionSheet extends Fragment {

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		private final ActionSheet sheet = new ActionSheet();

		Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			sheet.cancelTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			sheet.titles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			sheet.cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			sheet.listener = listener;
			return this;
		}

		public ActionSheet show() {
			fragmentManager.beginTransaction().add(android.R.id.content, sheet, "ActionSheet").commit();
			fragmentManager.executePendingTransactions();
			return sheet;
		}
	}

	private String cancelTitle;
	private String[] titles = new String[0];
	private boolean cancelableOnTouchOutside;
	private ActionSheetListener listener;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout sheetView = new LinearLayout(getActivity());
		sheetView.setOrientation(LinearLayout.VERTICAL);
		sheetView.setGravity(Gravity.BOTTOM);
		sheetView.setBackgroundColor(0x88000000);
		sheetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelableOnTouchOutside) {
					dismiss(true);
				}
			}
		});
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			addButton(sheetView, titles[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onOtherButtonClick(ActionSheet.this, index);
					}
					dismiss(false);
				}
			});
		}
		if (cancelTitle != null) {
			addButton(sheetView, cancelTitle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss(true);
				}
			});
		}
		return sheetView;
	}

	private Button addButton(LinearLayout sheetView, String title) {
		Button button = new Button(getActivity());
		button.setText(title);
		button.setTextColor(Color.BLACK);
		button.setBackgroundColor(Color.WHITE);
		sheetView.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}

	private void dismiss(boolean isCancel) {
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager == null) {
			return;
		}
		fragmentManager.beginTransaction().remove(this).commit();
		fragmentManager.executePendingTransactions();
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}
}
