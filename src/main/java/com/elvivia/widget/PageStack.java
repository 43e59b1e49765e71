/*
 * Keeps the pages in a list whose last entry is shown alone in one FrameLayout. setRootPage must
 * come first, since push reads the current page. push and pop call onHide on the page leaving and
 * onShow on the page shown.
 */
package com.elvivia.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Pages shown one at a time, each pushed page over the one before it. The root page is never
 * popped.
 */
public class PageStack {

	private final ArrayList<StackedPage> pages = new ArrayList<StackedPage>();

	private final FrameLayout switcher;

	public PageStack(Context context) {
		switcher = new FrameLayout(context);
	}

	/**
	 * The root page shows at once; its onShow comes with the activity's onResume.
	 */
	public void setRootPage(StackedPage page) {
		pages.add(page);
		switcher.addView(page.getView());
	}

	public void push(StackedPage page) {
		getCurrentPage().onHide();
		pages.add(page);
		show();
	}

	public void pop() {
		if (!isRootPage()) {
			pages.remove(pages.size() - 1).onHide();
			show();
		}
	}

	private void show() {
		switcher.removeAllViews();
		switcher.addView(getCurrentPage().getView());
		getCurrentPage().onShow();
	}

	public StackedPage getCurrentPage() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	public boolean isRootPage() {
		// Also true when empty, so pop never removes the last page.
		return pages.size() <= 1;
	}

	public View getSwitcher() {
		return switcher;
	}

	public void cleanup() {
		pages.clear();
		switcher.removeAllViews();
	}
}
