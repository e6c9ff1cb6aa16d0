/*
 * Fills the related-books section of the content detail screen from a server response, or hides
 * it. On success the data array is parsed into shop contents stored on the activity, the current
 * content is removed from them, and the rest go to a recycler. An empty array, an empty remainder
 * or a parse failure hides the section.
 */
package com.taldedor.player.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A callback for receiving related products of a shop content. */
class RelatedBooksCallback implements ResponseCallback {

    private final ShopContentDetailActivity activity;
    private final RecyclerView recyclerView;
    private final String title;
    private final String author;

    RelatedBooksCallback(ShopContentDetailActivity activity, String title, String author,
                         RecyclerView recyclerView) {
        this.activity = activity;
        this.title = title;
        this.author = author;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onError(int code, String message) {
        // The connection layout appears only when the device is offline; a server error while
        // connected hides it.
        if (!AppUtils.isNetworkConnected()) {
            activity.connectionLayout.setVisibility(View.VISIBLE);
        } else {
            activity.connectionLayout.setVisibility(View.GONE);
        }
        activity.relatedItemsView.setVisibility(View.GONE);
        PlayerApp.showShortToast(message);
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // The data field is read as text and parsed again into an array.
            JSONArray items = new JSONArray(result.getString("data"));
            if (items.length() != 0) {
                View moreButton = activity.relatedItemsView.findViewById(R.id.lytHeaderContents);
                // The section header opens a search for this title.
                moreButton.setOnClickListener(activity.createSearchListener(title));
                activity.relatedTitle.setText(StringUtils.formatResource(R.string.shop_lbl_related_books, author));
                activity.relatedItems = ApiUtils.parseShopContents(items);
                // Drop the current content from its own related list
                for (int i = 0, size = activity.relatedItems.size(); i < size; i++) {
                    if (activity.relatedItems.get(i).getId() == activity.content.getId()) {
                        activity.relatedItems.remove(i);
                        // Stopping at the first match matters: removing an item shifts later items
                        // left while the size stays cached, so continuing would skip one item and
                        // could index past the end.
                        break;
                    }
                }

                // Example: if the only related item was this content, the list is now empty and
                // the section hides.
                if (activity.relatedItems != null && activity.relatedItems.size() > 0) {
                    activity.setupRecycler(recyclerView, activity.relatedItems, activity);
                } else {
                    activity.relatedItemsView.setVisibility(View.GONE);
                }
            } else {
                activity.relatedItemsView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            TextFormatter.logException(e);
            activity.relatedItemsView.setVisibility(View.GONE);
        }
    }
}
