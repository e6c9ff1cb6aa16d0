/*
 * Fragment that only inflates the book-upload layout and has no other behavior.
 */
package com.taldedor.player.activity.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ir.mehr.app.R;

public class UploadBookFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.frg_upload_book, viewGroup, false);
    }
}
