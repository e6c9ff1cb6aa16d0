/*
 * Extends the post row holder with a top view and a header label. It applies the regular font to
 * every view under the root once, at creation, rather than on each bind.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

class HeaderViewHolder  extends PostViewHolder2 {
    public View topView;
    public TextView headerText;

    public HeaderViewHolder(View root, Context context) {
        super(root, context);
        topView = root.findViewById(R.id.viewTop);
        headerText = (TextView) root.findViewById(R.id.txtHeader);

        PersianTextUtils.applyFontRecursive(root, "IRANYekanMobileRegular.ttf");
    }
}
