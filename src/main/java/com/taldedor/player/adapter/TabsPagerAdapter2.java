package com.taldedor.player.adapter;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldedor.player.activity.post.UploadBookFragment;
import com.taldedor.player.activity.post.UploadMovieMainFragment;

public class TabsPagerAdapter2 extends FragmentStatePagerAdapter {

    public TabsPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        // Index 0 gives the movie upload fragment, and indexes 1 and 2 both give the book upload
        // fragment. Any other index returns null, so getCount() must stay at 3.
        switch (index) {
            case 0:
                return new UploadMovieMainFragment();
            case 1:
                return new UploadBookFragment();
            case 2:
                return new UploadBookFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 3;
    }

}
