/*
 * Applies a reverse-geocode result to NewsSubjectsFragment's screen: it hides the get-location
 * button, fades in the next-page button, sets a fixed header and shows the place as "province،
 * city".
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.data_access.structure.LocationInformation;

class LocationResultRunnable implements Runnable {
    final NewsSubjectsFragment owner;
    final LocationInformation info;

    LocationResultRunnable(NewsSubjectsFragment newsProfileFragment, LocationInformation information) {
        this.owner = newsProfileFragment;
        this.info = information;
    }

    @Override
    public void run() {
        owner.btnGetLocation.setVisibility(View.GONE);
        // The fade animation is attached before the button is made visible, so it plays as the
        // button appears.
        owner.btnNextPage.setAnimation(owner.fadeinAnim);
        owner.btnNextPage.setVisibility(View.VISIBLE);
        String locationHeader = "موقعیت مکانی با موفقیت دریافت شد";
        owner.txtTitleLocation.setText(locationHeader);
        owner.txtMyLocation.setVisibility(View.VISIBLE);
        // Province and city are joined with the Arabic comma and a space.
        owner.txtMyLocation.setText(info.getProvinceName() + "، " + info.getCityName());
    }
}
