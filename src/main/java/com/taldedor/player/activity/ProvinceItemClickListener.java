/*
 * Applies a province chosen from the dialog built by ProvincesCallback, indexing the parallel id
 * and name arrays by row position.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.AdapterView;

import com.taldedor.player.utils.PersianTextUtils;

class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
    final ProvincesCallback outer;
    final int[] ids;
    final String[] names;

    ProvinceItemClickListener(ProvincesCallback outer, int[] ids, String[] names) {
        this.outer = outer;
        this.ids = ids;
        this.names = names;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking the current province again keeps the chosen city.
        if (BasketActivity.provinceId != this.ids[position]) {
            BasketActivity.provinceId = this.ids[position];
            BasketActivity.provinceName = this.names[position];
            this.outer.activity.provinceText.setText(PersianTextUtils.prepareText(BasketActivity.provinceName));
            // A new province invalidates the city, so the city id goes to 0 with an empty name and
            // label, and the address is marked unsaved.
            BasketActivity.cityId = 0;
            BasketActivity.cityName = "";
            this.outer.activity.cityText.setText("");
            this.outer.activity.setAddressUnsaved(true);
        }
    }
}
