/*
 * Shows one-time hint overlays over an activity. The constructor moves the activity's main content
 * view into this layout and makes this layout the content view, so child 0 is always the original
 * content and every hint overlay is a later child. showHint builds a full-screen overlay with a
 * highlight over the origin view, four dimmed bands around it, an arrow and an inflated hint text
 * placed on the side of the origin with more room; the overlay then fades in and the device
 * vibrates. dismiss, clearAndDismiss and overlay taps (only when dismissable) remove every child
 * after index 0 and run onDismiss if it is set.
 */
package com.taldedor.player.utils.ui;

import app.util.ApiUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class HintOverlayLayout extends RelativeLayout implements View.OnClickListener
{
	LayoutInflater layoutInflater;
	int width, height;
	Vibrator vibrator;
	Runnable onDismiss;

	public HintOverlayLayout(Activity activity)
	{
		super(activity);

		View mainLayout = activity.getWindow().findViewById(R.id.mainLayout);

		// Falls back to the first child of the window's content frame when no view with id
		// mainLayout exists.
		if (mainLayout == null && activity.findViewById(android.R.id.content) != null)
		{
			mainLayout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		}

		// If no main layout is found, layoutInflater, vibrator and the size fields stay unset, and
		// showHint later shows only the toast.
		if (mainLayout == null)
		{
			PlayerApp.showLongToast("can't find mainLayout view to show helps");
		}
		else
		{
			((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
			// The main layout stays child 0; hasHint and onClick depend on that index.
			addView(mainLayout);
			activity.setContentView(this);

			// These screen sizes are starting values; onMeasure replaces them with this layout's
			// measured size.
			width = ApiUtils.getScreenWidth();
			height = ApiUtils.getScreenHeight();
			vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

			layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	public void showHint(View origin, String text)
	{
		// Calculate absolute position
		View view = origin;
		// Sums getTop up the parent chain to this layout, giving the origin's top relative to this
		// overlay, so origin must be a descendant of this layout.
		int top = 0;
		int left = 0;
		while (view != this)
		{
			top += view.getTop();
			left += view.getLeft();
			view = (View) view.getParent();
		}

		int[] temp = new int[2];
		origin.getLocationInWindow(temp);
		Rect rect;

		if (highlightEnabled)
		{
			// The horizontal edge uses the window x from getLocationInWindow, while the vertical
			// edge uses the summed top.
			rect = new Rect(temp[0], top, temp[0] + origin.getWidth(), top + origin.getHeight());
		}
		else
		{
			// With highlighting off, an empty rect gives zero-height bands above and beside it,
			// and the band below it (hint3) covers the whole screen.
			rect = new Rect(0, 0, 0, 0);
		}

		if (layoutInflater == null)
		{
			PlayerApp.showLongToast("can't find mainLayout view to show helps");
		}
		else
		{
			// Clears the callback left from any earlier hint, so closing this one runs nothing
			// unless onDismiss is assigned again.
			onDismiss = null;

			RelativeLayout overlayLayout = new RelativeLayout(getContext());
			overlayLayout.setOnClickListener(this);
			addView(overlayLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			View hint1 = new View(getContext());
			hint1.setBackgroundResource(R.drawable.hint_bg);
			int hint1_id = 12345678;
			hint1.setId(hint1_id);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rect.width(), rect.height());
			lp.setMargins(rect.left, rect.top, 0, 0);
			overlayLayout.addView(hint1, lp);

			int color = 0xBB000000;

			// hint2 to hint5 dim the screen in four bands: above the rect, below it, and to its
			// left and right at the rect's height. For example, rect (100,400)-(300,500) on a
			// 1080x1920 screen gives a band 400 high, one 1420 high from y 500, and side bands 100
			// and 780 wide.
			View hint2 = new View(getContext());
			hint2.setBackgroundColor(color);
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rect.top);
			overlayLayout.addView(hint2, lp);

			View hint3 = new View(getContext());
			hint3.setBackgroundColor(color);
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height - rect.top - rect.height());
			lp.setMargins(0, rect.top + rect.height(), 0, 0);
			overlayLayout.addView(hint3, lp);

			View hint4 = new View(getContext());
			hint4.setBackgroundColor(color);
			lp = new RelativeLayout.LayoutParams(rect.left, rect.height());
			lp.setMargins(0, rect.top, 0, 0);
			overlayLayout.addView(hint4, lp);

			View hint5 = new View(getContext());
			hint5.setBackgroundColor(color);
			lp = new RelativeLayout.LayoutParams(width - rect.left - rect.width(), rect.height());
			lp.setMargins(rect.left + rect.width(), rect.top, 0, 0);
			overlayLayout.addView(hint5, lp);

			// True when there is more room above the origin than below, and the arrow and text
			// then go above it; for example, top 1200 and height 100 on a 1920 screen leave 620
			// below, so the result is true.
			boolean bottomOfOrigin = rect.top > height - rect.top - rect.height();

			final ImageView arrow = new ImageView(getContext());
			arrow.setId(hint1_id + 1);
			arrow.setImageResource(bottomOfOrigin ? R.drawable.down : R.drawable.arrow_up);
			if (highlightEnabled)
			{
				LayoutParams arrowLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				arrowLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, hint1.getId());

				if (bottomOfOrigin)
				{
					arrowLayoutParams.setMargins(rect.width() / 2, 0, 0, rect.height());
					arrowLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, hint1.getId());
				}
				else
				{
					arrowLayoutParams.setMargins(rect.width() / 2, 0, 0, 0);
					arrowLayoutParams.addRule(RelativeLayout.BELOW, hint1.getId());
				}

				arrow.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Clears the arrow image but keeps the view when the chosen side has less than
				// twice the arrow's height of space.
				if ((bottomOfOrigin && (rect.top < 2 * arrow.getMeasuredHeight())) || (!bottomOfOrigin && ((height - (rect.top + rect.height())) < 2 * arrow.getMeasuredHeight())))
				{
					arrow.setImageBitmap(null);
				}

				overlayLayout.addView(arrow, arrowLayoutParams);
			}
			else
			{
				// With highlighting off no arrow is added, and the flag is set back to true so
				// only this one hint skips the highlight.
				highlightEnabled = true;
			}

			View hintView;
			// A null text uses the text from setHintText, which starts as an empty string.
			if (text == null)
			{
				hintView = layoutInflater.inflate(R.layout.hint, overlayLayout, false);
				((TextView) hintView.findViewById(R.id.hintTextView)).setText(hintText);
			}
			else
			{
				hintView = layoutInflater.inflate(R.layout.hint, overlayLayout, false);
				TextView hintTextView = (TextView) hintView.findViewById(R.id.hintTextView);
				hintTextView.setText(text);
			}

			PersianTextUtils.applyFontRecursive(hintView, "DastNevis.ttf");

			hintView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Centers the hint on the rect and clamps it to the screen; for example, a rect center
			// at 1000 and a hint width of 400 on a 1080 screen give min(800, 680) = 680.
			int measuredWidth = Math.min(hintView.getMeasuredWidth(), width);
			int lMargin = Math.min(Math.max(0, rect.left + rect.width() / 2 - measuredWidth / 2), width - measuredWidth);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Above the origin, the text's bottom aligns with the arrow's bottom and is raised by
			// the arrow's height; below the origin, the text sits under the arrow.
			if (bottomOfOrigin)
			{
				arrow.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(lMargin, 0, 0, arrow.getMeasuredHeight());
				layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, arrow.getId());
			}
			else
			{
				layoutParams.setMargins(lMargin, 0, 0, 0);
				layoutParams.addRule(RelativeLayout.BELOW, arrow.getId());
			}
			overlayLayout.addView(hintView, layoutParams);

			AlphaAnimation anim = new AlphaAnimation(0, 1);
			anim.setInterpolator(new AccelerateInterpolator());
			anim.setDuration(500);
			overlayLayout.setAnimation(anim);

			vibrator.vibrate(100);
		}
	}

	public void dismiss()
	{
		onClick(null);
	}

	private String hintText = "";
	private boolean dismissable;

	public void setHintText(String contentDescription)
	{
		this.hintText = contentDescription;
	}

	public void setDismissable(boolean dismissable)
	{
		this.dismissable = dismissable;
	}

	public void clearAndDismiss()
	{
		onDismiss = null;
		onClick(null);
	}

	private boolean highlightEnabled = true;
    
    public void setHighlightEnabled(boolean enabled)
    {
        highlightEnabled = enabled;
    }

	public boolean hasHint()
	{
		// Any child beyond the main layout at index 0 is a hint overlay.
		return getChildCount() > 1;
	}

	@Override
	public void onClick(View v)
	{
		// A tap on the overlay dismisses only when dismissable is set, while the null view passed
		// by dismiss and clearAndDismiss always dismisses.
		if (v == null || dismissable)
		{
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setInterpolator(new AccelerateInterpolator());
			anim.setDuration(500);
			// Removes every child after index 0 and keeps the moved main layout; each child gets
			// the fade-out animation before it is removed.
			while (getChildCount() > 1)
			{
				View child = getChildAt(1);
				child.setAnimation(anim);
				removeViewAt(1);
			}

			if (onDismiss != null)
			{
				onDismiss.run();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Keeps width and height matched to this layout's measured size, which showHint uses for
		// the dimmed bands and the clamping.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
	}
}
