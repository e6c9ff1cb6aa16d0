/*
 * Makes a RadioGroup's children mutually exclusive: the clicked child is checked, all others are
 * unchecked, and the group is told the new checked id.
 */
package com.taldedor.player.widget;

import android.view.View;
import android.widget.Checkable;

class RadioGroupClickListener implements View.OnClickListener
{
    final RadioGroup group;

    RadioGroupClickListener(RadioGroup radioGroup)
    {
        group = radioGroup;
    }

    @Override
    public void onClick(View v)
    {
        for (int i = 0; i < group.children.size(); i++)
        {
            // Every child in the group's list has to implement Checkable, or the cast fails.
            Checkable child = (Checkable) group.children.get(i);
            if (child == v)
            {
                child.setChecked(true);
                // Notification happens for the matched child only, with the id of the clicked
                // view.
                RadioGroup.setCheckedIdAndNotify(group, v.getId());
            } else
            {
                child.setChecked(false);
            }
        }
    }
}
