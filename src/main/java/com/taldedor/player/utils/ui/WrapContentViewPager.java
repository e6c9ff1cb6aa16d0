package com.taldedor.player.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentViewPager extends ViewPager
{
	public WrapContentViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		addOnPageChangeListener(new PagerSizeListener(this));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Only the child at index getCurrentItem() is measured, with unbounded height; the pager then takes
		// exactly that height, or keeps the given spec if there is no such child.
		View child = getChildAt(getCurrentItem());
		if (child != null)
		{
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight();

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
