/*
 * Static helpers in groups, each with one working method and several other names that forward to
 * it with the same arguments. The groups build raw mutable lists from varargs, build
 * StringBuilders and Strings by appending parts, append to a given builder and return its text,
 * and set TextView text and colour from resources. Others inflate a view, set up a Glide bitmap
 * request in one chain and print stack traces. No state is kept between calls.
 */
package common.util.text.format;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's small static helpers, written once under the names its files call them by: list
 * builders for request paths, StringBuilder and String joins, TextView text and colour from
 * resources, row inflation, Glide transform with placeholders, and exception logging.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class TextFormatter {

    private TextFormatter() {
    }

    // ---- lists: a new mutable list of the given items, in order ----

    public static ArrayList listOf(Object... items) {
        // Arrays.asList gives a fixed-size view of the varargs array; copying it into a new
        // ArrayList makes the result resizable. No arguments give an empty list. A lone Object[]
        // argument is spread into its elements, because Java passes it as the varargs array
        // itself.
        return new ArrayList(Arrays.asList(items));
    }

    // These names take the same items and return the same kind of list; forwarding the array keeps
    // the spreading rule above.
    public static ArrayList newList(Object... items) { return listOf(items); }

    public static ArrayList toList(Object... items) { return listOf(items); }

    public static ArrayList newArrayList(Object... items) { return listOf(items); }

    public static ArrayList arrayListOf(Object... items) { return listOf(items); }

    public static ArrayList mutableListOf(Object... items) { return listOf(items); }

    public static ArrayList createList(Object... items) { return listOf(items); }

    // Fixed-arity forms: listOfTwo(a, null) gives a two-element list holding a null.
    public static ArrayList listOfTwo(Object first, Object second) { return listOf(first, second); }

    public static ArrayList listOfThree(Object first, Object second, Object third) { return listOf(first, second, third); }

    public static ArrayList buildParams(Object... items) { return listOf(items); }

    public static ArrayList joinPath(Object... parts) { return listOf(parts); }

    // ---- StringBuilder started with the given parts ----

    public static StringBuilder newBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        // Parts are appended in order through append(Object), so a null part adds the text null
        // and numbers add their decimal form.
        for (Object part : parts)
            builder.append(part);
        // Example: newBuilder("a/", 5) returns a builder holding a/5, still open for more appends.
        return builder;
    }

    // Every builder name below returns a fresh builder from newBuilder.
    public static StringBuilder builder(Object... parts) { return newBuilder(parts); }

    public static StringBuilder builderOf(Object... parts) { return newBuilder(parts); }

    public static StringBuilder toBuilder(Object... parts) { return newBuilder(parts); }

    public static StringBuilder newStringBuilder(Object... parts) { return newBuilder(parts); }

    public static StringBuilder createBuilder(Object... parts) { return newBuilder(parts); }

    public static StringBuilder startBuilder(Object... parts) { return newBuilder(parts); }

    public static StringBuilder start(Object... parts) { return newBuilder(parts); }

    public static StringBuilder create(Object... parts) { return newBuilder(parts); }

    public static StringBuilder concatToBuilder(Object... parts) { return newBuilder(parts); }

    public static StringBuilder joinToBuilder(Object... parts) { return newBuilder(parts); }

    // ---- String of the given parts joined ----

    public static String concat(Object... parts) {
        // Example: concat("id=", 7, "&n=", null) gives id=7&n=null; no separator goes between
        // parts.
        return newBuilder(parts).toString();
    }

    // Aliases of concat; join also adds no separator.
    public static String concatAll(Object... parts) { return concat(parts); }

    public static String join(Object... parts) { return concat(parts); }

    public static String appendSegment(Object... parts) { return concat(parts); }

    public static String appendQuery(Object... parts) { return concat(parts); }

    public static String formatMessage(Object... parts) { return concat(parts); }

    // ---- builder + value + suffix, as a String ----

    public static String appendWithSuffix(StringBuilder builder, Object value, Object suffix) {
        // Changes the caller's builder: after append(b, 3, ";") on a builder holding x=, both the
        // builder and the returned String read x=3;.
        return builder.append(value).append(suffix).toString();
    }

    // Aliases with the same behaviour, including the change to the caller's builder;
    // joinWithSeparator puts the suffix only after the one value.
    public static String appendToString(StringBuilder builder, Object value, Object suffix) { return appendWithSuffix(builder, value, suffix); }

    public static String append(StringBuilder builder, Object value, Object suffix) { return appendWithSuffix(builder, value, suffix); }

    public static String buildString(StringBuilder builder, Object value, Object suffix) { return appendWithSuffix(builder, value, suffix); }

    public static String joinWithSeparator(StringBuilder builder, Object value, Object suffix) { return appendWithSuffix(builder, value, suffix); }

    // ---- TextView text from a string resource ----

    public static void setText(Context context, int stringRes, TextView view) {
        // The string is looked up through the given context, so its locale and configuration pick
        // the text; an unknown id throws from getString.
        view.setText(context.getString(stringRes));
    }

    public static void setTextRes(Context context, int stringRes, TextView view) { setText(context, stringRes, view); }

    public static void setTextResource(Context context, int stringRes, TextView view) { setText(context, stringRes, view); }

    public static void setTextFromResource(Context context, int stringRes, TextView view) { setText(context, stringRes, view); }

    public static void setLocalizedText(Context context, int stringRes, TextView view) { setText(context, stringRes, view); }

    // ---- TextView text colour from a colour resource ----

    public static void setTextColor(Context context, int colorRes, TextView view) {
        // ContextCompat resolves the colour against the context's theme where the platform
        // supports it.
        view.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static void setTextColorRes(Context context, int colorRes, TextView view) { setTextColor(context, colorRes, view); }

    public static void setTextColorFromResource(Context context, int colorRes, TextView view) { setTextColor(context, colorRes, view); }

    public static void setTextViewColor(Context context, int colorRes, TextView view) { setTextColor(context, colorRes, view); }

    public static void applyTextColor(Context context, int colorRes, TextView view) { setTextColor(context, colorRes, view); }

    // ---- a layout inflated with the parent's context ----

    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        // Only the context comes from parent. The layout attaches to root, which may differ from
        // parent or be null, and with attachToRoot true the inflater returns root instead of the
        // new view.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    // ---- Glide bitmap request transformed, with a placeholder while loading and an error image ----

    public static <T> BitmapRequestBuilder<T, Bitmap> applyTransformation(BitmapTypeRequest<T> request, BitmapTransformation[] transformations, Drawable placeholder, Drawable error) {
        // Chains on one builder: the transformations, then the drawable shown while loading, then
        // the one shown on failure.
        return request.transform(transformations).placeholder(placeholder).error(error);
    }

    public static <T> BitmapRequestBuilder<T, Bitmap> applyTransform(BitmapTypeRequest<T> request, BitmapTransformation[] transformations, Drawable placeholder, Drawable error) { return applyTransformation(request, transformations, placeholder, error); }

    public static <T> BitmapRequestBuilder<T, Bitmap> applyTransforms(BitmapTypeRequest<T> request, BitmapTransformation[] transformations, Drawable placeholder, Drawable error) { return applyTransformation(request, transformations, placeholder, error); }

    public static <T> BitmapRequestBuilder<T, Bitmap> applyTransformations(BitmapTypeRequest<T> request, BitmapTransformation[] transformations, Drawable placeholder, Drawable error) { return applyTransformation(request, transformations, placeholder, error); }

    public static <T> BitmapRequestBuilder<T, Bitmap> transformWithPlaceholders(BitmapTypeRequest<T> request, BitmapTransformation[] transformations, Drawable placeholder, Drawable error) { return applyTransformation(request, transformations, placeholder, error); }

    // ---- exceptions: the stack trace goes to the log ----

    public static void logError(Throwable e) {
        // Prints to standard error and rethrows nothing, so the caller carries on after the call.
        e.printStackTrace();
    }

    public static void logException(Throwable e) { logError(e); }

    public static void handleException(Throwable e) { logError(e); }

    public static void handleError(Throwable e) { logError(e); }

    public static void report(Throwable e) { logError(e); }

    public static void reportException(Throwable e) { logError(e); }

    public static void log(Throwable e) { logError(e); }
}
