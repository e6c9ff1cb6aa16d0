/*
 * Prepares Persian and Arabic text for display on Android views and formats prices and dates for
 * the app's language settings. prepareText is the main path. It probes the platform once to see
 * whether harakat take width and whether joined letters render differently. Then it strips harakat
 * and localizes digits, and when shaping is needed here it hides HTML tags behind placeholders,
 * swaps letters for contextual presentation forms, breaks and visually reorders mixed-direction
 * lines, and puts the tags back. The view helpers walk a view tree, run each text and hint through
 * prepareText, set a cached typeface and adjust gravity for right-to-left text. Lookup tables,
 * probe results and typefaces are static and filled on first use, so initContext must run before
 * any font is applied.
 */
package com.taldedor.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldedor.player.AppSettings;
import com.taldedor.player.Language;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.joanzapata.iconify.widget.IconTextView;

import ir.mehr.app.R;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.Bidi;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static, and the state below is shared by every caller and built on first use.
 */
public class PersianTextUtils {

    /**
     * Context whose assets getTypeface reads, set by initContext.
     */
    static Context appContext;
    /**
     * Typefaces keyed by asset name, so each font file is loaded from assets only once.
     */
    private static HashMap<String, Typeface> typefaceCache = new LinkedHashMap<>();
    /**
     * Null until buildAllShapedList fills it with each distinct presentation form from the shape
     * table.
     */
    public static ArrayList<Character> allShapedChars;

    /**
     * Matches a tag from '<' to '>' and lets quoted attribute values contain '>'; it is used both
     * to detect markup and to lift tags out before shaping.
     */
    private static Pattern htmlTagPattern = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
    /**
     * Base letter to its four presentation forms, built once by initShapeTable.
     */
    private static Hashtable<Character, ArabicGlyphForms> shapeTable;
    /**
     * Reverse of shapeTable, built on the first unshapeText call.
     */
    private static Hashtable<Character, Character> unshapeTable;

