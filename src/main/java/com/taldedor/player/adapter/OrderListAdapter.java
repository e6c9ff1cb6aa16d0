/*
 * Builds one list row per Order. Each row shows a nested list of the order's products, the price
 * totals, the payment date and the factor number, plus address, shipment cost, state, tracking
 * code and admin description sections. Which sections appear depends on whether any product's
 * format id has bit 0x10 set. Rows are recycled through an OrderViewHolder stored as the row tag,
 * so getView sets the visibility of the main sections on each call instead of relying on the
 * inflated defaults. Click handling goes to listener classes that receive this adapter and the
 * order or product. copyToClipboard copies a code and shows a toast.
 */
package com.taldedor.player.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.BasketProduct;
import com.taldedor.player.data_access.structure.Order;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.widget.ColorButtonLayout;
import com.joanzapata.iconify.widget.IconTextView;

import ir.mehr.app.R;

import java.util.List;

public class OrderListAdapter extends ArrayAdapter<Order>
{
    /**
     * Layout inflated for each new row; it must contain every id that getView looks up.
     */
    int layoutResId;
    Context context;

    public OrderListAdapter(Context con, int res, List<Order> order)
    {
        super(con, res, order);
        context = con;
        layoutResId = res;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    static class OrderViewHolder
    {
        private TextView priceText;
        private TextView discountText;
        private TextView dateText;
        private TextView factorNumberText;
        private TextView priceTitleText;
        private TextView shipmentCostText;
        private TextView finalPriceText;
        private IconTextView copyButton;
        private ColorButtonLayout trackingButton;
        private LinearLayout addressLayout;
        private LinearLayout itemsLayout;
        private LinearLayout shipmentCostLayout;
        private LinearLayout stateLayout;
        private LinearLayout adminDescriptionLayout;
        private LinearLayout trackingCodeLayout;
        private TextView cityText;
        private TextView provinceText;
        private TextView addressText;
        private TextView postalCodeText;
        private TextView phoneText;
        private TextView recipientText;
        private TextView stateText;
        private TextView adminDescriptionText;
        private TextView trackingCodeText;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row;
        OrderViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        // A null convertView means a fresh row: inflate it and fill a new holder. Otherwise the
        // holder stored in the tag is reused.
        if (convertView == null)
        {
            row = inflater.inflate(layoutResId, parent, false);
            holder = new OrderViewHolder();
            holder.priceText = (TextView) row.findViewById(R.id.priceTextView);
            holder.priceTitleText = (TextView) row.findViewById(R.id.txtPriceTitle);
            holder.discountText = (TextView) row.findViewById(R.id.discountTextView);
            holder.shipmentCostText = (TextView) row.findViewById(R.id.shipmentCostTextView);
            holder.finalPriceText = (TextView) row.findViewById(R.id.finalPriceTextView);
            holder.cityText = (TextView) row.findViewById(R.id.cityTextView);
            holder.provinceText = (TextView) row.findViewById(R.id.provinceTextView);
            holder.addressText = (TextView) row.findViewById(R.id.addressTextView);
            holder.postalCodeText = (TextView) row.findViewById(R.id.postalCodeTextView);
            holder.phoneText = (TextView) row.findViewById(R.id.phoneTextView);
            holder.recipientText = (TextView) row.findViewById(R.id.recipientTextView);
            holder.addressLayout = (LinearLayout) row.findViewById(R.id.lytAddress);
            holder.shipmentCostLayout = (LinearLayout) row.findViewById(R.id.lytShipmentCost);
            holder.stateLayout = (LinearLayout) row.findViewById(R.id.lytState);
            holder.adminDescriptionLayout = (LinearLayout) row.findViewById(R.id.lytAdminDescription);
            holder.trackingCodeLayout = (LinearLayout) row.findViewById(R.id.lytTrackingCode);
            holder.itemsLayout = (LinearLayout) row.findViewById(R.id.lytItems);
            holder.dateText = (TextView) row.findViewById(R.id.dateTextView);
            holder.factorNumberText = (TextView) row.findViewById(R.id.factorNumberTextView);
            holder.stateText = (TextView) row.findViewById(R.id.stateTextView);
            holder.adminDescriptionText = (TextView) row.findViewById(R.id.adminDescriptionTextView);
            holder.trackingCodeText = (TextView) row.findViewById(R.id.trackingCodeTextView);
            holder.trackingButton = (ColorButtonLayout) row.findViewById(R.id.btnTracking);
            holder.copyButton = (IconTextView) row.findViewById(R.id.btnCopy);
            row.setTag(holder);
        }
        else
        {
            holder = (OrderViewHolder) convertView.getTag();
            row = convertView;
        }

        Order order = getItem(position);
        // A recycled row still holds the previous order's product rows, so they are cleared before
        // this order's products are added.
        holder.itemsLayout.removeAllViews();
        boolean containsBinaryFormat = false;

        for (int i = 0; i < order.getProducts().length; i++)
        {
            BasketProduct product = order.getProducts()[i];
            // One product with bit 0x10 set in its format id is enough to show the address,
            // shipment and state sections for the whole order.
            if ((product.getBinaryFormatId() & 0x10) > 0)
                containsBinaryFormat = true;

            // Each product row is inflated fresh, so the strike-through flag and the visibilities
            // set below never carry over from another product.
            View itemRow = inflater.inflate(R.layout.row_basket_item, null);
            // Inserting at index 0 reverses the order: products A, B, C appear as C, B, A.
            holder.itemsLayout.addView(itemRow, 0);
            itemRow.findViewById(R.id.removeAllIconTextView).setVisibility(View.INVISIBLE);
            itemRow.findViewById(R.id.sepratorLine).setVisibility(View.GONE);
            ((TextView) itemRow.findViewById(R.id.txtTitle)).setText(product.getName());
            ((TextView) itemRow.findViewById(R.id.txtCount)).setText(String.valueOf(product.getOrderCount()));
            TextView priceText = (TextView) itemRow.findViewById(R.id.txtPrice);
            priceText.setText(PersianTextUtils.formatPrice(product.getPrice(), false));
            TextView discountText = (TextView) itemRow.findViewById(R.id.txtDiscount);
            // A lower discounted price strikes through the list price and shows the discounted
            // one; for example, price 100 with discounted price 80 shows 100 struck through and 80
            // beside it.
            if (product.getDiscountedPrice() < product.getPrice())
            {
                priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                discountText.setVisibility(View.VISIBLE);
                discountText.setText(PersianTextUtils.formatPrice(product.getDiscountedPrice(), false));
            }
            else
                discountText.setVisibility(View.GONE);

            // Only products with a positive content id get a click handler.
            if (product.getContentId() > 0)
                itemRow.setOnClickListener(new BasketProductClickListener(this, product));

            TextView typeText = (TextView) itemRow.findViewById(R.id.txtType);
            // Products without bit 0x10 hide the count area and show the format name; products
            // with it hide the type label and the add icon.
            if ((product.getBinaryFormatId() & 0x10) == 0)
            {
                itemRow.findViewById(R.id.lytCount).setVisibility(View.GONE);
                typeText.setVisibility(View.VISIBLE);
                typeText.setText(ProductFormatType.getNameById(product.getFormatId()));
            }
            else
            {
                typeText.setVisibility(View.GONE);
                itemRow.findViewById(R.id.addIconTextView).setVisibility(View.GONE);
            }
            PersianTextUtils.applyViewFont(itemRow);
        }
        if (containsBinaryFormat)
        {
            holder.addressLayout.setVisibility(View.VISIBLE);
            holder.shipmentCostLayout.setVisibility(View.VISIBLE);
            // Without an address, the address block is hidden again while the shipment cost line
            // stays visible.
            if (order.hasAddress())
            {
                holder.provinceText.setText(order.getProvinceName());
                holder.cityText.setText(order.getCityName());
                holder.recipientText.setText(order.getRecipient());
                holder.phoneText.setText(order.getPhone());
                holder.postalCodeText.setText(order.getPostalCode());
                holder.addressText.setText(order.getAddress());
            }
            else
                holder.addressLayout.setVisibility(View.GONE);
        }
        else
        {
            holder.addressLayout.setVisibility(View.GONE);
            holder.shipmentCostLayout.setVisibility(View.GONE);
        }

        holder.priceText.setText(PersianTextUtils.formatPrice(order.getPrice(), true));
        // A zero or negative discount is shown with formatZeroPrice instead of formatPrice; for
        // example, -5 is displayed as the zero price.
        holder.discountText.setText(order.getDiscount() <= 0 ? PersianTextUtils.formatZeroPrice() : PersianTextUtils.formatPrice(order.getDiscount(), true));
        holder.finalPriceText.setText(PersianTextUtils.formatPrice(order.getFinalPrice(), true));
        holder.shipmentCostText.setText(PersianTextUtils.formatPrice(order.getShipmentCost(), true));
        // The price title is the shop price label followed by the currency name in parentheses.
        holder.priceTitleText.setText(context.getString(R.string.shop_lbl_price) + " (" + AppSettings.getInstance().getCurrencyName() + ")");
        holder.dateText.setText(PersianTextUtils.parseAndFormatDate(order.getPaymentDate()));
        holder.factorNumberText.setText(order.getFactorNumber());

        // State, tracking code and admin description are shown only for orders containing a bit
        // 0x10 product; an empty tracking code or description hides its line.
        if (containsBinaryFormat)
        {
            holder.stateLayout.setVisibility(View.VISIBLE);
            holder.stateText.setText(order.getStateTitle());
            if (!StringUtils.isEmpty(order.getTrackingCode()))
            {
                holder.trackingCodeLayout.setVisibility(View.VISIBLE);
                holder.trackingCodeText.setText(order.getTrackingCode());
            }
            else holder.trackingCodeLayout.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(order.getAdminDescription()))
            {
                holder.adminDescriptionLayout.setVisibility(View.VISIBLE);
                holder.adminDescriptionText.setText(order.getAdminDescription());
            }
            else holder.adminDescriptionLayout.setVisibility(View.GONE);
        }
        else holder.stateLayout.setVisibility(View.GONE);

        // Listeners are set on every bind, replacing the ones from whichever order this row showed
        // before.
        holder.copyButton.setOnClickListener(new OrderClickListener2(this, order));

        // The tracking button appears only when the order has a tracking info link.
        if (StringUtils.isEmpty(order.getTrackingInfoLink()))
            holder.trackingButton.setVisibility(View.GONE);
        else
        {
            holder.trackingButton.setVisibility(View.VISIBLE);
            holder.trackingButton.setOnClickListener(new TrackingClickListener(this, order));
        }

        holder.trackingCodeText.setOnClickListener(new OrderClickListener(this, order));

        PersianTextUtils.applyViewFont(row);
        return row;
    }

    /**
     * @param code Code to copy in clipboard
     */
    final void copyToClipboard(String code)
    {
        // The code is used both as the clip label and as its text; a toast confirms the copy.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(code, code);
        clipboard.setPrimaryClip(clip);
        PlayerApp.showShortToastRes(R.string.copy_to_clipboard);
    }
}
