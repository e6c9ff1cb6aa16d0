/*
 * Linear layout that keeps a single selection among radio buttons nested at any depth, not only
 * direct children. Every Checkable added through addView, directly or inside child groups, gets a
 * RadioGroupClickListener tied to this group. check unchecks the previous id, checks the new one
 * and notifies the listener. A checkedId of -1 means nothing is selected.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

public class RadioGroup extends LinearLayout
{

    /**
     * Every Checkable found by addChildRecursive, in the order found. Adding the same view twice
     * adds it twice.
     */
    ArrayList<View> children = new ArrayList<View>();
    int  checkedId = -1;

    //------------------------------------------------------------------------------------------------------------------
    public RadioGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }
    //------------------------------------------------------------------------------------------------------------------
    public RadioGroup(Context context)
    {
        super(context);
    }

    public RadioGroup(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // stores the checked id and notifies the listener without touching the buttons
    static void setCheckedIdAndNotify( RadioGroup group, int checkedId )
    {
        group.checkedId = checkedId;
        OnCheckedChangeListener listener = group.listener;
        if( listener != null )
            listener.onCheckedChanged( group, group.checkedId );
    }

    public void addChildRecursive( View view )
    {
        // A Checkable is registered and not searched further, even if it is also a ViewGroup.
        if( view instanceof Checkable )
        {
            children.add( view );
            view.setOnClickListener( new RadioGroupClickListener( this ) );
            return;
        }
        if( view instanceof ViewGroup )
            addChildrenOf( (ViewGroup)view );
    }

    public void addChildrenOf(ViewGroup viewGroup)
    {
        for( int i=0; i<viewGroup.getChildCount(); i++ )
            addChildRecursive( viewGroup.getChildAt( i ) );
    }

    /**
     * Checking the current id again returns early with no notification, but check(-1) always runs
     * and notifies. Only RadioButtons are toggled, and other Checkables keep their state. For
     * example, with checkedId 3, check(5) unchecks view 3, checks view 5, stores 5 and reports 5.
     */
    public void check( int i)
    {
        if( i != -1 && i == checkedId )
            return;
        if( checkedId != -1 )
        {
            View vs = findViewById( this.checkedId );
            if( vs != null && vs instanceof RadioButton )
                ( (RadioButton)vs ).setChecked( false );
        }
        if( i != -1 )
        {
            View vs = findViewById( i );
            if( vs != null && vs instanceof RadioButton )
                ( (RadioButton)vs ).setChecked( true );
        }
        checkedId = i;
        if( this.listener != null )
            this.listener.onCheckedChanged( this, checkedId );
    }

    OnCheckedChangeListener listener;
    public void setOnCheckedChangeListener(OnCheckedChangeListener l)
    {
        listener = l;
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params)
    {
        // Every ViewGroup addView overload ends up here, so children added from XML or from code
        // are all registered.
        super.addView(view, index, params);
        addChildRecursive( view );
    }

    //------------------------------------------------------------------------------------------------------------------
    public interface OnCheckedChangeListener
    {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }
}
