/*
 * SeekBar that is drawn and measured rotated by 90 degrees so it runs vertically, and that uses
 * its own touch handling. A press must land near the thumb, movement past the touch slop starts a
 * drag that sets progress from the Y position, and a release without a drag counts as a tap for
 * the listener from setTapListener. The change listener is also kept in a field so this touch code
 * can send start and stop tracking events.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

/**
 * permet d'avoir un SeekBar vertical.
 */
public class VerticalSeekBar extends SeekBar
{
	boolean pressed = false;
	float touchDownY = 0;
	private boolean dragging = false;
	private View.OnClickListener clickListener;
	
	public VerticalSeekBar(Context context)
	{
		super(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setTapListener(View.OnClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	protected void onDraw(Canvas c)
	{
		// Rotating 90 degrees and shifting by the width draws the horizontal bar down the view's
		// height; onMeasure and onSizeChanged swap the dimensions to match.
		c.rotate(90);
		c.translate(0, -getWidth());

		super.onDraw(c);
	}

	synchronized protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec)
	{
		// Measures as a horizontal bar with the specs swapped, then swaps the result back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}

		switch (event.getAction())
		{

			case MotionEvent.ACTION_DOWN:
				// Check if we grabbed the thumb
				int pos = getProgress();
				// Thumb position in pixels along Y; for example, progress 25 of 100 on a 400 px
				// tall view gives y = 100, and a press counts if it lies within 1.5 thumb offsets
				// of that point.
				final double y = getHeight() * pos / getMax();
				if (y - 1.5 * getThumbOffset() <= event.getY() && event.getY() <= y + getThumbOffset() * 1.5)
				{
					pressed = true;
					touchDownY = event.getY();
					return true;
				}
				else
				{
					return false;
				}

			case MotionEvent.ACTION_MOVE:
				if (pressed)
				{
					if (!dragging && Math.abs(touchDownY - event.getY()) > touchSlop)
					{
						dragging = true;
						if (seekBarChangeListener != null)
						{
							seekBarChangeListener.onStartTrackingTouch(this);
						}
					}

					if (dragging)
					{
						// Progress follows the finger directly; for example, y 300 on a 400 px bar
						// with max 100 gives 75.
						setProgress((int) (getMax() * event.getY() / getHeight()));
					}
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (dragging)
				{
					setProgress((int) (getMax() * event.getY() / getHeight()));
					if (seekBarChangeListener != null)
					{
						seekBarChangeListener.onStopTrackingTouch(this);
					}

					pressed = false;
					dragging = false;
					return true;
				}
				else
				{
					// A press that never moved past the slop is treated as a tap.
					if (pressed)
					{
						pressed = false;
						if (clickListener != null)
						{
							clickListener.onClick(this);
						}
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				// A cancel ends any drag without setting progress and clears both flags.
				if (dragging && seekBarChangeListener != null)
				{
					seekBarChangeListener.onStopTrackingTouch(this);
				}
				pressed = false;
				dragging = false;
				break;

		}
		return false;
	}
	private int touchSlop;

	private OnSeekBarChangeListener seekBarChangeListener;

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener)
	{
		seekBarChangeListener = listener;
		super.setOnSeekBarChangeListener(listener);
	}

	public synchronized void setProgress(int progress)
	{
		super.setProgress(progress);
		// Calls onSizeChanged with the current size after every progress change, and onSizeChanged
		// passes that size to SeekBar with width and height swapped.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
