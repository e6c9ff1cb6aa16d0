/*
 * Binds shop entries as full list rows in a RecyclerView, with title, display text, price,
 * discount, product state and badges. Click routing matches ShopItemAdapter's: live content loads
 * in place with an AnimationCallback on the row, while other content, groups and channel-type
 * chats open their pages. Each label's visibility and the price strike-through are set in both
 * branches, so recycled holders show only the current item. The row-wide font is set once per
 * holder at creation, and the title font is set again on every bind.
 */
package com.taldedor.player.adapter;

import app.util.ApiUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.activity.ChannelDetailActivity;
import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.activity.ShopContentGroupItemsActivity;
import com.taldedor.player.data_access.ChatType;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.ProductState;
import com.taldedor.player.data_access.structure.ShopChannelItem;
import com.taldedor.player.data_access.structure.ShopContentItem;
import com.taldedor.player.data_access.structure.ShopGroupItem;
import com.taldedor.player.data_access.structure.ShopItem;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONException;

public class ShopListAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderItem, int position) {
        SpecialContentViewHolder specialContentViewHolder = (SpecialContentViewHolder) viewHolderItem;
        // With an empty list nothing is bound except the title font at the end.
        if (items.size() > 0) {
            final ShopItem item = items.get(position);
            // Only the first row gets 70 dp of top padding, and every other side is set to 0.
            final int smallMargin = position == 0 ? 70 : 0;
            specialContentViewHolder.itemView.setPadding(0, ApiUtils.dpToPixels(context, smallMargin), 0, 0);
            specialContentViewHolder.specialPriceLabel.setText(R.string.shop_lbl_price2);
            // The listener sits on the specialContent view, and it captures this bind's item so a
            // recycled holder acts on its current item.
            specialContentViewHolder.specialContent.setOnClickListener(v -> {
                Intent intent;
                if (item instanceof ShopContentItem) {
                    // Live content loads in place with this row's animation callback. The context
                    // must be an Activity for this cast, even though the constructor accepts any
                    // Context.
                    if (item.getTypeId() == ContentType.Live.ordinal()) {
                        AppUtils.loadWithListener((Activity) context, item.getId(),
                                new AnimationCallback(ShopListAdapter.this, specialContentViewHolder));
                        return;
                    }
                    intent = new Intent(context, ShopContentDetailActivity.class);
                    intent.putExtra("contentId", item.getId());
                } else if (item instanceof ShopGroupItem) {
                    intent = new Intent(context, ShopContentGroupItemsActivity.class);
                    // The group id is sent as a String, together with the name used as the list
                    // title.
                    intent.putExtra("content_group_id", String.valueOf(item.getId()));
                    intent.putExtra("content_list_title", item.getName());
                } else if (item instanceof ShopChannelItem) {
                    // Channel items of any other chat type, and items of any other class, do
                    // nothing on click.
                    if (item.getTypeId() == ChatType.Channel.getTypeId()) {
                        intent = new Intent(context, ChannelDetailActivity.class);
                        intent.putExtra("channel_id", item.getChatId());
                    } else
                        return;
                } else
                    return;
                context.startActivity(intent);
            });

            // Price and display text can throw JSONException. If one throws, the exception is
            // logged and the texts after it are not set on this bind, while the title is already
            // set.
            try {
                specialContentViewHolder.title.setText(item.getName());
                // showPrice is handed to the item, which builds the price text from it.
                specialContentViewHolder.price.setText(item.getPriceText(showPrice));
                specialContentViewHolder.display.setText(item.getDisplayText());
            } catch (JSONException e) {
                TextFormatter.logException(e);
            }

            Glide.with(context)
                    .load(item.getCoverLink())
                    .asBitmap()
                    .placeholder(R.drawable.cover).error(R.drawable.cover)
                    .into(specialContentViewHolder.contentCover);

            // Channels and content get the box shadow, and any other kind gets the group shadow.
            specialContentViewHolder.contentCover.setBackgroundResource(item instanceof ShopChannelItem || item instanceof ShopContentItem ?
                    R.drawable.shadow_box :
                    R.drawable.group_shadow);

            // With a discount, the badge, its gap and the discounted price appear. The discounted
            // price turns green and the original price turns red and is struck through. Otherwise
            // all three are hidden, the strike-through is cleared and the price turns green.
            if (item.hasDiscount()) {
                specialContentViewHolder.offLabel.setVisibility(View.VISIBLE);
                specialContentViewHolder.offLabelGap.setVisibility(View.VISIBLE);
                specialContentViewHolder.offPrice.setVisibility(View.VISIBLE);
                TextFormatter.setTextColor(context, R.color.green, specialContentViewHolder.offPrice);
                TextFormatter.setTextColor(context, R.color.red, specialContentViewHolder.price);
                specialContentViewHolder.offPrice.setText(item.getDiscountedPriceText());
                // OR adds strike-through while keeping the other paint flags, and the else branch
                // removes only that bit with AND NOT.
                specialContentViewHolder.price.setPaintFlags(specialContentViewHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                specialContentViewHolder.offLabel.setVisibility(View.GONE);
                specialContentViewHolder.offLabelGap.setVisibility(View.GONE);
                specialContentViewHolder.offPrice.setVisibility(View.GONE);
                specialContentViewHolder.price.setPaintFlags(
                        specialContentViewHolder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                TextFormatter.setTextColor(context, R.color.green, specialContentViewHolder.price);
            }

            // Coming soon, stopped production and unavailable show a label in the state's own name
            // and color. Any other result hides the label.
            ProductState tempState = ProductState.fromId(item.getState());
            if (tempState == ProductState.COMING_SOON ||
                    tempState == ProductState.STOP_PRODUCTION ||
                    tempState == ProductState.UNAVAILABLE) {
                specialContentViewHolder.state.setVisibility(View.VISIBLE);
                specialContentViewHolder.state.setText(tempState.getName());
                specialContentViewHolder.state.setTextColor(tempState.getColor());
            } else
                specialContentViewHolder.state.setVisibility(View.GONE);

            // The free badge and its gap are shown or hidden together.
            if (item.isFree()) {
                specialContentViewHolder.freeLabel.setVisibility(View.VISIBLE);
                specialContentViewHolder.freeLabelGap.setVisibility(View.VISIBLE);
            } else {
                specialContentViewHolder.freeLabel.setVisibility(View.GONE);
                specialContentViewHolder.freeLabelGap.setVisibility(View.GONE);
            }
            if (item.hasAudioFormat(item.getProductFormats()))
                specialContentViewHolder.audioLabel.setVisibility(View.VISIBLE);
            else
                specialContentViewHolder.audioLabel.setVisibility(View.GONE);
        }

        // This sits outside the size check, so it runs even for an empty list. It overrides the
        // row-wide font on the title.
        PersianTextUtils.applyFontRecursive(specialContentViewHolder.title, "IRANYekanMobileRegular.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Fonts for the whole row are applied here once, since a holder keeps the same views
        // across binds.
        View rowView = TextFormatter.inflate(viewGroup, R.layout.new_row_shop_list, viewGroup, false);
        SpecialContentViewHolder specialContentViewHolder = new SpecialContentViewHolder(rowView);
        PersianTextUtils.applyFontRecursive(rowView, "IRANSansMobile.ttf");
        return specialContentViewHolder;
    }

    private final Context context;
    private boolean showPrice;
    /**
     * Bind and count read this list directly, so changes to it appear only after a RecyclerView
     * notify call.
     */
    ArrayList<ShopItem> items;

    public ShopListAdapter(Context context, ArrayList<ShopItem> items, boolean showPrice) {
        this.context = context;
        this.items = items;
        this.showPrice = showPrice;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
