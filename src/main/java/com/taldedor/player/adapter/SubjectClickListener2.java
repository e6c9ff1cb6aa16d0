/*
 * Hands the Content2 bound to a grid cell to the adapter's itemListener through onResult when that
 * cell is clicked, and does nothing else.
 */
package com.taldedor.player.adapter;

import android.view.View;

import app.model.Content2;

class SubjectClickListener2 implements View.OnClickListener
{
   final Content2 subject;
   final SubjectGridAdapter owner;

   SubjectClickListener2(SubjectGridAdapter paramSubjectGridAdapter, Content2 paramSubject)
   {
      this.owner = paramSubjectGridAdapter;
      this.subject = paramSubject;
   }

   @Override
   public void onClick(View paramView)
   {
      this.owner.itemListener.onResult(this.subject);
   }
}
