/*
 * On click, reports the adapter's filtered item at the stored position to its listener through
 * onResult. The position is looked up in whatever filteredItems holds at click time.
 */
package com.taldedor.player.adapter;

import android.view.View;

class SubjectClickListener implements View.OnClickListener {

    final int position;
    final SubjectSearchAdapter adapter;

    SubjectClickListener(SubjectSearchAdapter subjectsearchadapter, int position1) {
        adapter = subjectsearchadapter;
        position = position1;
    }

    @Override
    public void onClick(View view)
    {
        adapter.listener.onResult(adapter.filteredItems.get(position));
    }
}
