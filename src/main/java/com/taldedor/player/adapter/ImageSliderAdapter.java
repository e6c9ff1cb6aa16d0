/*
 * Feeds a ViewPager with one inflated slide per ContentImage and loads each image with Glide into
 * an ImageSliderTarget. Trailer slides show a play button wired to ImageClickListener, and Art2
 * slides add age and IMDb rating overlays. When an image fails to load, the target removes it from
 * images and calls notifyDataSetChanged. getItemPosition then makes the pager rebuild its pages
 * from the shortened list.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.taldedor.player.data_access.structure.ContentImage;
import com.taldedor.player.data_access.structure.ContentImageType;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

public class ImageSliderAdapter extends PagerAdapter {
    ArrayList<ContentImage> images;
    Activity activity;
    /**
     * Reassigned on every instantiateItem, so it refers to the play button of the most recently
     * created slide.
     */
    public LinearLayout playButtonLayout;
    private LayoutInflater inflater;
    ShopContent content;
    private String imdbRating;
    private String ageRating;
    ProgressIndicator helper;

    public ImageSliderAdapter(Activity activity, ArrayList<ContentImage> images, String imdbRate, String ageRate, ShopContent content, ProgressIndicator progressHelper) {
        this.activity = activity;
        this.images = images;
        ageRating = ageRate;
        imdbRating = imdbRate;
        this.content = content;
        helper = progressHelper;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no existing page keeps its place, so
        // notifyDataSetChanged destroys and re-instantiates every page. This is how removals made
        // by ImageSliderTarget become visible.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.frame_image_slider, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imgArrow);
        TextView txtImdb = (TextView) itemView.findViewById(R.id.txtImdb);
        RelativeLayout lytAge = (RelativeLayout) itemView.findViewById(R.id.lytAge);
        TextView txtAge = (TextView) itemView.findViewById(R.id.txtAge);
        FrameLayout frameLayout = (FrameLayout) itemView.findViewById(R.id.frameContiner);
        View lytGradiant = itemView.findViewById(R.id.lytGradiant);

        playButtonLayout = (LinearLayout) itemView.findViewById(R.id.imgBigPlay);
        View imageParent = (View) imageView.getParent();
        // Tags the image's parent with "view" plus the position; for example, the third slide gets
        // view2.
        imageParent.setTag("view" + position);
        ContentImageType type = images.get(position).type;
        // Only Trailer changes the layout here; the other cases leave the play button as the
        // layout inflates it.
        switch (type) {
            case Art2:
            case Photo:
                break;
            case None:
                break;
            case Art:
                break;
            case Trailer:
                playButtonLayout.setVisibility(View.VISIBLE);
                playButtonLayout.setOnClickListener(new ImageClickListener(this, position));
                break;
        }
        if (type == ContentImageType.Art2) {
            if (!StringUtils.isEmpty(ageRating)) {
                try {
                    // The age text must parse as an integer: "12" shows 12 and "08" shows 8, while
                    // a non-numeric value such as "PG" hides the badge and the gradient.
                    int age = Integer.parseInt(ageRating);
                    txtAge.setText(String.valueOf(age));
                    lytAge.setVisibility(View.VISIBLE);
                    lytGradiant.setVisibility(View.VISIBLE);
                } catch (NumberFormatException ignored) {
                    lytAge.setVisibility(View.GONE);
                    lytGradiant.setVisibility(View.GONE);
                }
            }

            // The gradient is set visible by both the age branch and the IMDb branch, so it shows
            // when either overlay does.
            if (!StringUtils.isEmpty(imdbRating)) {
                txtImdb.setVisibility(View.VISIBLE);
                txtImdb.setText(imdbRating.toString());
                lytGradiant.setVisibility(View.VISIBLE);
            }
        }
        ContentImage image = images.get(position);

        Glide.with(activity)
                .load(image.firstLink)
                .asBitmap()
                .placeholder(R.drawable.cover)
                .error(R.drawable.cover)
                .into(new ImageSliderTarget(this, imageView, imageView, image));


        // The inflated view is itself the page key returned here; isViewFromObject compares
        // against it and destroyItem removes it.
        container.addView(itemView, 0);
        PersianTextUtils.applyFontRecursive(itemView, "IRANYekanMobileRegular.ttf");

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {

        return v.equals(obj);
    }
}
