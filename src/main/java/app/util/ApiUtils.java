package app.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EdgeEffect;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Attribute;
import com.taldedor.player.data_access.structure.Comment;
import com.taldedor.player.data_access.structure.FilterData;
import com.taldedor.player.data_access.structure.Notification;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.data_access.structure.PaymentGate;
import com.taldedor.player.data_access.structure.PaymentGateBanks;
import com.taldedor.player.data_access.structure.Person;
import com.taldedor.player.data_access.structure.Screenshot;
import com.taldedor.player.data_access.structure.ShopChannelItem;
import com.taldedor.player.data_access.structure.ShopContentItem;
import com.taldedor.player.data_access.structure.ShopGroupItem;
import com.taldedor.player.data_access.structure.ShopItem;
import com.taldedor.player.data_access.structure.ShopLayout;
import com.taldedor.player.data_access.structure.SocialSearchType;
import com.taldedor.player.data_access.structure.SysTag;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.AppUtils;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only: JSON parsers for server data, byte and text decoders, API-level
 * compatibility shims, and request builders for ServerApi. Request builders return nothing and
 * results arrive only through the callback. When building a JSON body fails, the exception goes to
 * TextFormatter.handleException and no request is sent.
 */
public final class ApiUtils {
    public static ArrayList<Attribute> parseAttributes(JSONArray jArray) throws JSONException {
        ArrayList<Attribute> result = new ArrayList<>();
        // Null input gives an empty list. An entry missing id, value or name throws and aborts the
        // whole parse.
        if (jArray == null)
            return result;
        for (int i = 0; i < jArray.length(); i++) {
            final JSONObject jObject = jArray.getJSONObject(i);
            final Attribute attr = new Attribute();
            attr.id = jObject.getInt("id");
            attr.value = jObject.getString("value");
            attr.name = jObject.getString("name");
            result.add(attr);
        }
        return result;
    }

    public static String decodeWindows1256(final byte[] buffer, final int start, final int len) {
        try {
            // A len below 1 returns "" without reading buffer. null is returned only when the
            // charset is unavailable.
            return len < 1 ? "" : new String(buffer, start, len, "WINDOWS-1256");
        } catch (UnsupportedEncodingException ignored) {
        }
        return null;
    }

