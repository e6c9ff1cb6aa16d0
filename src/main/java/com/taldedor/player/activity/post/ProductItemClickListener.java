/*
 * Deletes the product behind a tapped row in the LocalHomeFragment list. The row's RecentItem
 * gives the product id, and ProductRepository loads the LocalProduct. delete2 then runs with a
 * DeleteFileRequest, which refreshes the list on success or asks for storage permission and
 * retries.
 */
package com.taldedor.player.activity.post;

import android.view.View;
import android.widget.AdapterView;

import com.taldedor.player.adapter.RecentItem;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;

class ProductItemClickListener implements AdapterView.OnItemClickListener {
    final LocalHomeFragment owner;

    ProductItemClickListener(LocalHomeFragment t) {
        owner = t;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // delete selected product

        final RecentItem item = owner.products.get(position);
        ProductRepository productRepository = new ProductRepository();
        LocalProduct product = productRepository.findById(item.product.getProductId(), true);
        product.delete2(owner.getActivity(), null, new DeleteFileRequest(this, parent, view, position, id));
    }
}
