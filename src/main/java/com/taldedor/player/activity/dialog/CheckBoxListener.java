package com.taldedor.player.activity.dialog;

import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Adds the checkbox's view id to the owner's failedCount each time it becomes checked. Unchecking
 * subtracts nothing.
 */
class CheckBoxListener implements CompoundButton.OnCheckedChangeListener
{
  AppCompatCheckBox checkBox;
  final FailedCheckDialog owner;

  CheckBoxListener( FailedCheckDialog owner, AppCompatCheckBox checkBox )
  {
    this.owner = owner;
    this.checkBox = checkBox;
  }

  @Override
  public void onCheckedChanged( CompoundButton compoundButton, boolean b )
  {
    if( b == true )
      owner.failedCount += checkBox.getId();
  }
}
