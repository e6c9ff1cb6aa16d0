/*
 * Asks its PageView to re-layout and redraw, but only while the view still shows the page the task
 * was built for.
 */
package app.reader;

import app.book.format.PageText2;

class LayoutRefreshTask implements Runnable {
	final PageText2 p;
	final PageView view;

	LayoutRefreshTask(PageView v, PageText2 p) {
		view = v;
		this.p = p;
	}

	public void run() {
		if (view.page != p) return;

		synchronized ("") {
			view.requestLayout();
			view.invalidate();
		}
	}
}
