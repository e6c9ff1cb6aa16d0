/*
 * Gives the minified static helper names of the app a thin front, with each method passing its
 * arguments unchanged to the same-package-named helper class in common.util. The overloads of a
 * are told apart only by their parameter types, so adding another a with the same parameter list
 * would not compile. There is no state, and the private constructor means no instances exist.
 */
package app.common.text.format;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;

/**
 * The app's static helpers under their minified names, where one name ({@code a}) stands for a list
 * builder, the exception logger, a text-colour setter, a row inflater and a Glide transform. Each
 * hands on to {@link common.util.text.format.TextFormatter}.
 */
@SuppressWarnings("rawtypes")
public final class TextFormatter {

    private TextFormatter() {
    }

    /** A new mutable list of the given items. */
    public static ArrayList a(Object... items) {
        // Passes the varargs array on as it is. A call with no arguments hands on an empty array.
        return common.util.text.format.TextFormatter.listOf(items);
    }

    /** Logs the exception's stack trace. */
    public static void a(Throwable e) {
        common.util.text.format.TextFormatter.logError(e);
    }

    /** Sets the view's text colour from a colour resource. */
    public static void a(Context context, int colorRes, TextView view) {
        // The arguments are reordered only by name. The order context, resource, view is kept
        // unchanged for the callee.
        common.util.text.format.TextFormatter.setTextColor(context, colorRes, view);
    }

    /** Sets the view's text from a string resource. */
    public static void b(Context context, int stringRes, TextView view) {
        common.util.text.format.TextFormatter.setText(context, stringRes, view);
    }

    /**
     * Inflates layoutRes. The parent and root arguments are handed on separately, and attachToRoot
     * decides, in the callee, whether the view is added to root.
     */
    public static View a(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return common.util.text.format.TextFormatter.inflate(parent, layoutRes, root, attachToRoot);
    }

    /**
     * Returns the Glide builder produced by the callee, so callers can go on chaining requests on
     * it. The transformations array and both drawables are passed as given.
     */
    public static <T> BitmapRequestBuilder<T, Bitmap> a(BitmapTypeRequest<T> request, BitmapTransformation[] transformations, Drawable placeholder, Drawable error) {
        return common.util.text.format.TextFormatter.applyTransformation(request, transformations, placeholder, error);
    }
}