    public static ArrayList<Person> parsePersons(JSONArray jArray) throws JSONException {
        // Unlike the other parsers here, null input gives null rather than an empty list.
        if (jArray == null) return null;
        ArrayList<Person> result = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            final JSONObject jObject = jArray.getJSONObject(i);
            final Person person = new Person();
            person.id = jObject.getInt("id");
            person.role = jObject.getInt("role");
            person.name = jObject.getString("name");

            // A missing description gets fixed default text, so description is always set after
            // parsing.
            if (jObject.has("description")) {
                person.description = jObject.getString("description");
            } else {
                person.description = "اصلیت او آذری و متولد تهران است.[۴][۵][۶][۷] او در تیم استان تهران، باشگاه پارس خودرو، شیشه و گاز، باشگاه پاس و باشگاه دیهیم بازیکن والیبال بوده‌است." +
                        " تا آخر دبیرستان فعالیت هنری نداشت. پدرش با گیتار زدن مخالف بود، تنها گاهی با ارک کار می‌کرد.";

            }

            // A missing logo_link gets a fixed default URL, so avatarUrl is always set after
            // parsing.
            if (jObject.has("logo_link")) {
                person.avatarUrl = jObject.getString("logo_link");
            } else
                person.avatarUrl = "http://www.irankhabar.ir/images/docs/000043/n00043645-t.jpg";

            // userId keeps its default when user_id is absent.
            if (jObject.has("user_id")) {
                person.userId = jObject.getLong("user_id");
            }
            result.add(person);
        }
        return result;
    }

    public static ArrayList<Screenshot> parseScreenshots(JSONArray jArray) throws JSONException {
        ArrayList<Screenshot> result = new ArrayList<>();
        if (jArray == null) return result;

        for (int i = 0; i < jArray.length(); i++) {
            final JSONObject jObject = jArray.getJSONObject(i);
            final Screenshot shot = new Screenshot();
            // The id is read from "row". Both image keys are optional, and their fields stay unset
            // when absent.
            shot.id = jObject.getInt("row");
            if (jObject.has("536870912"))
                shot.smallImageUrl = jObject.getString("536870912");
            if (jObject.has("134217728"))
                shot.bigImageUrl = jObject.getString("134217728");
            result.add(shot);
        }
        return result;
    }

    /**
     * Each element of jArray is a string that holds its own JSON array of tags and is parsed
     * separately. A malformed element is skipped, but tags it produced before the failure stay in
     * the result.
     */
    public static ArrayList<SysTag> parseSysTags(final JSONArray jArray) {
        final ArrayList<SysTag> result = new ArrayList<>();
        if (jArray == null) return result;
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONArray tagArray = new JSONArray(jArray.getString(i));
                for (int j = 0; j < tagArray.length(); j++) {
                    JSONObject tagObj = tagArray.getJSONObject(j);
                    final SysTag sysTag = new SysTag();
                    sysTag.id = tagObj.getInt("id");
                    sysTag.name = tagObj.getString("name");
                    sysTag.parentId = tagObj.getInt("parent_id");
                    sysTag.type = tagObj.getInt("type");
                    result.add(sysTag);
                }
            } catch (final JSONException ignored) {
            }
        }
        return result;
    }

    public static String decodeText(byte[] buffer, int start, int length) throws UnsupportedEncodingException {
        // Same decoding as decodeWindows1256, but a missing charset propagates as an exception.
        return length < 1 ? "" : new String(buffer, start, length, "WINDOWS-1256");
    }

    /**
     * Returns PERMISSION_GRANTED (0), PERMISSION_DENIED (-1), or -2 when the runtime permission is
     * held but its app op is not allowed. The runtime check comes first. A permission with no app
     * op, and any call below API 23, stops at the runtime result.
     */
    public static int checkAppPermission(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();

        final int permissionToCheck = context.checkPermission(permission, pid, uid);
        if (permissionToCheck == PackageManager.PERMISSION_DENIED) return PackageManager.PERMISSION_DENIED;

        String op;
        if (Build.VERSION.SDK_INT >= 23) {
            op = AppOpsManager.permissionToOp(permission);
        } else {
            op = null;
        }
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }

        // Falls back to the first package that shares this uid. It reports denied when the uid
        // maps to no package.
        if (packageName == null) {
            String[] packageNames = context.getPackageManager()
                    .getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) return PackageManager.PERMISSION_DENIED;
            packageName = packageNames[0];
        }

        int mode;
        if (Build.VERSION.SDK_INT >= 23) {
            // Notes the op and reports its mode instead of throwing. Any mode other than
            // MODE_ALLOWED, including MODE_DEFAULT, is returned as -2.
            mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
        } else {
            mode = AppOpsManager.MODE_IGNORED;
        }

        // -2: denied by app op
        return mode != AppOpsManager.MODE_ALLOWED ? -2 : PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Iterated HMAC-SHA256. Round one is HMAC(key, data). Every later round is keyed with the
     * running XOR accumulator rather than the previous round's output, and its result is XORed
     * into the accumulator. For iterationCount 3: a1 = H(key, data), a2 = a1 ^ H(a1, data), a3 =
     * a2 ^ H(a2, data). An iterationCount of 0 or 1 gives just H(key, data). Changing the keying
     * order changes every derived value.
     */
    public static byte[] deriveHmacKey(byte[] key, byte[] data, final int iterationCount) {
        final SecretKeySpec secHmacKey = new SecretKeySpec(key, "HmacSHA256");
        byte[] acc = data;
        try {
            Mac sha256 = Mac.getInstance("HmacSHA256");
            sha256.init(secHmacKey);
            acc = sha256.doFinal(data);
        } catch (NoSuchAlgorithmException | InvalidKeyException ignored) {
        }
        for (int i = 1; i < iterationCount; i++) {
            final SecretKeySpec secHmacKey1 = new SecretKeySpec(acc, "HmacSHA256");
            byte[] bytes = data;
            try {
                final Mac sha256 = Mac.getInstance("HmacSHA256");
                sha256.init(secHmacKey1);
                bytes = sha256.doFinal(data);
            } catch (final NoSuchAlgorithmException | InvalidKeyException ignored) {
            }
            acc = AppUtils.xorBytes(acc, bytes);
        }
        return acc;
    }

    /**
     * Builds the Up-navigation intent. From API 16 the platform's answer is used when it is
     * non-null; otherwise the parent comes from manifest meta-data. Returns null when no parent is
     * declared.
     */
    public static Intent getParentIntent(Activity sourceActivity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 16) {
            intent = sourceActivity.getParentActivityIntent();
            if (intent != null) return intent;
        }
        final String parentName;
        try {
            parentName = getParentActivityName(sourceActivity, sourceActivity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            // A source activity that PackageManager cannot find is rethrown unchecked. A declared
            // parent that cannot be found is logged and gives null instead.
            throw new IllegalArgumentException(e);
        }
        if (parentName == null) return null;
        final ComponentName target = new ComponentName(sourceActivity, parentName);
        try {
            final String grandparent = getParentActivityName(sourceActivity, target);
            // A parent that declares no parent of its own is built as a MAIN launcher intent, so
            // it can act as the root of a recreated task.
            intent = grandparent == null ? Intent.makeMainActivity(target) : new Intent().setComponent(target);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NavUtils","getParentActivityIntent: bad parentActivityName '" + parentName + "' in manifest");
            return null;
        }
        return intent;
    }

    public static int readBigEndianInt(byte byte1, byte byte2, byte byte3, byte byte4) {
        // Big-endian: 01 02 03 04 gives 0x01020304. A first byte of 0x80 or more yields a negative
        // int, because it lands in the sign bit.
        return (shiftUnsigned(byte1, -24) + shiftUnsigned(byte2, -16) + shiftUnsigned(byte3, -8) + (byte4 & 0xFF));
    }

    public static int requireNonNegative(int a) {
        if (a < 0) {
            throw new IllegalArgumentException();
        }

        return a;
    }

    /**
     * If the layout direction is LTR or API < 17, returns {@code gravity} with
     * {@link Gravity#START} and {@link Gravity#END} replaced with
     * {@link Gravity#LEFT} and {@link Gravity#RIGHT}, respectively.
     * <p>
     * If the layout direction is RTL and API >= 17, returns {@code gravity}
     * with {@link Gravity#START} and {@link Gravity#END} swapped and replaced
     * with {@link Gravity#LEFT} and {@link Gravity#RIGHT}, respectively.
     * <p>
     * This should be used any time a view needs to manually calculate layout
     * position based on the view's gravity.
     *
     * @param gravity   the gravity to translate to an absolute horizontal value
     * @param layoutDir the layout direction (typically from
     *                  {@code View.getLayoutDirection()})
     * @return {@code gravity} with {@link Gravity#START} and {@link Gravity#END}
     * replaced with {@link Gravity#LEFT} and {@link Gravity#RIGHT}
     */
    public static int toAbsoluteGravity(int gravity, int layoutDir) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Gravity.getAbsoluteGravity(gravity, layoutDir);
        }

        return (gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION);
    }

    public static int clamp(int value, int low, int high) {
        return (value < low) ? low : (value > high) ? high : value;
    }

    public static int dpToPixels(Context context, float dipValue) {
        // The pixel value is truncated, not rounded: 3dp at density 1.5 is 4.5, which gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the end margin in pixels, if set, otherwise falls back to ignoring RTL.
     */
    public static int getEndMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        if (Build.VERSION.SDK_INT >= 17) {
            return marginLayoutParams.getMarginEnd();
        } else {
            return marginLayoutParams.rightMargin;
        }
    }

    public static int countSyncFrames(final byte[] multipleSyncFrameData) {
        int count = 0;
        // Stops three short of the end so that i + 2 stays in range. A pair in the last two
        // positions is handled after the loop.
        for (int i = 0; i < multipleSyncFrameData.length - 2; i++) {
            if (multipleSyncFrameData[i] == (byte) 0xFF && multipleSyncFrameData[i + 1] == 0x00) {
                // Counts 0xFF 0x00 followed by a byte whose top three bits are all set (0xE0 to
                // 0xFF) or by 0x00. For example, FF 00 E3 counts and FF 00 7F does not.
                if ((multipleSyncFrameData[i + 2] & 0xE0) == 0xE0 || multipleSyncFrameData[i + 2] == 0x00) count++;
            }
        }
        // A trailing FF 00 with no third byte is counted without the third-byte test. Arrays of
        // length 0 or 1 give 0.
        if (multipleSyncFrameData.length > 1 && multipleSyncFrameData[multipleSyncFrameData.length - 2] == (byte) 0xFF && multipleSyncFrameData[multipleSyncFrameData.length - 1] == 0) count++;
        return count;
    }

    public static int hashAll(final Object... objs) {
        int result;

        if (Build.VERSION.SDK_INT >= 19) {
            // Objects.hash on the array and Arrays.hashCode give the same value, so hashes agree
            // across API levels.
            result = Objects.hash(objs);
        } else {
            result = Arrays.hashCode(objs);
        }

        return result;
    }

    public static long millisBetween(Date d1, Date d2) {
        // Positive when d2 is later than d1.
        return d2.getTime() - d1.getTime();
    }

    public static Intent resolveParentIntent(Context context, ComponentName component) throws PackageManager.NameNotFoundException {
        final String parentName = getParentActivityName(context, component);
        if (parentName == null) return null;
        final ComponentName target = new ComponentName(component.getPackageName(), parentName);
        // Same rule as getParentIntent, but the parent resolves in the component's own package
        // rather than the context's. Returns null when no parent is declared, and throws when the
        // component itself is unknown.
        return getParentActivityName(context, target) == null ? Intent.makeMainActivity(target) : new Intent().setComponent(target);
    }

    public static ShopLayout parseShopLayout(final JSONObject jLayout) {
        // Returns null for null input, for input without "bands", or when title or another read
        // fails. style defaults to null and parentId to -1.
        if (jLayout == null || !jLayout.has("bands")) return null;
        try {
            final String style = jLayout.has("style") ? jLayout.getString("style") : null;
            final int parentId = jLayout.has("parent_subject_id") ? jLayout.getInt("parent_subject_id") : -1;
            return new ShopLayout(jLayout.getString("title"), style, parentId, jLayout.getJSONArray("bands"));
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }

        return null;
    }

    public static <T> T requireNotNull(T obj) {
        if (obj == null) throw new NullPointerException();
        return obj;
    }

    public static <T> T requireNotNull(T obj, Object message) {
        if (obj == null) throw new NullPointerException(String.valueOf(message));
        return obj;
    }

    /**
     * 3725 seconds gives "01:02:05". Hours do not wrap at 24: 90000 gives "25:00:00".
     */
    public static String formatDuration(long totalSeconds) {
        long hours = TimeUnit.SECONDS.toHours(totalSeconds);
        long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(totalSeconds));
        long seconds = TimeUnit.SECONDS.toSeconds(totalSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(totalSeconds));
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static ArrayList<PaymentGateBanks> parsePaymentBanks(final JSONArray jGateBanks, final PaymentGate gate) {
        final ArrayList<PaymentGateBanks> gateBanks = new ArrayList<>();
        if (jGateBanks == null || jGateBanks.length() == 0) return gateBanks;
        // One malformed bank entry ends the loop; entries parsed before it are still returned.
        try {
            for (int i = 0; i < jGateBanks.length(); i++) {
                final PaymentGateBanks paymentGateBank = PaymentGateBanks.fromJson(jGateBanks.getJSONObject(i), gate);
                gateBanks.add(paymentGateBank);
            }
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }
        return gateBanks;
    }

    public static void endTrace() {
        // Must pair with beginTrace on the same thread. Both are no-ops below API 18.
        if (Build.VERSION.SDK_INT >= 18) Trace.endSection();
    }

    public static void applyGravity(int gravity, int w, int h, Rect container, Rect outRect, int layoutDirection) {
        // Below API 17, layoutDirection is ignored.
        if (Build.VERSION.SDK_INT >= 17)
            Gravity.apply(gravity, w, h, container, outRect, layoutDirection);
        else Gravity.apply(gravity, w, h, container, outRect);
    }

    public static void setChatNotification(Activity activity, final String chatId, final boolean isOn, final ResponseCallback callback) {
        List<String> urlParts = new ArrayList<>(
                Arrays.asList("core", "1", "notification")
        );

        final JSONObject jData = new JSONObject();
        try {
            jData.put("chat_id", chatId);
            // Only one of the keys "on" or "off" is sent, and its value is always true.
            jData.put(isOn ? "on" : "off", true);
            ServerApi.put2(PlayerApp.newWaitTask(activity), urlParts, jData, null, callback);
        } catch (final JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    public static void sendLoginCode(Activity activity, final String username, final boolean termsAccepted, final int flow, final ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("core", "1", "login")
        );

        final JSONObject jData = new JSONObject();
        try {
            jData.put("username", username);
            jData.put("viewer_id", AppSettings.getInstance().getViewerId());
            // terms_accepted is never sent for flow 3, even when the terms were accepted. Flows
            // other than 1, 2 and 4 send neither code flag.
            if (termsAccepted && flow != 3) jData.put("terms_accepted", true);
            // flows 1 and 4 ask the server to send a code, flow 2 asks for a code the user sends
            switch (flow) {
                case 1:
                case 4:
                    jData.put("send_code", true);
                    break;
                case 2:
                    jData.put("get_code_to_be_sent_by_user", true);
                    break;
                default:
                    break;
            }

            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            ServerApi.post(PlayerApp.newWaitTask(activity), urlParts, jData, headers, callback);

        } catch (final JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    /**
     * Opens the charge page in an external viewer instead of calling ServerApi. Values enter the
     * query exactly as given. price is printed as a Java double, so 15000 appears as "15000.0".
     * productId and sellGroupId are added only when positive, and discountCode only when non-null.
     */
    public static void openChargePage(Context context, int gateId, double price, long productId, String discountCode, long sellGroupId) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("1")
        );

        String str = "html/charge?shop_id=" +
                AppSettings.getInstance().getShopId() +
                "&gate_id=" +
                gateId +
                "&price=" +
                price;
        if (productId > 0)
            str = str + "&product_id=" + productId;
        if (sellGroupId > 0)
            str = str + "&sell_group_id=" + sellGroupId;

        if (discountCode != null)
            str = str + "&discount_code=" + discountCode;
        urlParts.add(str);
        URL url = ServerApi.buildUrl(urlParts);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
        context.startActivity(i);
    }

    public static void setEndMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int endMargin) {
        if (Build.VERSION.SDK_INT >= 17) {
            marginLayoutParams.setMarginEnd(endMargin);
        } else {
            // Below API 17, the end margin is written to rightMargin regardless of layout
            // direction.
            marginLayoutParams.rightMargin = endMargin;
        }
    }

    public static void pullEdgeEffect(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Below API 21, displacement is ignored.
            edgeEffect.onPull(deltaDistance, displacement);
        } else {
            edgeEffect.onPull(deltaDistance);
        }
    }

    public static void requestCharge(ProgressIndicator progressIndicator, int gateId, int bankId, double price, long productId, String discountCode, long sellGroupId, final ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("1", "html/charge")
        );

        // Optional fields follow the same rules as openChargePage. bankId goes nested under "data"
        // as "bankId".
        final JSONObject jData = new JSONObject();
        try {
            jData.put("gate_id", gateId);
            jData.put("price", price);
            if (productId > 0)
                jData.put("product_id", productId);
            if (sellGroupId > 0)
                jData.put("sell_group_id", sellGroupId);
            if (discountCode != null)
                jData.put("discount_code", discountCode);
            jData.put("shop_id", AppSettings.getInstance().getShopId());
            jData.put("data", new JSONObject().put("bankId", bankId));
            ServerApi.post(progressIndicator, urlParts, jData, null, callback);
        } catch (final JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    public static void initializeGate(ProgressIndicator progressIndicator, int gateId, ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("1")
        );

        urlParts.add("gate_initialize?id=" + gateId);
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    /**
     * optionUrl here and in the other loaders is a query fragment such as "a=1&b=2", with no
     * leading '?' or '&'. top is appended only when positive.
     */
    public static void loadSubjectPosts(ProgressIndicator progressIndicator, int subjectId, String optionUrl, final int top, final ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );
        final StringBuilder sb = new StringBuilder();
        if (top > 0) {
            sb.append("&top=");
            sb.append(top);
        }
        if (optionUrl == null)
            urlParts.add("subject_post?subject_id=" + subjectId + "&include_meta=true&include_resources=true&include_user=true" + sb.toString());
        else
            urlParts.add("subject_post?subject_id=" + subjectId + "&" + optionUrl + "&include_meta=true&include_resources=true&include_user=true" + sb.toString());
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void followUser(ProgressIndicator progressIndicator, long userId, String optionUrl, ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );
        // Sends get_following=false, whereas loadFollowing uses the same endpoint with true.
        if (optionUrl == null)
            urlParts.add("follow?user_id=" + userId + "&get_following=false");
        else
            urlParts.add("follow?user_id=" + userId + "&" + optionUrl + "&get_following=false");
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void fetchCredit(ProgressIndicator progressIndicator, ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("3", "user?get_credit=1")
        );
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void loadReviewPosts(ProgressIndicator progressIndicator, PageType pageType, final String optionUrl, ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("citizen_reporter", "1")
        );

        // A page type not listed here sends the bare path with no query.
        if (pageType == PageType.newsReviewPage) {

            if (optionUrl == null) urlParts.add("check_post?waitings=true&include_resources=true");
            else urlParts.add("check_post?waitings=true&include_resources=true&" + optionUrl);

        } else if (pageType == PageType.myNewsReviewPage) {

            if (optionUrl == null) urlParts.add("check_post?caughts=true&include_resources=true");
            else
                urlParts.add("check_post?&caughts=true&include_resources=true&" + optionUrl);

        } else if (pageType == PageType.newsReviewRejected) {

            if (optionUrl == null) urlParts.add("check_post?rejected=true&include_resources=true");
            else
                urlParts.add("check_post?rejected=true&include_resources=true&" + optionUrl);

        } else if (pageType == PageType.newsReviewAccepted) {

            if (optionUrl == null) urlParts.add("check_post?accepted=true&include_resources=true");
            else
                urlParts.add("check_post?accepted=true&include_resources=true&" + optionUrl);

        }
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void loadFollowRequests(ProgressIndicator progressIndicator, String optionUrl, final int top, final ResponseCallback callback) {

        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );
        // Unlike the other loaders, top is always sent here, even when it is 0 or negative.
        if (StringUtils.isEmpty(optionUrl))
            urlParts.add("follow_requests?" + "top=" + top);
        else urlParts.add("follow_requests?" + optionUrl + "&top=" + top);

        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void updateAvatar(ProgressIndicator progressIndicator, final String photoDlUrl, final ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("core", "1", "user_avatar")
        );

        try {
            final JSONObject jData = new JSONObject();
            jData.put("id", photoDlUrl);
            ServerApi.put2(progressIndicator, urlParts, jData, null, callback);
        } catch (final JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    public static void loadHomePosts(ProgressIndicator progressIndicator, final String optionUrl, PageType pageType, final ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );

        // homeNewsPage sends the same query as homeHashTagSubjectPage. A page type not listed
        // sends no query.
        if (pageType == PageType.homeFollowingPage) {
            if (StringUtils.isEmpty(optionUrl))
                urlParts.add("home_post?&include_meta=true&include_resources=true&get_following_posts=true");
            else
                urlParts.add("home_post?&" + optionUrl + "&include_meta=true&include_resources=true&get_following_posts=true");

        } else if (pageType == PageType.homeFestivalPage) {
            if (StringUtils.isEmpty(optionUrl))
                urlParts.add("home_post?&include_meta=true&include_resources=true&get_festival_posts=true");
            else
                urlParts.add("home_post?&" + optionUrl + "&include_meta=true&include_resources=true&get_festival_posts=true");

        } else if (pageType == PageType.homeHashTagSubjectPage) {
            if (StringUtils.isEmpty(optionUrl))
                urlParts.add("home_post?&include_meta=true&include_resources=true&get_hashtag_and_subjetc_posts=true");
            else
                urlParts.add("home_post?&" + optionUrl + "&include_meta=true&include_resources=true&get_hashtag_and_subjetc_posts=true");

        } else if (pageType == PageType.homeNewsPage) {
            if (StringUtils.isEmpty(optionUrl))
                urlParts.add("home_post?&include_meta=true&include_resources=true&get_hashtag_and_subjetc_posts=true");
            else
                urlParts.add("home_post?&" + optionUrl + "&include_meta=true&include_resources=true&get_hashtag_and_subjetc_posts=true");

        }
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void loadFestivalReviewPosts(ProgressIndicator progressIndicator, String festivalId, PageType pageType, String optionUrl, final ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("festival", "1")
        );
        if (pageType == PageType.festivalReviewPage) {

            if (optionUrl != null)
                urlParts.add("check_post?festival_id=" + festivalId + "&waitings=true&include_resources=true&" + optionUrl);
            else
                urlParts.add("check_post?festival_id=" + festivalId + "&waitings=true&include_resources=true");
        } else if (pageType == PageType.myReviewFestivalPage) {

            if (optionUrl != null)
                urlParts.add("check_post?festival_id=" + festivalId + "&caughts=true&include_resources=true&" + optionUrl);
            else
                urlParts.add("check_post?festival_id=" + festivalId + "&caughts=true&include_resources=true");
        } else if (pageType == PageType.festivalReviewRejected) {

            if (optionUrl != null)
                urlParts.add("check_post?festival_id=" + festivalId + "&rejected=true&include_resources=true&" + optionUrl);
            else
                urlParts.add("check_post?festival_id=" + festivalId + "&rejected=true&include_resources=true");
        } else if (pageType == PageType.festivalReviewAccepted) {

            if (optionUrl != null)
                urlParts.add("check_post?festival_id=" + festivalId + "&accepted=true&include_resources=true&" + optionUrl);
            else
                urlParts.add("check_post?festival_id=" + festivalId + "&accepted=true&include_resources=true");
        }
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void searchSocial(ProgressIndicator progressIndicator, final String word, SocialSearchType searchType, final String optionUrl, final ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );
        if (searchType == SocialSearchType.all) {
            if (optionUrl == null)
                urlParts.add("search?word=" + Uri.encode(word) + "&get_all=true");
            else
                urlParts.add("search?word=" + Uri.encode(word) + "&get_all=true" + "&" + optionUrl);
        } else if (searchType == SocialSearchType.hashtag) {
            if (optionUrl == null)
                urlParts.add("search?word=" + Uri.encode(word) + "&get_hashtags=true");
            else
                urlParts.add("search?word=" + Uri.encode(word) + "&get_hashtags=true" + "&" + optionUrl);
        } else if (searchType == SocialSearchType.user) {
            if (optionUrl == null)
                urlParts.add("search?word=" + Uri.encode(word) + "&get_users=true");
            else
                urlParts.add("search?word=" + Uri.encode(word) + "&get_users=true" + "&" + optionUrl);
        } else if (searchType == SocialSearchType.content) {
            if (optionUrl == null)
                urlParts.add("search?word=" + Uri.encode(word) + "&get_contents=true");
            else
                urlParts.add("search?word=" + Uri.encode(word) + "&get_contents=true" + "&" + optionUrl);
        } else if (searchType == SocialSearchType.post) {
            if (optionUrl == null)
                urlParts.add("search?word=" + Uri.encode(word) + "&get_posts=true");
            else
                urlParts.add("search?word=" + Uri.encode(word) + "&get_posts=true" + "&" + optionUrl);
        } else if (searchType == SocialSearchType.festival) {
            if (optionUrl == null)
                urlParts.add("search?word=" + Uri.encode(word) + "&get_festivals=true");
            else
                urlParts.add("search?word=" + Uri.encode(word) + "&get_festivals=true" + "&" + optionUrl);
        }
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void loadPublicPosts(ProgressIndicator progressIndicator, final String chatId, final String optionUrl, final int top, final ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("festival", "1")
        );
        final StringBuilder topParam = new StringBuilder();
        if (top > 0) {
            topParam.append("&top=");
            topParam.append(top);
        }
        if (StringUtils.isEmpty(optionUrl))
            urlParts.add("public_post?chat_id=" + chatId + "&include_meta=true&include_resources=true" + topParam.toString());
        else
            urlParts.add("public_post?chat_id=" + chatId + "&" + optionUrl + "&include_meta=true&include_resources=true" + topParam.toString());
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void uploadResource(ProgressIndicator progressIndicator, final String mimeType, final String fileName, final int fileSize, final String sha1Hash, final boolean isOwnerOfResource, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("core", "1", "resource")
        );
        try {
            final JSONObject jData = new JSONObject();
            jData.put("file_name", fileName);
            jData.put("size", fileSize);
            jData.put("sha1_sum", sha1Hash);
            // type_id is sent as a string, not a number. fileSize is an int, so sizes above
            // 2147483647 bytes cannot be expressed.
            jData.put("type_id", "2147483648");
            jData.put("is_owner", isOwnerOfResource);
            jData.put("mime_type", mimeType);
            ServerApi.post(progressIndicator, urlParts, jData, null, responseCallback);
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    /**
     * Deletes an uploaded resource (e.g. a chat's avatar) by its id: DELETE core/1/resource, the
     * path uploadResource registers it with.
     */
    public static void deleteResource(ProgressIndicator progressIndicator, final String resourceId, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("core", "1", "resource")
        );
        try {
            final JSONObject jData = new JSONObject();
            jData.put("id", resourceId);
            ServerApi.deleteFromServer(progressIndicator, urlParts, jData, null, responseCallback);
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    public static void loadProfilePosts(ProgressIndicator progressIndicator, final String chatId, final String optionUrl, final int top, final boolean viewIsMine, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );
        StringBuilder topParam = new StringBuilder();
        if (top > 0) {
            topParam.append("&top=");
            topParam.append(top);
        }

        if (StringUtils.isEmpty(optionUrl))
            urlParts.add("profile_post?chat_id=" + chatId + "&include_meta=true&include_resources=true" + "&mine=" + viewIsMine + topParam.toString());
        else urlParts.add("profile_post?chat_id=" + chatId + "&" + optionUrl + "&include_meta=true&include_resources=true" + "&mine=" + viewIsMine + topParam.toString());
        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    public static void loadChannelPosts(ProgressIndicator progressIndicator, final String optionUrl, String subjectId, ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("media", "1")
        );
        // optionUrl here is a value placed after "&date=", not a query fragment.
        if (optionUrl == null)
            urlParts.add("post" + "?channel_id=" + subjectId + "&include_gaps=false");
        else
            urlParts.add("post" + "?channel_id=" + subjectId + "&include_gaps=false" + "&date=" + optionUrl);
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void loadComments(ProgressIndicator progressIndicator, String chatId, final String postId, String firstIdOnScreen, final ResponseCallback responseCallback) {
        List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );

        // firstIdOnScreen is sent as last_comment_id to page from that comment. When it is empty,
        // the newest page is requested.
        if (StringUtils.isEmpty(firstIdOnScreen)) {
            urlParts.add("comment" + "?post_id=" + postId + "&chat_id=" + chatId + "&include_first_replies=1");
        } else {
            urlParts.add("comment" + "?post_id=" + postId + "&chat_id=" + chatId + "&last_comment_id=" + firstIdOnScreen + "&include_first_replies=1");
        }
        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    public static void sendComment(ProgressIndicator progressIndicator, final String chatId, final String postId, String textComment, String parentId, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1", "comment")
        );
        try {
            final JSONObject jData = new JSONObject();
            jData.put("text", textComment);
            jData.put("post_id", postId);
            jData.put("chat_id", chatId);
            // parent_id is sent only when non-empty. Without it, the comment has no parent.
            if (!StringUtils.isEmpty(parentId))
                jData.put("parent_id", parentId);
            ServerApi.post(progressIndicator, urlParts, jData, null, responseCallback);
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    public static void sendContactForm(ProgressIndicator progressIndicator, String selectedSubject, String name, String email, String mobile, String suggestion, ResponseCallback callback) {

        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("1")
        );

        urlParts.add("contact?viewer_id=" + AppSettings.getInstance().getViewerId());
        try {
            final JSONObject jData = new JSONObject();
            jData.put("subject_id", selectedSubject);
            jData.put("name", name);
            jData.put("email", email);
            jData.put("mobile", mobile);
            jData.put("content", suggestion);
            ServerApi.post(progressIndicator, urlParts, jData, null, callback);
        } catch (final JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    public static void checkPostPrice(ProgressIndicator progressIndicator, final String postId, String chatId, final boolean getPrice, final boolean getTariffsAndChecklist, final ResponseCallback callback) {
        List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );

        // The booleans appear in the query as "true" or "false".
        urlParts.add("check?post_id=" + postId + "&chat_id=" + chatId + "&get_price_and_checklist=" + getPrice + "&get_tariffs_and_checklist=" + getTariffsAndChecklist);
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void loadFestivals(ProgressIndicator progressIndicator, final boolean isMyFestivals, String optionUrl, final boolean isAvatarInclude, final boolean isPublicChatInclude, final boolean isServiceInclude, final ResponseCallback responseCallback) {
        List<String> urlParts = new ArrayList<>(
                Arrays.asList("festival", "1")
        );

        if (StringUtils.isEmpty(optionUrl))
            urlParts.add("festival?mine=" + isMyFestivals + "&include_avatar=" + isAvatarInclude + "&include_public_chat=" + isPublicChatInclude + "&include_festival_service=" + isServiceInclude);
        else
            urlParts.add("festival?mine=" + isMyFestivals+ "&include_avatar=" + isAvatarInclude + "&include_public_chat=" + isPublicChatInclude + "&" + optionUrl + "&include_festival_service=" + isServiceInclude);
        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    public static void uploadFile(InputStream is, String fileName, String remoteUrl, UploadStatusDelegate onUpload) {
        try {
            // On a malformed remoteUrl, or a stream that can't be saved for the upload, the stack
            // trace is printed and no upload starts.
            ServerApi.uploadStream(remoteUrl, "file", null, is, fileName, null, null, "POST", onUpload);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    public static void appendObjectDescription(Object obj, StringBuilder sb) {
        if (obj == null) {
            sb.append("null");
        } else {
            String name = obj.getClass().getSimpleName();
            if (name.length() <= 0) {
                name = obj.getClass().getName();
                final int idx = name.lastIndexOf('.');
                if (idx > 0) name = name.substring(idx + 1);
            }
            // Writes "Name{" followed by the hex identity hash and leaves the brace open for the
            // caller to close. An anonymous class has an empty simple name, so the part of the
            // full name after the last dot, such as "Outer$1", is used instead.
            sb.append(name).append('{').append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }

    public static void beginTrace(String sectionName) {
        if (Build.VERSION.SDK_INT >= 18) Trace.beginSection(sectionName);
    }

    /** The details of an uploaded resource (its url among them): GET core/1/resource?id. */
    public static void fetchResource(ProgressIndicator progressIndicator, final String resourceId, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("core", "1")
        );
        urlParts.add("resource?id=" + resourceId);
        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    public static void loadIdType(final String idType, ResponseCallback callback) {
        List<String> urlParts = new ArrayList<>(
                Arrays.asList("core", "1"));
        urlParts.add("id_type?id=" + idType);
        // Runs without a progress indicator.
        ServerApi.get(null, urlParts, null, callback);
    }

    /**
     * The shift binds tighter than &, so this tests bit number index: testBit((byte) 5, 2) is true
     * and testBit((byte) 5, 1) is false. For a negative byte, indices 8 to 31 see the
     * sign-extended ones and report true.
     */
    public static boolean testBit(byte value, int index) {
        return (value & 0x1 << index) != 0;
    }

    public static boolean needsTaskRecreate(Activity activity, final Intent targetIntent) {
        // Below API 16, the task is recreated whenever this activity was started with a non-null
        // action other than MAIN.
        if (Build.VERSION.SDK_INT >= 16) return activity.shouldUpRecreateTask(targetIntent);
        else {
            final String action = activity.getIntent().getAction();
            return action != null && !action.equals(Intent.ACTION_MAIN);
        }
    }

    /**
     * A null bundle equals a bundle that has neither the page nor the page-size extra, because
     * both default to -1. A bundle with only PAGE_SIZE set therefore differs from null. Two
     * bundles match when both values match, and other extras are ignored.
     */
    public static boolean isSamePage(Bundle page1, Bundle page2) {
        if (page1 == page2) return true;
        else if (page1 == null)
            return (page2.getInt("android.media.browse.extra.PAGE", -1) == -1 && page2.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1);
        else if (page2 == null)
            return (page1.getInt("android.media.browse.extra.PAGE", -1) == -1 && page1.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1);
        else
            return (page1.getInt("android.media.browse.extra.PAGE", -1) == page2.getInt("android.media.browse.extra.PAGE", -1) &&
                    page1.getInt("android.media.browse.extra.PAGE_SIZE", -1) == page2.getInt("android.media.browse.extra.PAGE_SIZE", -1)
            );
    }

    public static int getScreenHeight() {
        final Resources r = PlayerApp.getAppContext().getResources();
        return r.getDisplayMetrics().heightPixels;
    }

    /**
     * Each byte contributes only its low 7 bits, giving a 28-bit value. 00 00 02 01 gives 2*128 +
     * 1 = 257, and the maximum, 7F 7F 7F 7F, is 268435455. High bits that are set are dropped, not
     * rejected.
     */
    public static int readSyncSafeInt(byte byte1, byte byte2, byte byte3, byte byte4) {
        byte3 &= 0x7F;
        byte2 &= 0x7F;
        byte1 &= 0x7F;
        byte4 &= 0x7F;
        return (shiftUnsigned(byte1, -21) + shiftUnsigned(byte2, -14) + shiftUnsigned(byte3, -7) + shiftUnsigned(byte4, 0));
    }

    /**
     * A negative shift means left and a positive shift means right. The byte is first widened as
     * unsigned, so (byte)0x80 with -8 gives 0x8000 and (byte)0xF0 with 4 gives 0x0F.
     */
    public static int shiftUnsigned(byte value, int shift) {
        int unsigned = value & 0xFF;
        if (shift < 0) unsigned <<= -shift;
        else if (shift > 0) unsigned >>= shift;
        return unsigned;
    }

    public static int appDpToPixels(int dpValue) {
        return dpToPixels(PlayerApp.getAppContext(), dpValue);
    }

    /**
     * Returns the start margin in pixels, if set, otherwise falls back to ignoring RTL.
     */
    public static int getStartMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        if (Build.VERSION.SDK_INT >= 17) {
            return marginLayoutParams.getMarginStart();
        } else {
            return marginLayoutParams.leftMargin;
        }
    }

    /**
     * The parent name comes from parentActivityName on API 16 and later, otherwise from the
     * PARENT_ACTIVITY meta-data. MATCH_DISABLED_COMPONENTS lets disabled activities still resolve.
     */
    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        final PackageManager pm = context.getPackageManager();
        final int flags = PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS;
        final ActivityInfo info = pm.getActivityInfo(componentName, flags);
        if (Build.VERSION.SDK_INT >= 16) {
            if (info.parentActivityName != null) return info.parentActivityName;
        }
        if (info.metaData == null) {
            return null;
        } else {
            final String parentName = info.metaData.getString("android.support.PARENT_ACTIVITY");
            if (parentName == null) return null;
            // A leading '.' is relative to the app package: ".Home" becomes the package name
            // followed by ".Home".
            return parentName.charAt(0) == '.' ? context.getPackageName() + parentName : parentName;
        }
    }

    /**
     * Builds a relative "time ago" label from the elapsed time since date. The buckets are: under
     * 60 seconds, under 60 minutes, under 24 hours, then 1 to 6 days. Returns null when date
     * cannot be parsed.
     */
    public static String formatTimeAgo(Context context, String date) {
        String timeString = context.getResources().getString(R.string.public_lbl_ago);
        String time = null;
        try {
            Date date1 = PlayerApp.dateFormat.parse(date);
            Date date2 = Calendar.getInstance().getTime();
            String formattedDate = PersianTextUtils.parseAndFormatDate(date);
            // datePart is the formatted date up to its first space. It is used as the fallback
            // whenever an interval is not a round number of weeks, months or years.
            String datePart = formattedDate.substring(0, formattedDate.indexOf(" "));
            // Elapsed time is measured against the device clock at the moment of the call.
            long millisSinceDate = date2.getTime() - date1.getTime();

            long secondssincedate = TimeUnit.MILLISECONDS.toSeconds(millisSinceDate);
            long minuntessincedate = TimeUnit.MILLISECONDS.toMinutes(millisSinceDate);
            long hourssincedate = TimeUnit.MILLISECONDS.toHours(millisSinceDate);
            long dayssincedate = TimeUnit.MILLISECONDS.toDays(millisSinceDate);

            if (secondssincedate < 60) {
                time = PersianTextUtils.localizeIfNeeded(String.valueOf(secondssincedate)) + " " + context.getResources().getString(R.string.public_lbl_second) + " " + timeString;
            } else if (minuntessincedate < 60) {
                time = PersianTextUtils.localizeIfNeeded(String.valueOf(minuntessincedate)) + " " + context.getResources().getString(R.string.public_lbl_min) + " " + timeString;
            } else if (hourssincedate < 24) {
                time = PersianTextUtils.localizeIfNeeded(String.valueOf(hourssincedate)) + " " + context.getResources().getString(R.string.public_lbl_hour) + " " + timeString;
            } else if (dayssincedate >= 7) {
                // From 7 to 29 days, only exact multiples of 7 become weeks (14 days gives 2
                // weeks). A count such as 15 days returns datePart.
                if (dayssincedate >= 7 && dayssincedate < 30) {
                    if (dayssincedate % 7 != 0)
                        return datePart;
                    time = PersianTextUtils.localizeIfNeeded(String.valueOf(dayssincedate / 7)) + " " + context.getResources().getString(R.string.public_lbl_week) + " " + timeString;
                } else if (dayssincedate < 30 || dayssincedate > 335) {
                    // Past 335 days, a count less than 30 days beyond a multiple of 365 reads as
                    // "about N years" (370 gives about 1 year). From 365 days on, other counts
                    // return datePart.
                    if (dayssincedate > 335) {
                        if (dayssincedate % 365 < 30)
                            return (time = PersianTextUtils.localizeIfNeeded(String.valueOf(dayssincedate / 365)) + " " + context.getResources().getString(R.string.public_lbl_about_year) + " " + timeString);
                        else if (dayssincedate < 365)
                            return (time = PersianTextUtils.localizeIfNeeded("1") + " " + context.getResources().getString(R.string.public_lbl_about_year) + " " + timeString);
                        else {
                            if (dayssincedate % 365 != 0)
                                return datePart;
                            time = PersianTextUtils.localizeIfNeeded(String.valueOf(dayssincedate / 365)) + " " + context.getResources().getString(R.string.public_lbl_year) + " " + timeString;
                        }
                    } else return null;
                } else {
                    // From 30 to 335 days, only exact multiples of 30 become months (60 gives 2).
                    // Other counts return datePart.
                    if (dayssincedate % 30 != 0)
                        return datePart;
                    time = PersianTextUtils.localizeIfNeeded(String.valueOf(dayssincedate / 30)) + " " + context.getResources().getString(R.string.public_lbl_month) + " " + timeString;
                }
            } else {
                time = PersianTextUtils.localizeIfNeeded(String.valueOf(dayssincedate)) + " " + context.getResources().getString(R.string.public_lbl_day) + " " + timeString;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("ConvTimeE", e.getMessage());
        }
        return time;
    }

    /**
     * The result is in reverse JSON order, last element first. A null string throws. "" and "[]"
     * return an empty list without parsing. An invalid entry stops parsing, and entries already
     * added are kept.
     */
    public static ArrayList<Notification> parseNotifications(final String notifications) {
        final ArrayList<Notification> result = new ArrayList<>();
        if (notifications.equals("") || notifications.equals("[]")) return result;
        try {
            final JSONArray jNotifications = new JSONArray(notifications);
            for (int i = jNotifications.length(); --i >= 0; )
                result.add(Notification.fromJson(jNotifications.getJSONObject(i)));
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }
        return result;
    }

    public static ArrayList<Comment> parseComments(final JSONArray jComments) throws JSONException {
        final ArrayList<Comment> result = new ArrayList<>();
        // jComments must not be null. Any bad entry throws to the caller.
        for (int i = 0; i < jComments.length(); i++)
            result.add(Comment.fromJson(jComments.getJSONObject(i)));
        return result;
    }

    public static void loadNotifications(ProgressIndicator progressIndicator, int fromId, ResponseCallback callback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("3")
        );

        urlParts.add("notification?start_id=" + fromId + "&viewer_id=" + AppSettings.getInstance().getViewerId());
        ServerApi.get(progressIndicator, urlParts, null, callback);
    }

    public static void loadFollowing(ProgressIndicator progressIndicator, final long userId, final String optionUrl, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );

        if (optionUrl == null)
            urlParts.add("follow?user_id=" + userId + "&get_following=true");
        else
            urlParts.add("follow?user_id=" + userId + "&" + optionUrl + "&get_following=true");
        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    public static void loadViewer(ProgressIndicator progressIndicator, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("3")
        );
        urlParts.add("viewer?id=" + AppSettings.getInstance().getViewerId());
        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    public static void loadPublicReviewPosts(ProgressIndicator progressIndicator, PageType pageType, final String optionUrl, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );
        if (pageType == PageType.publicReviewPage) {
            if (optionUrl == null) urlParts.add("check_post?waitings=true&include_resources=true");
            else urlParts.add("check_post?waitings=true&include_resources=true&" + optionUrl);

        } else if (pageType == PageType.myReviewsPage) {
            if (optionUrl == null) urlParts.add("check_post?caughts=true&include_resources=true");
            else
                urlParts.add("check_post?caughts=true&include_resources=true&" + optionUrl);
        } else if (pageType == PageType.publicReviewRejected) {
            if (optionUrl == null) urlParts.add("check_post?rejected=true&include_resources=true");
            else
                urlParts.add("check_post?rejected=true&include_resources=true&" + optionUrl);
        } else if (pageType == PageType.publicReviewAccepted) {
            if (optionUrl == null) urlParts.add("check_post?accepted=true&include_resources=true");
            else
                urlParts.add("check_post?accepted=true&include_resources=true&" + optionUrl);
        }

        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    public static void loadNewsProfilePosts(ProgressIndicator progressIndicator, final String optionUrl, final int top, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );
        StringBuilder topParam = new StringBuilder();

        if (top > 0) {
            topParam.append("&top=");
            topParam.append(top);
        }
        if (StringUtils.isEmpty(optionUrl))
            urlParts.add("profile_post?news_posts=true&mine=true&include_resources=true&include_meta=true&include_location_title=true" + topParam.toString());
        else
            urlParts.add("profile_post?news_posts=true&mine=true&include_resources=true&include_meta=true&include_location_title=true&" + optionUrl + topParam.toString());

        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    public static void followFestival(ProgressIndicator progressIndicator, final String chatId, ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("festival", "1", "follow")
        );

        try {
            final JSONObject jData = new JSONObject();
            jData.put("chat_id", chatId);
            ServerApi.post(progressIndicator, urlParts, jData, null, responseCallback);
        } catch (final JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    public static void loadFestivalPosts(ProgressIndicator progressIndicator, final String chatId, final String optionUrl, final int top, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("festival", "1")
        );
        StringBuilder topParam = new StringBuilder();

        if (top > 0) {
            topParam.append("&top=");
            topParam.append(top);
        }

        if (StringUtils.isEmpty(optionUrl))
            urlParts.add("post?chat_id=" + chatId + "&include_meta=true&include_resources=true" + topParam.toString());
        else
            urlParts.add("post?chat_id=" + chatId + "&" + optionUrl + "&include_meta=true&include_resources=true" + topParam.toString());

        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    public static void likePost(ProgressIndicator progressIndicator, final String chatId, final String postId, final String optionUrl, ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );

        if (optionUrl == null)
            urlParts.add("post_like?post_id=" + postId + "&chat_id=" + chatId);
        else
            urlParts.add("post_like?post_id=" + postId + "&chat_id=" + chatId + "&" + optionUrl);
        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    public static void submitPostCheck(ProgressIndicator progressIndicator, final String postId, String chatId, final boolean publishAfterAccept, final boolean isOwnerOfResources, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1", "check")
        );
        try {
            final JSONObject jData = new JSONObject();
            jData.put("post_id", postId);
            jData.put("publish_after_accept", publishAfterAccept);
            jData.put("is_owner_of_resources", isOwnerOfResources);
            jData.put("chat_id", chatId);
            ServerApi.post(progressIndicator, urlParts, jData, null, responseCallback);
        } catch (final JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    public static boolean equalsSafe(Object o1, Object o2) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Both branches give the same result, including true for two nulls.
            return Objects.equals(o1, o2);
        } else {
            return (o1 == o2 || (o1 != null && o1.equals(o2)));
        }
    }

    public static int getScreenWidth() {
        final Resources r = PlayerApp.getAppContext().getResources();
        return r.getDisplayMetrics().widthPixels;
    }

    public static int randomInt(final int max) {
        final Random rand = new Random();
        // Returns 0 to max - 1. max must be positive or nextInt throws.
        return rand.nextInt(max);
    }

    public static String trimEnd(String string) {
        // Drops trailing characters at or below ' ', which covers the space and control
        // characters. Returns the same instance when nothing is dropped and "" when everything is.
        // A null string throws.
        int last = string.length() - 1;
        while (last >= 0 && string.charAt(last) <= ' ') last--;
        if (last == string.length() - 1) return string;
        else if (last < 0) return "";
        else return string.substring(0, last + 1);
    }

    public static ArrayList<ShopItem> parseShopContents(final JSONArray jContents) throws JSONException {
        final ArrayList<ShopItem> result = new ArrayList<>();
        // jContents must not be null. Every entry becomes a content item regardless of its fields.
        for (int i = 0; i < jContents.length(); i++) {
            final JSONObject jContent = jContents.getJSONObject(i);

            result.add(new ShopContentItem(jContent));
        }
        return result;
    }

    public static void loadSubjects(ProgressIndicator progressIndicator, final int parentId, ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("faraketab-user", "3")
        );

        // A parentId of 0 or below requests the subject list without a parent filter.
        urlParts.add(parentId > 0 ? "subject?parent_id=" + parentId : "subject");
        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    public static void followSocialChat(ProgressIndicator progressIndicator, final String chatId, ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1", "follow")
        );

        try {
            final JSONObject jData = new JSONObject();
            jData.put("chat_id", chatId);

            ServerApi.post(progressIndicator, urlParts, jData, null, responseCallback);
        } catch (final JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    public static void loadHashtagPosts(ProgressIndicator progressIndicator, final String hashtag, String optionUrl, final int top, final ResponseCallback responseCallback) {
        List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1")
        );

        StringBuilder topParam = new StringBuilder();
        if (top > 0) {
            topParam.append("&top=");
            topParam.append(top);
        }
        if (StringUtils.isEmpty(optionUrl))
            urlParts.add("hashtag_post?id=" + hashtag + (topParam.length() > 0 ? topParam.toString() : ""));
        else urlParts.add("hashtag_post?id=" + hashtag + "&" + optionUrl + (topParam.length() > 0 ? topParam.toString() : ""));

        ServerApi.get(progressIndicator, urlParts, null, responseCallback);
    }

    /**
     * Publishes (or, with unpublished true, takes back) a post that the review accepted: a PUT to
     * social/1/post, the path the unpublish uses. share asks for the post to go out to the
     * followers.
     */
    public static void sharePost(ProgressIndicator progressIndicator, final String postId, final String chatId, final boolean unpublished, final boolean share, final ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1", "post")
        );
        try {
            final JSONObject jData = new JSONObject();
            jData.put("id", postId);
            jData.put("chat_id", chatId);
            jData.put("unpublished", unpublished);
            jData.put("share", share);
            ServerApi.putToServer(progressIndicator, urlParts, jData, null, responseCallback);
        } catch (final JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    /**
     * to is used as a length, not an end index: copyBytes(buf, 4, 3) copies buf[4], buf[5] and
     * buf[6]. The result always has exactly to bytes. A to of 0 gives an empty array without
     * touching original, and a negative to throws.
     */
    public static byte[] copyBytes(byte[] original, int from, int to) {
        final byte[] result = new byte[to];
        if (to > 0) System.arraycopy(original, from, result, 0, to);
        return result;
    }

    public static int indexOfZeros(byte[] buf, int initialIndex, int numRequired) {
        // Only positions initialIndex, initialIndex + numRequired, initialIndex + 2*numRequired
        // and so on are tested, so a run of zeros must start on that grid. With numRequired 2 and
        // initialIndex 0, {1, 0, 0, 1} gives -1 because its zeros start at index 1. numRequired
        // must be positive, since 0 divides by zero in the modulo. Returns -1 when no aligned run
        // fits before the end.
        for (int index = initialIndex; index <= buf.length - numRequired; index++) {
            if ((index - initialIndex) % numRequired == 0) {
                int count = 0;
                while (count < numRequired && buf[index + count] == 0) count++;
                if (count == numRequired) return index;
            }
        }
        return -1;
    }

    public static ArrayList<ShopItem> parseShopItems(JSONArray jItems) throws JSONException {
        final ArrayList<ShopItem> result = new ArrayList<>();
        for (int i = 0; i < jItems.length(); i++) {
            final JSONObject jItem = jItems.getJSONObject(i);

            // A non-empty chat_id makes a channel item. Otherwise, group_id 0 makes a single
            // content item and any other group_id makes a group item. group_id is required
            // whenever chat_id is absent or empty.
            if (jItem.has("chat_id") && !StringUtils.isEmpty(jItem.getString("chat_id"))) {
                result.add(new ShopChannelItem(jItem));
            } else {
                if (jItem.getInt("group_id") == 0) {
                    result.add(new ShopContentItem(jItem));
                } else {
                    result.add(new ShopGroupItem(jItem));
                }
            }
        }
        return result;
    }

    public static void unfollowFestival(ProgressIndicator progressIndicator, final String chatId, ResponseCallback responseCallback) {
        final List<String> urlParts = new ArrayList<>(
                Arrays.asList("festival", "1", "follow")
        );

        final JSONObject jData = new JSONObject();

        try {
            jData.put("chat_id", chatId);
            // Unfollow sends PUT to the same follow path that followFestival POSTs to, so only the
            // method tells them apart.
            ServerApi.put2(progressIndicator, urlParts, jData, null, responseCallback);
        } catch (final JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    public static ArrayList<FilterData> parseFilters(JSONArray jFilters) {
        final ArrayList<FilterData> result = new ArrayList<>();
        if (jFilters == null) return result;
        for (int i = 0; i < jFilters.length(); i++) {
            // Failures are caught per entry, so a bad filter is skipped and the rest are still
            // parsed.
            try {
                result.add(FilterData.fromJson(jFilters.getJSONObject(i)));
            } catch (JSONException e) {
                TextFormatter.handleException(e);
            }
        }
        return result;

    }

    public static void unfollowSocialChat(ProgressIndicator progressIndicator, final String chatId, ResponseCallback responseCallback) {
        List<String> urlParts = new ArrayList<>(
                Arrays.asList("social", "1", "follow")
        );

        try {
            final JSONObject jData = new JSONObject();
            jData.put("chat_id", chatId);

            // Unfollow sends PUT to the same follow path that followSocialChat POSTs to, so only
            // the method tells them apart.
            ServerApi.put2(progressIndicator, urlParts, jData, null, responseCallback);
        } catch (final JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    public static ArrayList<PaymentGate> parsePaymentGates(JSONArray jGates) {
        final ArrayList<PaymentGate> gates = new ArrayList<>();
        if (jGates == null || jGates.length() == 0) return gates;
        // One malformed gate ends the loop; gates parsed before it are still returned.
        try {
            for (int i = 0; i < jGates.length(); i++) gates.add(PaymentGate.fromJson(jGates.getJSONObject(i)));
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }
        return gates;
    }
}
