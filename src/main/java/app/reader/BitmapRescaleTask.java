/*
 * Rebuilds a PageView's cached bitmap for its page at a new width. It stops if the view has moved
 * to another page, or if its current bitmap is missing or already that width. It first caches a
 * copy scaled to the page size at view.minZoom when that is narrower than the current bitmap. Then
 * it renders the page at the requested size, evicting least-used cache entries on OutOfMemoryError
 * until rendering succeeds or nothing more can be evicted.
 */
package app.reader;

import android.graphics.Bitmap;

import app.book.format.PageText2;

class BitmapRescaleTask implements Runnable {
	final PageText2 p;
	final int width;
	final int height;
	final PageView view;

	BitmapRescaleTask(PageView v, PageText2 p, int w, int h) {
		view = v;
		this.p = p;
		width = w;
		height = h;
	}

	public void run() {
		if (p != view.page) return;

		synchronized ("") {
			if (p != view.page) return;
			if (view.getBitmap() == null || view.getBitmap().getWidth() == width)
			{
				view.renderedPages.remove(Integer.valueOf(width));
				return;
			}
		}

		// Size at minimum zoom
		float factor = view.minZoom;
		int bitmapWidth = (int) (p.getPageWidth() * factor);
		int bitmapHeight = (int) (p.getPageHeight() * factor);

		Bitmap bitmap = view.getBitmap();
		// If bitmap is not null
		if (bitmap != null && bitmapWidth < bitmap.getWidth()) {
			// Retries the downscale until it fits or eviction frees nothing; the loop stops if the
			// source bitmap gets recycled meanwhile.
			while (!bitmap.isRecycled()) {
				try {
					Bitmap b = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);
					// Cache scaled bitmap
					PageView.pageCache.put(p.pageNumber, b);
					break;
				} catch (OutOfMemoryError x) {
					if (!PageView.pageCache.evictLeastUsed(p.pageNumber)) {
						break;
					}
				}
			}
		}

		Bitmap bmp = null;
		synchronized ("TALDEDOR_TALDEDOR_VIEW") {
			if (p != view.page) return;
			while (true) {
				try {
					bmp = p.renderBitmap(width, height, null, false, true);
					break;
				} catch (OutOfMemoryError x) {
					if (!PageView.pageCache.evictLeastUsed(p.pageNumber)) {
						bmp = null;
						break;
					}
				}
			}
		}
		synchronized ("") {
			// The new render is discarded and memory reclaimed if rendering failed, the page
			// changed, or the view's bitmap is gone or already this width. The width leaves
			// renderedPages either way.
			if (bmp == null || p != view.page || view.getBitmap() == null || view.getBitmap().getWidth() == width)
			{
				if (bmp != null) bmp.recycle();
				System.gc();
				System.runFinalization();
				view.renderedPages.remove(Integer.valueOf(width));
				return;
			}
			PageView.pageCache.put(p.pageNumber, bmp);
			view.renderedPages.remove(Integer.valueOf(width));
			view.postInvalidate();
		}
	}
}
