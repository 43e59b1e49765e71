/*
 * Base of each page: a subclass builds its view in its constructor and may override onShow and
 * onHide, which PageStack calls. The helpers add a vertical column, a text row or a button to a
 * layout and return the new view, so callers can add listeners or keep it.
 */
package com.elvivia.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One page of a PageStack: its view, and what it does when it is shown or hidden.
 */
public abstract class StackedPage {

	protected final PageStack stack;

	protected View view;

	public StackedPage(PageStack stack) {
		this.stack = stack;
	}

	public View getView() {
		return view;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	protected LinearLayout newColumn(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	protected TextView addText(LinearLayout layout, CharSequence text) {
		TextView textView = new TextView(layout.getContext());
		textView.setText(text);
		layout.addView(textView);
		return textView;
	}

	protected Button addButton(LinearLayout layout, int text, View.OnClickListener listener) {
		Button button = new Button(layout.getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
		return button;
	}
}
