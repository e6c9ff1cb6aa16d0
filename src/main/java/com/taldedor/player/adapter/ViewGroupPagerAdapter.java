/*
 * Serves a fixed array of prebuilt pages to a ViewPager. Pages are added to the container when
 * instantiated and removed when destroyed, and each page view also serves as its own key object.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class ViewGroupPagerAdapter extends PagerAdapter
{
   ViewGroup[] pages;

   public ViewGroupPagerAdapter(ViewGroup[] paramArrayOfViewGroup)
   {
      this.pages = paramArrayOfViewGroup;
   }

   @Override
   public int getCount()
   {
      // The page count is fixed by the array length given at construction.
      return this.pages.length;
   }

   @Override
   public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
   {
      // The page must have no parent at this point, or addView throws. destroyItem detaches it, so
      // it can be added again later.
      paramViewGroup.addView(this.pages[paramInt]);
      return this.pages[paramInt];
   }

   @Override
   public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
   {
      paramViewGroup.removeView((View) paramObject);
   }

   @Override
   public boolean isViewFromObject(View paramView, Object paramObject)
   {
      // An identity check is enough because instantiateItem returns the page view itself as its
      // key.
      return paramView == paramObject;
   }
}
