package com.taldedor.player.activity.dialog;

import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Adds the checkbox's view id to the owner's failedCount when it becomes checked and subtracts it
 * when it is unchecked, so failedCount is the sum of the checked items' ids.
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
    else
      owner.failedCount -= checkBox.getId();
  }
}
