/*
 * Calls requestPerson with a fixed code and the text of hormonistEdit, read at the moment the task
 * runs.
 */
package com.taldedor.player.activity;

class UploadSpecificationTask implements Runnable
{
	final UploadMovieSpecificationsActivity activity;

	UploadSpecificationTask(UploadMovieSpecificationsActivity uploadMovieSpecificationsActivity)
	{
		this.activity = uploadMovieSpecificationsActivity;
	}

	@Override
	public void run()
	{
        activity.requestPerson(0x1000000, activity.hormonistEdit.getText().toString());
    }
}
