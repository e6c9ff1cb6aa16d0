/*
 * Displays a countdown timer for a duration passed in through newInstance. The value is kept in
 * the fragment arguments under "time" and, when the view is created, handed to the CountdownView,
 * which starts counting down from it straight away.
 */
package com.taldedor.player.activity.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class CountDownFragment extends Fragment {

    private CountdownView countDownView;
    private ImageView starImage;

    /**
     * timeMillis is a duration in milliseconds, not a clock time; CountdownView.start counts down
     * from it.
     */
    public static CountDownFragment newInstance(long timeMillis) {
        Bundle bundle = new Bundle();
        bundle.putLong("time", timeMillis);
        CountDownFragment countDownFragment = new CountDownFragment();
        countDownFragment.setArguments(bundle);
        return countDownFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_count_down_timer, container, false);
        countDownView = rootView.findViewById(R.id.cvTimer);
        View v = rootView.findViewById(R.id.footer);
        RelativeLayout mainLayout = rootView.findViewById(R.id.lytHeader);
        starImage = rootView.findViewById(R.id.img_star);

        long time = getArguments().getLong("time");
        // Each newly created view restarts the countdown from the full stored duration.
        countDownView.start(time);
        PersianTextUtils.applyFontRecursive(rootView, "IRANYekanMobileRegular.ttf");
        return rootView;
    }
}
