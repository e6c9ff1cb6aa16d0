/*
 * Fragment for a single intro page. newInstance stores the page index in the fragment's arguments,
 * and onCreateView reads it back and uses the same index to pick the picture, title and text from
 * three parallel resource arrays.
 */
package com.taldedor.player.activity.post;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

/**
 * One of the intro's four static pages: a picture, a title and a line of text, taken by page index
 * from the intro arrays.
 */
public class IntroPageFragment extends Fragment {

    public static IntroPageFragment newInstance(int page) {
        Bundle bundle = new Bundle();
        // The index is kept in the arguments so it is still there when the system recreates the
        // fragment.
        bundle.putInt("page", page);
        IntroPageFragment fragment = new IntroPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_intro_page, container, false);
        // The index must fall within all three arrays; otherwise the string array lookups throw.
        int page = getArguments().getInt("page");
        TypedArray images = getResources().obtainTypedArray(R.array.intro_images);
        ((ImageView) view.findViewById(R.id.imgIntroPage)).setImageResource(images.getResourceId(page, 0));
        // The typed array is recycled as soon as the one resource id has been read from it.
        images.recycle();
        ((TextView) view.findViewById(R.id.txtIntroTitle)).setText(getResources().getStringArray(R.array.intro_titles)[page]);
        ((TextView) view.findViewById(R.id.txtIntroText)).setText(getResources().getStringArray(R.array.intro_texts)[page]);
        // The font is applied to the whole inflated tree after the texts have been set.
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        return view;
    }
}