    /**
     * Returns text ready to draw. pageWidth is optional, and only its first value is read, as the
     * split target in characters (40 if absent). Null input gives null, and any exception during
     * shaping or line breaking makes the whole result an empty string.
     */
    public static String prepareText(String text, int... pageWidth) {
        if (text == null) return null;

        // Drop harakat when the font gives them a width of their own
        if (harakatWidthsDiffer == null) {
            // Runs once per process: a beh with a fatha is measured between two behs against two
            // bare behs, and the result is cached in harakatWidthsDiffer.
            Paint paint = new Paint();
            harakatWidthsDiffer = ((int) paint.measureText("\u0628\u064e\u0628") != (int) paint.measureText("\u0628\u0628"));
        }
        if (harakatWidthsDiffer) {
            StringBuilder sb = new StringBuilder();
            for (char c : text.toCharArray()) {
                // Keeps only chars outside U+064B..U+065E, the harakat range used throughout this
                // class.
                if (c < 0x064b || c > 0x065e)
                    sb.append(c);
            }
            text = sb.toString();
        }

        // Digits are only localized in plain text, HTML is left as it is.
        if (!htmlTagPattern.matcher(text).find()) {
            text = localizeIfNeeded(text);
        }

        // Check whether the platform shapes a letter by its neighbour: if the
        // start of "\u0628\u0647" is drawn like a lone "\u0628", shaping has to be done here.
        if (ligatureSupported == null) {
            // One-time probe. Both images are only as wide as a lone beh, so only that slice of
            // each drawing is compared. The result is cached in ligatureSupported, and a true
            // value sends the text on to shaping below.
            Paint paint = new Paint();
            paint.setARGB(0xff, 0xff, 0, 0);
            int wd = (int) (paint.measureText("\u0628"));
            Bitmap bImage = Bitmap.createBitmap(wd, 30, Bitmap.Config.ALPHA_8);
            Bitmap gImage = Bitmap.createBitmap(wd, 30, Bitmap.Config.ALPHA_8);
            Canvas bCanvas = new Canvas(bImage);
            Canvas gCanvas = new Canvas(gImage);
            bCanvas.drawText("\u0628\u0647", 0, 30, paint);
            gCanvas.drawText("\u0628", 0, 30, paint);
            // Each buffer is sized height times row bytes so copyPixelsToBuffer fits the whole
            // ALPHA_8 image.
            ByteBuffer bBuffer = ByteBuffer.allocate(bImage.getHeight() * bImage.getRowBytes());
            bImage.copyPixelsToBuffer(bBuffer);
            ByteBuffer gBuffer = ByteBuffer.allocate(gImage.getHeight() * gImage.getRowBytes());
            gImage.copyPixelsToBuffer(gBuffer);
            ligatureSupported = Arrays.equals(bBuffer.array(), gBuffer.array());
        }

        // The platform shapes the letters itself, return source text
        if (!ligatureSupported) return text;

        // Initializing shaping chars table
        initShapeTable();

        // Tags are kept in the order found, and the restore step takes them front to back in the
        // same order as the placeholders.
        ArrayList<String> htmlTags = new ArrayList<>();

        // Collecting HTML tags and replacing each with a placeholder
        Matcher m;
        // Each pass rescans from the start and replaces only the first tag with a newline, U+205E,
        // newline placeholder. The placeholder has no '<', so the loop ends once every tag is
        // taken. Example: 'a<b>c</b>' leaves two tags in the list and two placeholders in the
        // text.
        while ((m = htmlTagPattern.matcher(text)).find()) {
            htmlTags.add(m.group());
            text = m.replaceFirst("\n\u205e\n");
        }

        try {
            // Replacing Arabic letters with their contextual presentation forms
            char[] chars = text.toCharArray();
            // Neighbours are read from text, which this loop never changes, while forms are
            // written to chars, so earlier replacements do not affect later decisions.
            for (int i = 0; i < text.length(); i++) {
                char firstLetter, middleLetter, lastLetter;
                char C = text.charAt(i);
                // Covers Arabic letters U+0621..U+064A plus the listed Persian letters; every
                // other char, including harakat and U+200C, passes through unchanged.
                if ((C >= 0x0621 && C <= 0x064a) || C == 0x067e
                        || C == 0x0686 || C == 0x0698 || C == 0x06a9
                        || C == 0x06af || C == 0x06cc || C == 0x06c0) {
                    // If harakat exists we'll use the first letter before
                    // harakat to check its ligatures
                    firstLetter = '\0';
                    // Walks left past any harakat to find the real previous char; at the start of
                    // the text it stays NUL.
                    for (int j = i - 1; j >= 0; j--) {
                        if (text.charAt(j) >= 0x064b
                                && text.charAt(j) <= 0x065e)
                            continue;
                        else {
                            firstLetter = text.charAt(j);
                            break;
                        }
                    }

                    // If harakat exists we'll use the last letter after
                    // harakat to check its connection type
                    lastLetter = '\0';
                    // Walks right past any harakat to find the real next char; at the end of the
                    // text it stays NUL.
                    for (int j = i + 1; j < text.length(); j++) {
                        if (text.charAt(j) >= 0x064b
                                && text.charAt(j) <= 0x065e)
                            continue;
                        else {
                            lastLetter = text.charAt(j);
                            break;
                        }
                    }

                    middleLetter = C;
                    // A previous letter counts only if it joins on both sides, because only those
                    // connect to the letter after them. A next letter counts if it joins on either
                    // side. Spaces, digits, Latin letters and U+200C count as no neighbour.
                    firstLetter = (firstLetter != '\0' && dualJoiningLetters.indexOf(firstLetter) >= 0) ? firstLetter
                            : '\0';
                    lastLetter = (lastLetter != '\0' && (dualJoiningLetters.indexOf(lastLetter) >= 0 || rightJoiningLetters
                            .indexOf(lastLetter) >= 0)) ? lastLetter : '\0';

                    // Pick the form that matches the joining neighbours
                    ArabicGlyphForms af = null;
                    // Letters with no table entry are kept as they are. Example: two behs in a row
                    // give initial U+FE91 then final U+FE90, since the first has only a next
                    // neighbour and the second only a previous one.
                    if ((af = shapeTable.get(middleLetter)) != null) {
                        if (firstLetter != '\0' && lastLetter != '\0') {
                            chars[i] = af.medialForm;
                            continue;
                        }

                        if (firstLetter != '\0' && lastLetter == '\0') {
                            chars[i] = af.finalForm;
                            continue;
                        }

                        if (firstLetter == '\0' && lastLetter != '\0') {
                            chars[i] = af.initialForm;
                            continue;
                        }

                        if (firstLetter == '\0' && lastLetter == '\0') {
                            chars[i] = af.isolatedForm;
                            continue;
                        }
                    }
                }
            }
            String CharsShaped = new String(chars);
            // U+200C is in neither joining list, so it has already stopped joining above; after
            // shaping it becomes a plain space.
            text = CharsShaped.replace('\u200c', ' ');
            // Must come after shaping because it matches shaped forms: initial lam plus final alef
            // becomes the isolated lam-alef ligature, and medial lam plus final alef becomes the
            // final ligature.
            text = text.replace(lamInitialAlef, lamAlefIsolated);
            text = text.replace(meemInitialAlef, lamAlefFinal);

            // Breaking mixed-direction text into lines at a newline or at the
            // last space before the requested width
            Vector<String> lines = new Vector<String>();
            // Each pass cuts at most one line off the front. Text with a single direction run is
            // never split, even if it holds newlines or is longer than the width.
            while (text.length() > 0) {
                int targetIndex = pageWidth.length == 0 ? 40 : pageWidth[0];
                Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);
                if (bidi.getRunCount() > 1) {
                    // The split point is never before the start of the second run. Example: with
                    // width 40, a second run at 10 gives 40, and a second run at 55 gives 55.
                    int indexToSplit = Math.max(bidi.getRunStart(1), targetIndex);

                    // A newline before the split point wins. Otherwise the text splits at the last
                    // space at or before that point, or not at all when the rest is shorter than
                    // it. The char split on is dropped.
                    int index = text.indexOf('\n');
                    if (index < 0 || index >= indexToSplit) {
                        index = text.length() < indexToSplit ? -1 : text.lastIndexOf(' ', indexToSplit);
                    }
                    if (index >= 0) {
                        lines.add(text.substring(0, index));
                        text = text.substring(index + 1);
                        continue;
                    }
                }
                lines.add(text);
                break;
            }

            StringBuilder result = new StringBuilder();

            // Lines are rejoined with a newline, so a split at a newline keeps it, while a split
            // at a space turns that space into a newline.
            for (ListIterator<String> curLine = lines.listIterator(); curLine
                    .hasNext(); ) {
                String line = curLine.next();
                // Within a line, runs are cut out in logical order with their embedding levels and
                // then reordered visually, so the string returned is in display order, not reading
                // order.
                Bidi bidi = new Bidi(line, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);

                int count = bidi.getRunCount();
                if (count > 1) {
                    byte levels[] = new byte[count];
                    String parts[] = new String[count];
                    for (int i = 0; i < count; ++i) {
                        levels[i] = (byte) bidi.getRunLevel(i);
                        int st = bidi.getRunStart(i);
                        int en = bidi.getRunLimit(i);
                        parts[i] = line.substring(st, en);
                    }
                    Bidi.reorderVisually(levels, 0, parts, 0, levels.length);
                    for (int i = 0; i < count; ++i)
                        result.append(parts[i]);
                } else {
                    result.append(line);
                }

                if (curLine.hasNext()) result.append("\n");
            }

            String line = result.toString();
            // The placeholder is found again because a line split on one of its newlines is
            // rejoined with a newline.
            Pattern p = Pattern.compile("\n\u205e\n");

            // Putting the HTML tags back in place of the placeholders
            while ((m = p.matcher(line)).find() && htmlTags.size() > 0) {
                line = m.replaceFirst(htmlTags.get(0));
                htmlTags.remove(0);
            }

            return line;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Maps each presentation form back to its base letter and leaves every other char alone; null
     * gives null.
     */
    public static String unshapeText(String text) {
        if (text == null) return null;

        // Built once from shapeTable. Where letters share a form, as U+064A and U+06CC share
        // initial and medial forms, the letter visited last in the table's iteration wins.
        if (unshapeTable == null) {
            initShapeTable();

            unshapeTable = new Hashtable<>();
            for (char c : shapeTable.keySet()) {
                unshapeTable.put(shapeTable.get(c).initialForm, c);
                unshapeTable.put(shapeTable.get(c).finalForm, c);
                unshapeTable.put(shapeTable.get(c).medialForm, c);
                unshapeTable.put(shapeTable.get(c).isolatedForm, c);
            }
        }

        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            Character c = unshapeTable.get(chars[i]);
            if (c != null)
                chars[i] = c;
        }
        return new String(chars);
    }

