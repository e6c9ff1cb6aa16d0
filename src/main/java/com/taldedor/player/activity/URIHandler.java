/*
 * Deep-link entry activity. It tests the incoming URI's string against path patterns in a fixed
 * order, and the first match picks a target screen and its extras. Most branches choose a class
 * for a copy of the intent. One takes the class name from the URL itself, two hand off to an
 * asynchronous lookup and return early, and unmatched URLs are offered to other installed apps
 * through a chooser. It then starts the intent and finishes, or shows an error toast.
 */
package com.taldedor.player.activity;

import app.util.ApiUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URIHandler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            String url = data.toString();
            // Copies only the action and URI of the incoming intent; the extras added below are
            // the only others it carries.
            Intent intent = new Intent(getIntent().getAction(), data);
            Class<?> cls = null;
            // set when the intent can be started without a target class
            boolean ready = false;
            int i;
            String param;
            String[] params;
            StringBuilder query;
            // Branch order matters because the first tests are plain substring checks. A URL
            // containing "/content/index" never reaches the numeric content pattern, and one
            // containing both "/tag" and "/person" opens the tag screen.
            if (url.contains("/content/index")) {
                cls = ShopListActivity.class;
                i = url.indexOf("/content/index");
                // skip the path and the slash after it
                param = url.substring(Math.min(url.length(), "/content/index".length() + 1 + i));
                params = param.split("/");
                query = new StringBuilder();
                for (i = 0; i < params.length; i += 2) {
                    if (i > 0) {
                        query.append("&");
                    }
                    query.append(params[i] + "=");
                    if (i + 1 < params.length) {
                        query.append(params[i + 1]);
                    }
                }
                intent.putExtra("query", query.toString());
            } else if (url.contains("/category")) {
                cls = ShopListActivity.class;
            } else if (url.contains("/festival")) {
                cls = FestivalActivity.class;
            } else if (url.contains("/tag")) {
                cls = ShopContentListTagActivity.class;
            } else if (url.contains("/person")) {
                cls = ShopContentListPersonActivity.class;
            } else if (url.contains("/contentGroup")) {
                cls = ShopContentGroupItemsActivity.class;
            } else if (url.matches(".*/content/(view/id/)?\\d+.*")) {
                Matcher matcher = Pattern.compile(".*/content/(view/id/)?(\\d+).*").matcher(url);
                if (matcher.find()) {
                    cls = ShopContentDetailActivity.class;
                    intent.putExtra("contentId", Integer.parseInt(matcher.group(matcher.groupCount())));
                }
            } else if (url.matches(".*/profile/(view/id/)?\\d+.*")) {
                Matcher matcher2 = Pattern.compile(".*/profile/(view/id/)?(\\d+).*").matcher(url);
                if (matcher2.find()) {
                    cls = ProfileActivity.class;
                    intent.putExtra("extrauserid", Long.parseLong(matcher2.group(matcher2.groupCount())));
                }
            } else if (url.matches(".*\\?content_id=\\d+.*")) {
                Matcher matcher3 = Pattern.compile(".*\\?content_id=(\\d+).*").matcher(url);
                if (matcher3.find()) {
                    cls = ShopContentDetailActivity.class;
                    intent.putExtra("contentId", Integer.parseInt(matcher3.group(matcher3.groupCount())));
                }
            } else if (url.matches(".*/activity/.*")) {
                // The greedy leading .* makes the captured name everything after the last
                // "/activity/", which is used as a class name in this app's package.
                Matcher matcher4 = Pattern.compile(".*/activity/(.*)").matcher(url);
                if (matcher4.find()) {
                    UiEvents.getInstance().dispatch(3);
                    intent.setClassName(this, matcher4.group(matcher4.groupCount()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Marks the intent as startable even though cls stays null.
                    ready = true;
                }
            } else if (url.matches(".*/shop/tab/\\d+.*")) {
                Matcher tabMatcher = Pattern.compile(".*/shop/tab/(\\d+).*").matcher(url);
                if (tabMatcher.find()) {
                    intent.putExtra("tabIndex", Integer.parseInt(tabMatcher.group(tabMatcher.groupCount())));
                    cls = ShopActivity.class;
                }
            } else if (url.matches(".*applink\\.example/(.*)")) {
                Matcher urlId = Pattern.compile(".*applink\\.example/(.*)").matcher(url);
                if (urlId.find()) {
                    // Returns without starting or finishing; the lookup result goes to
                    // UriNavigationCallback, which holds the intent.
                    ApiUtils.loadIdType(urlId.group(urlId.groupCount()), new UriNavigationCallback(this, intent));
                    return;
                }
            } else if (url.matches(".*/download/(product/\\D*)?(appbook/\\D*)?\\d+.*")) {
                // Example: ".../download/product/abc/77" matches "product/", then "abc/" as
                // non-digits, and captures 77.
                Matcher idUrl = Pattern.compile(".*/download/(product/\\D*)?(appbook/\\D*)?(\\d+).*").matcher(url);
                if (idUrl.find()) {
                    i = Integer.parseInt(idUrl.group(idUrl.groupCount()));
                    ShopApi.fetchProduct(PlayerApp.newWaitTask(this), i, new UriShopCallback(this, intent, url));
                    return;
                }
            } else {
                List<Intent> otherShareIntents = new ArrayList();
                // This app's own package is skipped so the chooser never offers it again; each
                // copy is pinned to one component.
                for (ResolveInfo resInfo : getPackageManager().queryIntentActivities(intent, 0)) {
                    String packageName = resInfo.activityInfo.packageName;
                    if (!packageName.equals(getPackageName())) {
                        Intent targetShareIntent = new Intent(intent);
                        targetShareIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                        targetShareIntent.setPackage(packageName);
                        otherShareIntents.add(targetShareIntent);
                    }
                }
                if (!otherShareIntents.isEmpty()) {
                    // The first app becomes the chooser's main target and the rest are passed as
                    // initial intents; with no other app, ready stays false and the error toast
                    // follows.
                    intent = Intent.createChooser(otherShareIntents.get(0), "باز کردن با");
                    otherShareIntents.remove(0);
                    intent.putExtra("android.intent.extra.INITIAL_INTENTS", otherShareIntents.toArray(new Parcelable[otherShareIntents.size()]));
                    ready = true;
                }
            }
            try {
                // setClass replaces any component on the intent. A null cls without ready throws
                // to reach the toast, and a failing startActivity, such as one for an unknown
                // class name from the activity branch, ends there too.
                if (cls != null) {
                    intent.setClass(this, cls);
                } else if (!ready) {
                    throw new Exception();
                }
                startActivity(intent);
                finish();
                return;
            } catch (Exception e) {
                PlayerApp.showShortToast(StringUtils.formatResource(R.string.player_err_unable_opening, url));
            }
            finish();
        }
    }
}
