/*
 * Long-press handler for the local products list. It loads the pressed product from the repository
 * and shows an anchored popup with delete and details actions. Both the icons and their labels are
 * registered as click targets.
 */
package com.taldedor.player.activity.post;

import android.view.View;
import android.widget.AdapterView;

import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.widget.AnchoredPopup;

import ir.mehr.app.R;

class ProductLongClickListener implements AdapterView.OnItemLongClickListener {
    final LocalHomeFragment adapterOwner;

    ProductLongClickListener(LocalHomeFragment adapterOwner) {
        this.adapterOwner = adapterOwner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the fragment's products list, and only the product ID is taken from it;
        // the full LocalProduct comes fresh from ProductRepository.
        LocalProduct product = (new ProductRepository()).findById(
                this.adapterOwner.products.get(position).product.getProductId(), true);
        AnchoredPopup popup = new AnchoredPopup(view);
        popup.inflateLayout(R.layout.qa_home_actions);
        popup.setClickListener(new ProductActionClickListener(this, product));
        popup.setClickTargets(R.id.btnDelete, R.id.btnDetails, R.id.txtDelete, R.id.txtDetails);
        popup.showBelowAnchor(-5, 0);
        // Returning true consumes the long press, so the list does not also deliver a normal item
        // click.
        return true;
    }
}
