/*
 * Applies a city chosen from a list: the row position indexes the parallel id and name arrays, and
 * a real change updates the static city fields on BasketActivity and the city label.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.AdapterView;

import com.taldedor.player.utils.PersianTextUtils;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final BasketCityListCallback outer;
    final int[] ids;
    final String[] names;

    CityItemClickListener(BasketCityListCallback outer, int[] ids, String[] names) {
        this.outer = outer;
        this.ids = ids;
        this.names = names;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking the city that is already selected changes nothing, so the address keeps its
        // saved state.
        if (BasketActivity.cityId != this.ids[position]) {
            BasketActivity.cityId = this.ids[position];
            BasketActivity.cityName = this.names[position];
            this.outer.activity.cityText.setText(PersianTextUtils.prepareText(BasketActivity.cityName));
            // Each new city marks the address as unsaved again.
            this.outer.activity.setAddressUnsaved(true);
        }
    }
}
