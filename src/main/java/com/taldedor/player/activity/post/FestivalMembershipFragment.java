/*
 * Shows a fixed festival membership layout in the app font. newInstance stores an error flag in
 * the arguments under "error_occurred", and onCreateView inflates the layout and applies the font
 * to the whole view tree.
 */
package com.taldedor.player.activity.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class FestivalMembershipFragment extends Fragment {


    public static FestivalMembershipFragment newInstance(boolean errorOccurred) {

        Bundle args = new Bundle();
        args.putBoolean("error_occurred", errorOccurred);
        FestivalMembershipFragment fragment = new FestivalMembershipFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        View root = inflater.inflate(R.layout.act_festival_member_ship, container, false);


        PersianTextUtils.applyFontRecursive(root, "IRANYekanMobileRegular.ttf");
        return root;
    }



}
