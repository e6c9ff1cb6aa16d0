/*
 * Swaps a LinearLayout's background between two drawables while it is touched. One drawable is
 * shown at rest and the other while a finger is down, and both come from XML attributes or from
 * the setters. Swapping only happens when both drawables are set.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import resources.attrs.styleable.StyleableAttrs;

public class ColorButtonLayout extends LinearLayout
{
    private Drawable pressedBackground;
    Drawable normalBackground;

    public ColorButtonLayout(Context context)
    {
        super(context);
        init();
    }

    public ColorButtonLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attributes are loaded before init, so init can apply the drawable read from XML as the
        // starting background.
        loadAttributes(attrs);
        init();
    }

    public ColorButtonLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
        init();
    }

    public ColorButtonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(attrs);
        init();
    }

    private void loadAttributes(AttributeSet attrs)
    {
        TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableAttrs.colorButtonLayout, 0, 0);
        // Index 0 of the styleable is used as the pressed drawable and index 1 as the normal one.
        setPressedBackground(array.getDrawable(0));
        setNormalBackground(array.getDrawable(1));
        array.recycle();
    }

    private void init()
    {
        // The "pressed" drawable is the one shown at rest; with the one-argument constructor it is
        // still null, so this clears any background.
        setBackground(getPressedDrawable());
        this.setOnTouchListener((view, event) ->
        {
            if (pressedBackground == null || normalBackground == null) {return false;}
            // ACTION_MASK strips the pointer index bits so multi-touch events still match DOWN and
            // UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    //noinspection deprecation
                    view.setBackgroundDrawable(getNormalDrawable());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //noinspection deprecation
                    view.setBackgroundDrawable(getPressedDrawable());
                    break;
            }
            // Returns false so the touch is not consumed and click handling on the layout still
            // runs.
            return false;
        });
    }

    public Drawable getPressedDrawable()
    {
        return pressedBackground;
    }

    public void setPressedBackgroundResource(int resourceID)
    {
        this.setBackgroundResource(resourceID);
        // Loading the resource through setBackgroundResource gives the drawable as the view
        // inflates it; it stays as the current background.
        this.pressedBackground = this.getBackground();
    }

    public void setPressedBackground(Drawable pressedBackground)
    {
        this.pressedBackground = pressedBackground;
        this.setBackground(pressedBackground);
    }

    public Drawable getNormalDrawable()
    {
        return normalBackground;
    }

    public void setNormalBackgroundResource(int resourceID)
    {
        Drawable oldBackground = this.getBackground();
        this.setBackgroundResource(resourceID);
        this.normalBackground = this.getBackground();
        // The resource is only loaded to obtain its drawable; the previous background is put back
        // so the visible state does not change.
        this.setBackground(oldBackground);
    }

    public void setNormalBackground(Drawable background)
    {
        normalBackground = background;
    }


}
