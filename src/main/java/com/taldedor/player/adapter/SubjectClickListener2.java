package com.taldedor.player.adapter;

import android.view.View;

import app.model.Subject;

class SubjectClickListener2 implements View.OnClickListener
{
   final Subject subject;
   final SubjectGridAdapter owner;

   SubjectClickListener2(SubjectGridAdapter paramSubjectGridAdapter, Subject paramSubject)
   {
      this.owner = paramSubjectGridAdapter;
      this.subject = paramSubject;
   }

   @Override
   public void onClick(View paramView)
   {
      // Passes the tapped subject to the grid's result callback. Selection state is not changed
      // here.
      this.owner.itemListener.onResult(this.subject);
   }
}
