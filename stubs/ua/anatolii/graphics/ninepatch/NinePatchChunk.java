// Replacement for Anatolii's NinePatchChunk (the library is not served): builds a NinePatchDrawable
// from a bitmap. A bitmap that carries a compiled nine-patch chunk keeps it; a raw .9.png (a one
// pixel border marking the stretchable parts and the content area in black) is read and its border
// cut off; any other bitmap stretches as a whole. Own code, written from the app's caller and
// Android's nine-patch chunk layout.
package ua.anatolii.graphics.ninepatch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class NinePatchChunk {
    /** A patch drawn as it is (the chunk's "no colour" hint). */
    private static final int NO_COLOR = 0x00000001;

    private NinePatchChunk() {
    }

    /**
     * The drawable for the bitmap. densityScale is the screen's density relative to the density the
     * image was made for: the drawable's size is the bitmap's times densityScale.
     */
    public static NinePatchDrawable create9PatchDrawable(Context context, Bitmap bitmap, String srcName, float densityScale) {
        Resources res = context.getResources();
        Rect padding = new Rect();
        byte[] chunk = bitmap.getNinePatchChunk();
        Bitmap image = bitmap;
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            if (isRawNinePatch(bitmap)) {
                chunk = readBorder(bitmap, padding);
                image = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
            } else {
                chunk = chunk(new int[]{0, bitmap.getWidth()}, new int[]{0, bitmap.getHeight()}, padding);
            }
        }
        if (densityScale > 0) {
            if (image == bitmap) {
                // The caller's bitmap keeps its own density.
                image = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
            }
            image.setDensity(Math.round(res.getDisplayMetrics().densityDpi / densityScale));
        }
        return new NinePatchDrawable(res, image, chunk, padding, srcName);
    }

    private static boolean isMarker(int pixel) {
        return pixel == Color.BLACK;
    }

    private static boolean isRawNinePatch(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w < 3 || h < 3) {
            return false;
        }
        boolean top = false;
        boolean left = false;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                int p = bitmap.getPixel(x, y);
                if (!isMarker(p) && Color.alpha(p) != 0) {
                    return false;
                }
                top |= y == 0 && isMarker(p);
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x : new int[]{0, w - 1}) {
                int p = bitmap.getPixel(x, y);
                if (!isMarker(p) && Color.alpha(p) != 0) {
                    return false;
                }
                left |= x == 0 && isMarker(p);
            }
        }
        return top && left && !isMarker(bitmap.getPixel(0, 0));
    }

    /** Start/end pairs of the black runs along one border line, in inner-image coordinates. */
    private static int[] runs(Bitmap bitmap, boolean horizontal, int line) {
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        List<Integer> bounds = new ArrayList<>();
        boolean inRun = false;
        for (int i = 0; i < length; i++) {
            int p = horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1);
            if (isMarker(p) != inRun) {
                bounds.add(i);
                inRun = !inRun;
            }
        }
        if (inRun) {
            bounds.add(length);
        }
        int[] result = new int[bounds.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = bounds.get(i);
        }
        return result;
    }

    private static byte[] readBorder(Bitmap bitmap, Rect padding) {
        int innerWidth = bitmap.getWidth() - 2;
        int innerHeight = bitmap.getHeight() - 2;
        int[] xDivs = runs(bitmap, true, 0);
        int[] yDivs = runs(bitmap, false, 0);
        // The bottom and right lines mark the content area; unmarked means no padding.
        int[] xContent = runs(bitmap, true, bitmap.getHeight() - 1);
        int[] yContent = runs(bitmap, false, bitmap.getWidth() - 1);
        if (xContent.length > 0) {
            padding.left = xContent[0];
            padding.right = innerWidth - xContent[xContent.length - 1];
        }
        if (yContent.length > 0) {
            padding.top = yContent[0];
            padding.bottom = innerHeight - yContent[yContent.length - 1];
        }
        return chunk(xDivs, yDivs, padding);
    }

    /** Android's serialized nine-patch chunk for the given stretch regions and padding. */
    private static byte[] chunk(int[] xDivs, int[] yDivs, Rect padding) {
        int colors = (xDivs.length + 1) * (yDivs.length + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.length);
        buffer.put((byte) yDivs.length);
        buffer.put((byte) colors);
        // Offsets of the divs, worked out again by the reader.
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        // Offset of the colours, likewise.
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
