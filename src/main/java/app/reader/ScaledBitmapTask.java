/*
 * Renders a page at a size that fits the screen, never scaled above its own size. It then has the
 * view compute crop margins from that bitmap and caches it under the page number. Nothing is
 * stored if the view has switched pages or rendering ran out of memory.
 */
package app.reader;

import android.graphics.Bitmap;

import app.book.format.PageText2;
import app.util.ApiUtils;

class ScaledBitmapTask implements Runnable {
	final PageText2 p;
	final PageView view;

	ScaledBitmapTask(PageView v, PageText2 p) {
		view = v;
		this.p = p;
	}

	public void run() {
		if (view.page != p) return;

		Bitmap bmp = null;
		synchronized ("TALDEDOR_TALDEDOR_VIEW") {

			// Fit to screen
			float factor = Math.min(
					ApiUtils.getScreenWidth() / p.getPageWidth(),
					ApiUtils.getScreenHeight() / p.getPageHeight());
			factor = Math.min(factor, 1.0f);

			int width = (int) (p.getPageWidth() * factor),
					height = (int) (p.getPageHeight() * factor);

			try {
				bmp = p.renderBitmap(width, height, null, false, true);
			} catch (OutOfMemoryError x) {
				bmp = null;
			}
		}
		if (view.page != p) return;
		if (bmp == null) return;
		synchronized ("") {
			view.computeCropMargins(bmp);
			PageView.pageCache.put(p.pageNumber, bmp);
		}
	}
}