    /**
     * Applies the default font and text preparation to the dialog's whole window tree.
     */
    public static void applyDialogFont(BaseDialog d) {
        applyFontRecursive(d.getWindow().getDecorView(), "IRANSansMobile.ttf");
    }

    /**
     * Shows and returns a toast whose text has been prepared. Font, 16sp size and gravity are set
     * only when the toast exposes its own message view, and gravity is judged from the raw
     * message.
     */
    public static Toast makeToast(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, prepareText(message), duration);
        // A text toast of API 30 and later has no view of its own; the system draws its text.
        TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if (v != null) {
            v.setTypeface(getTypeface("IRANSansMobile.ttf"));
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            fixRtlGravity(v, message);
        }
        toast.show();
        return toast;
    }

    /**
     * Formats with comma-grouped thousands, a two-digit fraction only when there is a fractional
     * part, a trailing minus for negatives and an optional currency label, then localizes the
     * digits. Zero returns the free label resource instead. Example: -1234.5 with label L gives
     * '1,234.50- L'.
     */
    public static String formatAmountWithLabel(double amount,
                                               String labelCurrency) {
        if (amount == 0)
            return PlayerApp.getAppContext().getString(R.string.shop_lbl_free);
        boolean isNegative = amount < 0;
        amount = Math.abs(amount);
        int real = (int) amount;
        String realString = Integer.toString(real);
        // Groups of three digits, most significant first
        String[] groups = new String[(realString.length() - 1) / 3 + 1];
        for (int i = realString.length() - 1; i >= 0; i -= 3) {
            groups[i / 3] = realString.substring(Math.max(i - 2, 0), i + 1);
        }
        String realFormatted = TextUtils.join(",", groups);
        if (real != amount) {
            // BigDecimal.valueOf uses the double's string form, so 12.5 minus 12 is 0.5, moved two
            // places to 50 and printed as '.50'. intValue cuts any digits past the second instead
            // of rounding.
            String withPennies = String.format(Locale.US,
                    ".%02d", BigDecimal.valueOf(amount).subtract(BigDecimal.valueOf(real)).movePointRight(2).intValue());
            realFormatted += withPennies;
        }
        String formatted = realFormatted;
        if (isNegative) formatted = formatted + '-';
        if (labelCurrency != null) {
            formatted += " " + labelCurrency;
        }
        formatted = localizeIfNeeded(formatted);
        return formatted;
    }

    /**
     * Uses the app's currency name and divides by 10 first when the currency id is 0. Example:
     * 25000 with id 0 prints as 2,500.
     */
    public static String formatPrice(double amount, boolean withCurrency) {
        AppSettings settings = AppSettings.getInstance();
        String currencyLabel = settings.getCurrencyName();
        if (settings.getCurrencyId() == 0) {
            amount = amount / 10;
        }
        return formatAmountWithLabel(amount, withCurrency ? currencyLabel : null);
    }

    /**
     * Resolves a string resource and prepares it for display.
     */
    public static String prepareResourceText(int resourceID) {
        return prepareText(((String) PlayerApp.getAppResources().getText(resourceID)));
    }

    /**
     * Parses a numeric string and formats it as a price with currency; a non-numeric string makes
     * Double.valueOf throw.
     */
    public static String formatNumberString(String number) {
        return formatPrice(Double.valueOf(number), true);
    }

    /**
     * Converts a Gregorian date to a Persian one by counting days from day 80 of the Gregorian
     * year, which becomes Persian month 1, day 1. The result is yy/MM/dd with each part two
     * digits, followed by the time, all in Persian digits.
     */
    public static String formatPersianDate(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        Integer year = calendar.get(Calendar.YEAR);
        Integer month = calendar.get(Calendar.MONTH) + 1;
        Integer day = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();

        int[] durations = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31,
                30, 31};

        // February gets 29 days in a Gregorian leap year.
        if (year.intValue() % 4 == 0 && (year.intValue() % 100 != 0 || year.intValue() % 400 == 0)) {
            durations[1] = 29;
        }

        // Becomes the zero-based day of the Persian year, that is, the day of the Gregorian year
        // minus 80.
        int persianDay = 0;

        for (int month1 = 0; month1 < month.intValue() - 1; ++month1) {
            persianDay += durations[month1];
        }

        persianDay += day.intValue() - 80;
        // A negative count means the day comes before the Persian new year, so it belongs to the
        // previous Persian year and that year's length is added. Example: day 1 gives 1 - 80 =
        // -79, which becomes 286 in a 365-day year.
        if (persianDay >= 0) {
            year = Integer.valueOf(year.intValue() - 621);
        } else {
            year = Integer.valueOf(year.intValue() - 622);
            // That Persian year is as long as the Gregorian year it starts in (year + 621).
            int previous = year.intValue() + 621;
            if (previous % 4 == 0 && (previous % 100 != 0 || previous % 400 == 0)) {
                persianDay += 366;
            } else {
                persianDay += 365;
            }
        }

        // The first six Persian months have 31 days (6 * 31 = 186) and the rest have 30. Example:
        // 286 is past 186, so month (286 - 186) / 30 + 7 = 10 and day 100 % 30 + 1 = 11. A count
        // of 40 gives month 2, day 10.
        if (persianDay < 186) {
            month = Integer.valueOf((int) ((long) persianDay / 31L + 1L));
            persianDay %= 31;
        } else {
            month = Integer.valueOf((int) ((long) (persianDay - 186) / 30L + 7L));
            persianDay = (persianDay - 186) % 30;
        }

        day = Integer.valueOf(persianDay + 1);
        // Only the last two digits of the year are kept, and each part is zero-padded to two.
        String yearText = Integer.valueOf(year.intValue() % 100).toString();
        String monthText = month.toString();
        String dayText = day.toString();
        if (yearText.length() == 1) yearText = "0" + yearText;
        if (monthText.length() == 1) monthText = "0" + monthText;
        if (dayText.length() == 1) dayText = "0" + dayText;
        sb.append(yearText).append("/").append(monthText).append("/").append(dayText);
        // The time is appended before the digit conversion, so it is in Persian digits as well.
        sb.append(DateFormat.format(" k:m", d).toString());

        return toPersianDigits(sb.toString());
    }

    /**
     * Initial lam followed by final alef, the pair replaced by the isolated lam-alef ligature.
     */
    private static final String lamInitialAlef = Character.toString('\ufedf') + ""
            + Character.toString('\ufe8e');
    /**
     * Lam's medial form, as in the shape table, followed by alef's final form; replaced by the
     * final lam-alef ligature.
     */
    private static final String meemInitialAlef = Character.toString('\ufee0') + ""
            + Character.toString('\ufe8e');
    private static final String lamAlefIsolated = Character.toString('\ufefb');
    private static final String lamAlefFinal = Character.toString('\ufefc');

    /**
     * Letters that connect to both neighbours; a previous neighbour counts for shaping only if it
     * is in this list.
     */
    private static final String dualJoiningLetters = new String(new char[]{
            '\u062c', '\u062d', '\u062e', '\u0647', '\u0639', '\u063a', '\u0641', '\u0642', '\u062b', '\u0635',
            '\u0636', '\u0637', '\u0643', '\u0645', '\u0646', '\u062a', '\u0644', '\u0628', '\u064a', '\u0633',
            '\u0634', '\u0638', '\u067e', '\u0686', '\u06a9', '\u06af', '\u06cc', '\u0626'});

    /**
     * Letters that connect only to the letter before them. They count as a next neighbour but
     * never as a previous one, so the letter after them takes an initial or isolated form.
     */
    private static final String rightJoiningLetters = new String(new char[]{
            '\u0627', '\u0623', '\u0625', '\u0622', '\u062f', '\u0630', '\u0631', '\u0632', '\u0648', '\u0624',
            '\u0629', '\u0649', '\u0698', '\u06c0'});

    /**
     * Prepares the activity title and applies the default font to its whole view tree.
     */
    public static void applyActivityFont(Activity a) {
        applyActivityFontFace(a, "IRANSansMobile.ttf");
    }

    /**
     * Same as applyActivityFont, with the font asset name given by the caller.
     */
    public static void applyActivityFontFace(Activity a, String face) {
        a.setTitle(prepareText(a.getTitle().toString()));
        applyFontRecursive(a.getWindow().getDecorView(), face);
    }

    /**
     * Shared image getter passed to every Html.fromHtml call in this class.
     */
    public static Html.ImageGetter htmlImageGetter = new HtmlImageGetter();
    /**
     * Probe results cached by prepareText; null until its first call.
     */
    private static Boolean ligatureSupported = null;
    private static Boolean harakatWidthsDiffer = null;

    /**
     * Saves application context
     *
     * @param context Application context
     */
    public static void initContext(Context context, SharedPreferences pref) {
        appContext = context;
    }

    public static void applyViewFont(View v) {
        applyFontRecursive(v, "IRANSansMobile.ttf");
    }

    /**
     * Walks the tree depth first and sets prepared text, font and gravity on text views. A
     * container's children are handled before any reordering of the container, and views of other
     * types are left alone.
     */
    public static void applyFontRecursive(View v, String fontFace) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                applyFontRecursive(g.getChildAt(i), fontFace);
            }
            // A horizontal LinearLayout tagged 'rtl' with two or more children is reversed when
            // the app is in RTL mode, then retagged 'rtlFixed' so a later walk does not reverse it
            // back.
            if (v instanceof LinearLayout) {
                LinearLayout l = (LinearLayout) g;
                if (l.getOrientation() == LinearLayout.HORIZONTAL)
                    if (v.getTag() != null
                            && "rtl".equals(v.getTag().toString())
                            && g.getChildCount() > 1
                            && AppSettings.getInstance().isRtl()) {
                        // Reverse the order of the children
                        ArrayList<View> vs = new ArrayList<>();
                        for (int i = 0; i < l.getChildCount(); i++)
                            vs.add(l.getChildAt(i));
                        l.removeAllViews();
                        for (int i = vs.size() - 1; i >= 0; i--)
                            l.addView(vs.get(i));
                        l.setTag("rtlFixed");
                    }
            }
            return;
        } else if (v instanceof IconTextView) {
            IconTextView tv = (IconTextView) v;
            String originalText = tv.getText().toString();
            // Splits out the text between '{fa-...}' tokens and replaces each piece with its
            // prepared form inside the full text, so icon tokens keep their place. String.replace
            // changes every occurrence of a piece.
            String[] icons = originalText.split("\\{fa-[^\\}]*\\}");
            for (String icon : icons) {
                originalText = originalText.replace(icon, prepareText(icon));
            }
            if (htmlTagPattern.matcher(originalText).find()) {
                tv.setText(Html.fromHtml(originalText, htmlImageGetter, null));
            } else {
                tv.setText(originalText);
            }
            tv.setTypeface(getTypeface(fontFace));
            StringUtils
                    .stripHtml(icons.length > 0 ? TextUtils.join("", icons)
                            : originalText);
            fixRtlGravity(tv, originalText);
            return;
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String TextViewText = tv.getText().toString();
            String s = prepareText(TextViewText);

            // HTML is detected on the raw text, but the prepared string, with tags restored, is
            // what gets parsed.
            if (htmlTagPattern.matcher(TextViewText).find()) {
                tv.setText(Html.fromHtml(s, htmlImageGetter, null));
            } else if (s != null && !s.equals(TextViewText)) {
                tv.setText(s);
            }
            tv.setTypeface(getTypeface(fontFace));
            // Gravity is judged from the raw text, before shaping and reordering.
            fixRtlGravity(tv, TextViewText);
            // The hint gets the same preparation as the text, and an empty hint is skipped.
            if (tv.getHint() != null) {
                String hint = tv.getHint().toString();
                if (!hint.equals("")) {
                    if (htmlTagPattern.matcher(hint).find()) {
                        tv.setHint(Html.fromHtml(
                                prepareText(hint)
                                , htmlImageGetter, null));
                    } else {
                        tv.setHint(prepareText(hint));
                    }
                }
            }
            return;
        } else if (v instanceof CheckBox) {
            CheckBox tv = (CheckBox) v;
            String CheckBoxText = tv.getText().toString();
            if (htmlTagPattern.matcher(CheckBoxText).find()) {
                tv.setText(Html.fromHtml(prepareText(CheckBoxText),
                        htmlImageGetter, null));
            } else {
                tv.setText(prepareText(CheckBoxText));
            }
            tv.setTypeface(getTypeface(fontFace));
            fixRtlGravity(tv, CheckBoxText);
            if (tv.getHint() != null) {
                String hint = tv.getHint().toString();
                if (!hint.equals("")) {
                    if (htmlTagPattern.matcher(hint).find()) {
                        tv.setHint(Html.fromHtml(
                                prepareText(hint),
                                htmlImageGetter, null));
                    } else {
                        tv.setHint(prepareText(hint));
                    }
                }
            }
            return;
        }
    }


    /**
     * Views tagged 'rtl' get their horizontal gravity mirrored when the app is in RTL mode and are
     * always retagged 'rtlFixed', which blocks the second check. That second check right-aligns
     * any other view whose text has more non-Latin than Latin letters, when it is not an EditText
     * and its gravity is left or unset. Only the old gravity bits shared with CENTER_VERTICAL are
     * kept.
     */
    public static void fixRtlGravity(TextView tv, String s) {
        if (tv.getTag() != null && "rtl".equals(tv.getTag().toString())) {
            if (AppSettings.getInstance().isRtl()) {
                // Since LEFT is 0x03 and RIGHT is 0x05, (g & LEFT) == LEFT holds for left gravity
                // but not for right, whose bits only partly overlap.
                if ((tv.getGravity() & Gravity.LEFT) == Gravity.LEFT
                        || tv.getGravity() == Gravity.NO_GRAVITY)
                    tv.setGravity((tv.getGravity() & Gravity.CENTER_VERTICAL)
                            | Gravity.RIGHT);
                else if ((tv.getGravity() & Gravity.RIGHT)
                        == Gravity.RIGHT)
                    tv.setGravity((tv.getGravity() & Gravity.CENTER_VERTICAL)
                            | Gravity.LEFT);
            }
            tv.setTag("rtlFixed");
        }
        if ((tv.getTag() == null || !"rtlFixed".equals(tv.getTag()
                .toString()))
                && !(tv instanceof EditText)
                && isNonLatinDominant(s)
                && ((tv.getGravity() & Gravity.LEFT) == Gravity.LEFT
                || tv.getGravity() == Gravity.NO_GRAVITY)) {
            tv.setGravity((tv.getGravity() & Gravity.CENTER_VERTICAL)
                    | Gravity.RIGHT);
        }
    }

    /**
     * Same as applyDialogFont, with the font asset name given by the caller.
     */
    public static void applyDialogFontFace(BaseDialog d, String fontFace) {
        applyFontRecursive(d.getWindow().getDecorView(), fontFace);
    }

    /**
     * Prepares each string in place. The array itself must not be null, but null elements stay
     * null.
     */
    public static void prepareStrings(String[] strings) {
        for (int i = 0; i < strings.length; i++) {
            strings[i] = prepareText(strings[i]);
        }
    }

    /**
     * Builds zero with the currency name directly, so it does not show the free label that
     * formatAmountWithLabel uses for zero.
     */
    public static String formatZeroPrice() {
        return localizeIfNeeded("0 ")
                + AppSettings.getInstance().getCurrencyName();
    }

    /**
     * Replaces ASCII digits 0..9 with Extended Arabic-Indic digits U+06F0..U+06F9 and keeps every
     * other char.
     */
    public static String toPersianDigits(String in) {
        if (in == null) return null;
        for (int i = 0; i <= 9; i++)
            in = in.replace((char) (i + '0'), (char) (i + '\u06f0'));
        return in;
    }

    /**
     * Gives the Persian date for Persian language and yyyy/MM/dd with time otherwise. Both formats
     * put a space before the time, which formatIranDate relies on.
     */
    public static String formatDateTime(Date date) {
        String ans = "";
        if (AppSettings.getInstance().getLanguage() == Language.fa)
            ans = formatPersianDate(date);
        else
            ans = DateFormat.format("yyyy/MM/dd k:m", date).toString();
        return ans;
    }

    /**
     * Reverse of toPersianDigits: U+06F0..U+06F9 become ASCII 0..9.
     */
    public static String toEnglishDigits(String in) {
        if (in == null) return null;
        for (int i = 0; i <= 9; i++)
            in = in.replace((char) (i + '\u06f0'), (char) (i + '0'));
        return in;
    }

    /**
     * Fills allShapedChars once with each distinct form from the table, so a form shared by
     * several slots or letters appears only once.
     */
    public static void buildAllShapedList() {
        if (allShapedChars != null) return;
        allShapedChars = new ArrayList<>();
        initShapeTable();
        for (Map.Entry<Character, ArabicGlyphForms> glyph : shapeTable
                .entrySet()) {
            if (!allShapedChars.contains(glyph.getValue().initialForm))
                allShapedChars.add(glyph.getValue().initialForm);
            if (!allShapedChars.contains(glyph.getValue().finalForm))
                allShapedChars.add(glyph.getValue().finalForm);
            if (!allShapedChars.contains(glyph.getValue().isolatedForm))
                allShapedChars.add(glyph.getValue().isolatedForm);
            if (!allShapedChars.contains(glyph.getValue().medialForm))
                allShapedChars.add(glyph.getValue().medialForm);
        }
    }

    /**
     * Loads each font asset on first request and caches it. It needs initContext to have run, and
     * a missing asset makes createFromAsset fail.
     */
    public static Typeface getTypeface(String typefaceName) {
        if (!typefaceCache.containsKey(typefaceName)) {
            Typeface typeface = Typeface.createFromAsset(appContext.getAssets(),
                    typefaceName);
            typefaceCache.put(typefaceName, typeface);
        }
        return typefaceCache.get(typefaceName);
    }

    /**
     * The four presentation forms of one base letter.
     */
    private static final class ArabicGlyphForms {
        public char initialForm, finalForm, medialForm, isolatedForm;

        /**
         * Arguments come in the order final, initial, medial, isolated, which differs from the
         * field order; the table entries below follow the argument order.
         */
        public ArabicGlyphForms(char final_, char initial, char medial,
                                char isolated) {
            this.finalForm = final_;
            this.initialForm = initial;
            this.medialForm = medial;
            this.isolatedForm = isolated;
        }

    }

    /**
     * Fills shapeTable once, and later calls return at once. Most right-joining letters repeat
     * their isolated form as initial and their final form as medial, since they never connect to
     * the next letter.
     */
    private static void initShapeTable() {
        if (shapeTable != null) return;
        shapeTable = new Hashtable<>(64);
        shapeTable.put('\u0630', new ArabicGlyphForms('\ufeac', '\ufeab',
                '\ufeac', '\ufeab'));
        shapeTable.put('\u062f', new ArabicGlyphForms('\ufeaa', '\ufea9',
                '\ufeaa', '\ufea9'));
        shapeTable.put('\u062c', new ArabicGlyphForms('\ufe9e', '\ufe9f',
                '\ufea0', '\ufe9d'));
        shapeTable.put('\u062d', new ArabicGlyphForms('\ufea2', '\ufea3',
                '\ufea4', '\ufea1'));
        shapeTable.put('\u062e', new ArabicGlyphForms('\ufea6', '\ufea7',
                '\ufea8', '\ufea5'));
        shapeTable.put('\u0647', new ArabicGlyphForms('\ufeea', '\ufeeb',
                '\ufeec', '\ufee9'));
        shapeTable.put('\u0639', new ArabicGlyphForms('\ufeca', '\ufecb',
                '\ufecc', '\ufec9'));
        shapeTable.put('\u063a', new ArabicGlyphForms('\ufece', '\ufecf',
                '\ufed0', '\ufecd'));
        shapeTable.put('\u0641', new ArabicGlyphForms('\ufed2', '\ufed3',
                '\ufed4', '\ufed1'));
        shapeTable.put('\u0642', new ArabicGlyphForms('\ufed6', '\ufed7',
                '\ufed8', '\ufed5'));
        shapeTable.put('\u062b', new ArabicGlyphForms('\ufe9a', '\ufe9b',
                '\ufe9c', '\ufe99'));
        shapeTable.put('\u0635', new ArabicGlyphForms('\ufeba', '\ufebb',
                '\ufebc', '\ufeb9'));
        shapeTable.put('\u0636', new ArabicGlyphForms('\ufebe', '\ufebf',
                '\ufec0', '\ufebd'));
        shapeTable.put('\u0637', new ArabicGlyphForms('\ufec2', '\ufec3',
                '\ufec4', '\ufec1'));
        shapeTable.put('\u0643', new ArabicGlyphForms('\ufeda', '\ufedb',
                '\ufedc', '\ufed9'));
        shapeTable.put('\u0645', new ArabicGlyphForms('\ufee2', '\ufee3',
                '\ufee4', '\ufee1'));
        shapeTable.put('\u0646', new ArabicGlyphForms('\ufee6', '\ufee7',
                '\ufee8', '\ufee5'));
        shapeTable.put('\u062a', new ArabicGlyphForms('\ufe96', '\ufe97',
                '\ufe98', '\ufe95'));
        shapeTable.put('\u0627', new ArabicGlyphForms('\ufe8e', '\ufe8d',
                '\ufe8e', '\ufe8d'));
        shapeTable.put('\u0644', new ArabicGlyphForms('\ufede', '\ufedf',
                '\ufee0', '\ufedd'));
        shapeTable.put('\u0628', new ArabicGlyphForms('\ufe90', '\ufe91',
                '\ufe92', '\ufe8f'));
        shapeTable.put('\u064a', new ArabicGlyphForms('\ufef2', '\ufef3',
                '\ufef4', '\ufef1'));
        shapeTable.put('\u0633', new ArabicGlyphForms('\ufeb2', '\ufeb3',
                '\ufeb4', '\ufeb1'));
        shapeTable.put('\u0634', new ArabicGlyphForms('\ufeb6', '\ufeb7',
                '\ufeb8', '\ufeb5'));
        shapeTable.put('\u0638', new ArabicGlyphForms('\ufec6', '\ufec7',
                '\ufec8', '\ufec5'));
        shapeTable.put('\u0632', new ArabicGlyphForms('\ufeb0', '\ufeaf',
                '\ufeb0', '\ufeaf'));
        shapeTable.put('\u0648', new ArabicGlyphForms('\ufeee', '\ufeed',
                '\ufeee', '\ufeed'));
        shapeTable.put('\u0629', new ArabicGlyphForms('\ufe94', '\ufe93',
                '\ufe93', '\ufe93'));
        shapeTable.put('\u0649', new ArabicGlyphForms('\ufef0', '\ufeef',
                '\ufef0', '\ufeef'));
        shapeTable.put('\u0631', new ArabicGlyphForms('\ufeae', '\ufead',
                '\ufeae', '\ufead'));
        shapeTable.put('\u0624', new ArabicGlyphForms('\ufe86', '\ufe85',
                '\ufe86', '\ufe85'));
        // Hamza never joins, so all four forms are the same.
        shapeTable.put('\u0621', new ArabicGlyphForms('\ufe80', '\ufe80',
                '\ufe80', '\ufe80'));
        shapeTable.put('\u0626', new ArabicGlyphForms('\ufe8a', '\ufe8b',
                '\ufe8c', '\ufe89'));
        shapeTable.put('\u0623', new ArabicGlyphForms('\ufe84', '\ufe83',
                '\ufe84', '\ufe83'));
        shapeTable.put('\u0622', new ArabicGlyphForms('\ufe82', '\ufe81',
                '\ufe82', '\ufe81'));
        shapeTable.put('\u0625', new ArabicGlyphForms('\ufe88', '\ufe87',
                '\ufe88', '\ufe87'));
        shapeTable.put('\u067e', new ArabicGlyphForms('\ufb57', '\ufb58',
                '\ufb59', '\ufb56'));
        shapeTable.put('\u0686', new ArabicGlyphForms('\ufb7b', '\ufb7c',
                '\ufb7d', '\ufb7a'));
        shapeTable.put('\u0698', new ArabicGlyphForms('\ufb8b', '\ufb8a',
                '\ufb8b', '\ufb8a'));
        shapeTable.put('\u06a9', new ArabicGlyphForms('\ufb8f', '\ufb90',
                '\ufb91', '\ufb8e'));
        shapeTable.put('\u06af', new ArabicGlyphForms('\ufb93', '\ufb94',
                '\ufb95', '\ufb92'));
        // U+06CC shares the initial and medial forms of U+064A but has its own final and isolated
        // forms.
        shapeTable.put('\u06cc', new ArabicGlyphForms('\ufbfd', '\ufef3',
                '\ufef4', '\ufbfc'));
        shapeTable.put('\u06c0', new ArabicGlyphForms('\ufba5', '\ufba4',
                '\ufba5', '\ufba4'));
    }

    /**
     * Parses with the app-wide date format and formats the result for the current language; empty
     * input or a parse failure gives an empty string.
     */
    public static String parseAndFormatDate(String source) {
        if (StringUtils.isEmpty(source)) return "";
        String ans = "";
        SimpleDateFormat sdf = PlayerApp.dateFormat;
        try {
            ans = PersianTextUtils.formatDateTime(sdf.parse(source));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ans;
    }

    /**
     * Parses a yyyy-MM-dd string as midnight in the Iran time zone, formats it for the current
     * language and keeps only the date part before the first space. Empty input or a parse failure
     * gives an empty string.
     */
    public static String formatIranDate(String strDate) {
        if (StringUtils.isEmpty(strDate)) return "";
        String ans = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("Iran"));
            ans = PersianTextUtils.formatDateTime(sdf.parse(strDate));
            ans = ans.substring(0,ans.indexOf(" "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ans;
    }

    /**
     * Converts to Persian digits only when the settings ask for them.
     */
    public static String localizeIfNeeded(String s) {
        return AppSettings.getInstance().usePersianDigits() ? toPersianDigits(s) : s;
    }

    /**
     * Also true on a tie, including text with no letters at all.
     */
    public static boolean isLatinMajority(String s) {
        return !isNonLatinDominant(s);
    }

    /**
     * Strips tags, then counts ASCII letters against chars above 128, so digits, spaces and ASCII
     * punctuation count for neither side. Example: three Latin letters and four Persian letters
     * give true, and a tie gives false.
     */
    public static boolean isNonLatinDominant(String s) {
        s = s.replaceAll("<(\"[^\"]*\"|'[^']*'|[^'\">])*>", "");
        int latinCount = 0;
        int otherCount = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
                latinCount++;
            } else if (c > 128) {
                otherCount++;
            }
        }
        return latinCount < otherCount;
    }
}
